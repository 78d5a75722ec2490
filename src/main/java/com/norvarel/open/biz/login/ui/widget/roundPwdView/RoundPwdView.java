package com.norvarel.open.biz.login.ui.widget.roundPwdView;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Input for the picture captcha: takes up to four characters, reports every change and reports
 * the whole input once all four are typed.
 */
public class RoundPwdView extends EditText {

    /**
     * Both the length filter and the finish check use this, so changing it moves both.
     */
    private static final int PASSWORD_LENGTH = 4;

    public interface OnPasswordChangedListener {

        void onTextChanged(String pwd);

        void onInputFinish(String pwd);
    }

    private OnPasswordChangedListener passwordChangedListener;

    public RoundPwdView(Context context) {
        this(context, null);
    }

    public RoundPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RoundPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setFilters replaces every filter, including a maxLength set in XML.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, input still works but nothing is reported.
                if (passwordChangedListener == null) {
                    return;
                }
                String pwd = s.toString();
                passwordChangedListener.onTextChanged(pwd);
                // The filter keeps input at four or fewer. Getting back to four after a deletion
                // reports finish again.
                if (pwd.length() == PASSWORD_LENGTH) {
                    passwordChangedListener.onInputFinish(pwd);
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.passwordChangedListener = listener;
    }

    /**
     * True shows the typed characters, false masks them.
     */
    public void setPasswordVisibility(boolean visible) {
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    }

    /**
     * Called when the input is tapped.
     */
    public void setOuterClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void clearPassword() {
        // This goes through the watcher: the listener hears onTextChanged with "", and no finish.
        setText("");
    }
}
