/*
 * Shrinks a TextView's measured height by the empty space left below the last line's font descent,
 * so the view ends at the visible bottom of the text. onMeasure lets TextView measure normally,
 * then subtracts getLastLineSpace and sets the dimension again. Each method first asks the static
 * trampoline and returns early when the result has skipCheck set and async clear, with the payload
 * where a value is returned.
 */
package com.norvarel.qkui.dialog.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class LastLineNoSpaceTextView extends TextView {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Reused by each getLastLineSpace call to receive the last line's bounds, so measuring does
     * not allocate.
     */
    private Rect lineBounds = new Rect();

    public LastLineNoSpaceTextView(Context context) {
        this(context,null);
    }

    public LastLineNoSpaceTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LastLineNoSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MethodTrampoline trampoline = LastLineNoSpaceTextView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8279, this,
                    new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This must run after super.onMeasure, because getLastLineSpace compares the layout
        // against the measured height just set.
        int realHeight = getMeasuredHeight() - getLastLineSpace();
        setMeasuredDimension(getMeasuredWidth(), realHeight);
    }

    public int getLastLineSpace(){
        MethodTrampoline trampoline = LastLineNoSpaceTextView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 8280, this, new Object[0], int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        int lastLine = getLineCount() - 1;
        // With no lines the count of 0 gives -1, and there is nothing to trim.
        if(lastLine < 0){
            return 0;
        }
        Layout layout = getLayout();
        int lineBaseline = getLineBounds(lastLine, lineBounds);
        // Space is trimmed only when the view height equals the text layout height; padding or a
        // parent-imposed height makes them differ, and then nothing is removed.
        if(getMeasuredHeight() != layout.getHeight()){
            return 0;
        }
        int descent = layout.getPaint().getFontMetricsInt().descent;
        // Example: baseline 100, descent 8 and bounds bottom 120 give 12 pixels removed.
        lineBaseline += descent;
        return lineBounds.bottom - lineBaseline;
    }
}
