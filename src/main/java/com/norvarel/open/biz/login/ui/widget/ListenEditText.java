/*
 * An EditText that reports cut, copy and paste choices from the text context menu to an optional
 * OnTextMenuListener, then lets the platform carry out the action. The listener methods always
 * receive null. As in the other widgets, each non-constructor method first consults the static
 * sMethodTrampoline and may return its payload early.
 */
package com.norvarel.open.biz.login.ui.widget;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.norvarel.qukan.patch.MethodTrampoline;

@SuppressWarnings("unused")
public class ListenEditText extends EditText {

    public static MethodTrampoline sMethodTrampoline;

    private OnTextMenuListener textMenuListener;

    public interface OnTextMenuListener {
        void onCut(Object obj);
        void onCopy(Object obj);
        void onPaste(Object obj);
    }

    /**
     * Returns this so calls can be chained; passing null turns the callbacks off.
     */
    public ListenEditText setOnTextMenuListener(OnTextMenuListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4521, this, new Object[]{listener}, ListenEditText.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (ListenEditText) patchSettings.payload;
        }

        this.textMenuListener = listener;
        return this;
    }

    public ListenEditText(Context context) {
        super(context);
    }

    public ListenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4522, this, new Object[]{id}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (boolean) patchSettings.payload;
        }

        // Callbacks run before super, so the text and clipboard have not yet changed when the
        // listener fires.
        switch (id) {
            case android.R.id.cut:
                if (textMenuListener != null) {
                    textMenuListener.onCut(null);
                }
                break;
            case android.R.id.copy:
                if (textMenuListener != null) {
                    textMenuListener.onCopy(null);
                }
                break;
            case android.R.id.paste:
                if (textMenuListener != null) {
                    textMenuListener.onPaste(null);
                }
                break;
            default:
                break;
        }
        // The result of super is returned for every id, so menu behaviour itself is unchanged.
        return super.onTextContextMenuItem(id);
    }
}
