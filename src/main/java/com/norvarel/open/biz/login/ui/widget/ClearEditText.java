/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties the text when a tap lands on that icon. init registers the view as its
 * own focus listener and text watcher, so onFocusChange and onTextChanged drive
 * setClearIconVisible through the shared hasFocus flag, and onTouchEvent checks the same slot to
 * find the tap. An optional OnClearListener receives the text just before it is cleared, and is
 * told when focus is gained. Each method other than the constructors first passes its arguments to
 * the static sMethodTrampoline when one is set. It returns early, with the returned payload where
 * a value is needed, if the settings have skipCheck set and async clear.
 */
package com.norvarel.open.biz.login.ui.widget;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

public class ClearEditText extends EditText implements
        TextWatcher, View.OnFocusChangeListener {

    /**
     * Checked at the top of each method below; it starts out null, so the normal code path runs
     * until it is assigned.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Kept even while hidden, because setClearIconVisible swaps it in and out of slot 2, the right
     * drawable.
     */
    private Drawable clearDrawable;

    /**
     * Copy of the last focus state from onFocusChange, so onTextChanged shows the icon only while
     * the view is focused.
     */
    private boolean hasFocus;

    private OnClearListener onClearListener;

    @SuppressWarnings({"WeakerAccess", "unusedMethodParameters"})
    public interface OnClearListener {
        /**
         * 监听是否有叉号点击
         *
         * @param text 输入框文本
         */
        void onTextCleared(String text);

        /**
         * 监听焦点状态
         */
        void onFocusStateChanged(boolean hasFocus);
    }

    public void setOnClearListener(OnClearListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4511, this, new Object[]{listener}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        onClearListener = listener;
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4512, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        // Index 2 is the right drawable, so an icon given in XML takes precedence over the default
        // resource.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            //noinspection deprecation
            clearDrawable = getResources()
                    .getDrawable(R.mipmap.icon_edt_clean);
        }
        if (clearDrawable != null) {
            // setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the bounds
            // already on the drawable, so they must be set here or the icon has empty bounds.
            clearDrawable.setBounds(0, 0,
                    clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // Starts hidden, which also removes an XML right drawable from view until focus and text
        // arrive.
        setClearIconVisible(false);

        // The view listens to itself; a later call to setOnFocusChangeListener from outside
        // replaces this and stops focus-driven icon updates.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4513, this, new Object[]{event}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (boolean) patchSettings.payload;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The icon sits in the slot only while visible, so a null slot means taps on the right
            // edge are ignored.
            if (getCompoundDrawables()[2] != null) {
                // The hit zone lies between the start of the total right padding, which includes
                // the drawable, and the inner edge of the plain right padding. For example, with
                // width 600, total right padding 80 and plain padding 20, x must lie between 520
                // and 580.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    if (onClearListener != null) {
                        // The listener receives the text before it is wiped.
                        onClearListener.onTextCleared(getText().toString());
                    }
                    //noinspection SetTextI18n
                    setText("");
                }
            }

        }
        // The event still reaches EditText, so cursor and focus handling run even after a clear
        // tap.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4514, this, new Object[]{v, hasFocus}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        this.hasFocus = hasFocus;
        // The listener is told only about gaining focus; losing it just hides the icon.
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
            if (onClearListener != null) {
                onClearListener.onFocusStateChanged(hasFocus);
            }
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4515, this, new Object[]{visible}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        @SuppressWarnings("deprecation")
        Drawable drawable = visible ? clearDrawable : null;
        // The left, top and bottom slots (0, 1, 3) pass through unchanged; only the right one is
        // replaced.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                drawable,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4516, this, new Object[]{s, start, count, after}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        // Without focus the icon stays hidden whatever the text is.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4517, this, new Object[]{s, start, count, after}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4518, this, new Object[]{s}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

    }
}
