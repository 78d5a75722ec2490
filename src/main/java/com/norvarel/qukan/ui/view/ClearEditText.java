/*
 * An EditText that shows a clear icon in the right compound-drawable slot only while it has focus
 * and holds text, and empties itself when that icon is tapped. init stores the icon, hides it, and
 * registers the view as its own focus listener and text watcher. After that, onFocusChange and
 * onTextChanged toggle the icon, and onTouchEvent turns an ACTION_UP inside the icon area into a
 * clear. The hasFocus field links the two callbacks, since text changes only show the icon while
 * focused.
 */
package com.norvarel.qukan.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    public static MethodTrampoline sMethodTrampoline;



    /**
     * Notified with the text as it was just before a tap clears it; may stay null.
     */
    private OnClearListener clearListener;
    /**
     * Icon that setClearIconVisible puts into or takes out of the right slot.
     */
    private Drawable clearIcon;
    /**
     * Last focus state from onFocusChange, read by onTextChanged.
     */
    private boolean hasFocus;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnClearListener(OnClearListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12365, this, new Object[]{listener}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ;
            }
        }
        this.clearListener = listener;
    }

    private void init() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(2, 12366, this, new Object[]{}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ;
            }
        }
        // Index 2 of getCompoundDrawables is the right drawable (the order is left, top, right,
        // bottom), so an icon set in layout XML wins over the built-in default.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.icon_edt_clean);
        }
        // setCompoundDrawables draws a drawable at its existing bounds, so without setBounds the
        // icon would have zero size.
        if (null != clearIcon) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        // The view is its own listener, so calling setOnFocusChangeListener from outside replaces
        // it and the icon stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12367, this, new Object[]{event}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean)patchSettings.payload;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // Hit test on x only, over the band between the start of the right padding area
                // (drawable plus its padding) and the inner padding edge. With width 600,
                // paddingRight 20 and totalPaddingRight 80, it accepts 520 < x < 580.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isInnerWidth) {
                    if (clearListener != null) {
                        // The listener runs before setText clears the field, so it sees the old
                        // content.
                        clearListener.onClear(getText().toString());
                    }
                    // Clearing fires onTextChanged, which hides the icon while focused. The event
                    // still reaches super, so normal cursor and focus handling runs.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12368, this, new Object[]{v, hasFocus}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ;
            }
        }
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }


    protected void setClearIconVisible(boolean visible) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(4, 12369, this, new Object[]{visible}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ;
            }
        }
        Drawable right = visible ? clearIcon : null;
        // Reapplies the left, top and bottom drawables unchanged, so only the right slot is
        // swapped.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12370, this, new Object[]{s, start, before, count}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ;
            }
        }
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12372, this, new Object[]{s}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12371, this, new Object[]{s, start, count, after}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ;
            }
        }
    }

    public interface OnClearListener {
        /**
         * historyContent is the text the field held when the clear icon was tapped.
         */
        void onClear(String historyContent);
    }
}
