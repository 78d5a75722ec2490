/*
 * Shows a number string as a centered horizontal row of ScrollNumberView children, one per
 * character. setNumber picks a scroll direction by comparing the shown digits with the new value,
 * resizes the row with a left padding of 3, and lets updateDigits set or scroll each child.
 * setText resizes with no padding, and updateDigitsText then calls setText only on the children
 * whose digit changed. Size, color and one shared BounceInterpolator are stored in fields and
 * given to children as they are created. Each method may return early through the static
 * trampoline.
 */
package com.norvarel.qukan.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;
import com.norvarel.qukan.ui.utils.NumberUtils;

public class MultiScrollNumberView extends LinearLayout {

    public static MethodTrampoline sMethodTrampoline;
    private int textSize = 30;
    private int textColor = Color.GRAY;
    /**
     * Set only by setNumber; setText passes on whatever value the last setNumber left, which is
     * null before any call.
     */
    ScrollNumberView.ScollrOrientation scrollOrientation;
    private Interpolator interpolator = new BounceInterpolator();

    /**
     * Reset at the start of each update pass and set once a digit differs; of the two update
     * methods, only updateDigits uses it to choose scrolling.
     */
    Boolean scrollNeeded = false;

    public MultiScrollNumberView(Context context) {
        this(context, null);
    }

    public MultiScrollNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiScrollNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiScrollNumber);
        // The color is read as an integer, with the black resource color as fallback, and the size
        // as pixels truncated to int. The array is recycled once both values are read.
        textColor = typedArray.getInteger(
                R.styleable.MultiScrollNumber_number_color, context.getResources().getColor(R.color.black));
        textSize = (int) typedArray
                .getDimension(R.styleable.MultiScrollNumber_number_size, textSize);
        typedArray.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setText(String text) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumberView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 12394, this, new Object[]{text}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // Views added here get no left padding, unlike the 3 that setNumber uses, and
        // updateDigitsText needs the child count to match the text length.
        adjustChildCount(text, 0);
        updateDigitsText(text);
    }

    public void setNumber(String text) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumberView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 12395, this, new Object[]{text}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        final long value = NumberUtils.parseLong(text);
        // The raw text is used with no formatCount step. A larger new value picks bottom; an equal
        // or smaller one picks top.
        if (Long.valueOf(getTextString()) < value) {//升序
            this.scrollOrientation = ScrollNumberView.ScollrOrientation.bottom;
        } else {
            this.scrollOrientation = ScrollNumberView.ScollrOrientation.top;
        }

        // The child count must match the text length before updateDigits reads text.charAt(i) for
        // each child.
        adjustChildCount(text, 3);

        updateDigits(text);
    }

    private void updateDigits(String text) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumberView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 12396, this, new Object[]{text}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        scrollNeeded = false;
        try {
            // Before the first changed digit, matching digits are set. Changed digits are set.
            // Matching digits after a change scroll. For example, 4506 becoming 4516: index 0 and
            // 1 are set to 4 and 5, index 2 is set to 1, and index 3 calls startScroll(3).
            for (int i = 0; i < getChildCount(); i++) {
                if ((getChildAt(i) instanceof ScrollNumberView)) {
                    String nextDigit = String.valueOf(text.charAt(i));

                    ScrollNumberView childAt = (ScrollNumberView) getChildAt(i);
                    childAt.setScrolltype(scrollOrientation);
                    // Non-digit characters are shown as plain text and skipped in the scroll
                    // decision.
                    if (!NumberUtils.isDigits(nextDigit)) {

                        childAt.setText(nextDigit);
                        continue;
                    }

                    if (!nextDigit.equals(childAt.getmText())) {
                        scrollNeeded = true;
                    }

                    if (scrollNeeded && nextDigit.equals(childAt.getmText())) {
                        childAt.startScroll(i);
                    } else {
                        childAt.setNumber(Integer.parseInt(nextDigit));
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions in the loop are only logged; children after the failing index keep their
            // previous text.
            e.printStackTrace();
        }
    }

    private void updateDigitsText(String text) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumberView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 12397, this, new Object[]{text}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        scrollNeeded = false;
        try {
            for (int i = 0; i < getChildCount(); i++) {
                if ((getChildAt(i) instanceof ScrollNumberView)) {
                    String nextDigit = String.valueOf(text.charAt(i));

                    ScrollNumberView childAt = (ScrollNumberView) getChildAt(i);
                    childAt.setScrolltype(scrollOrientation);
                    if (!NumberUtils.isDigits(nextDigit)) {

                        childAt.setText(nextDigit);
                        continue;
                    }

                    if (!nextDigit.equals(childAt.getmText())) {
                        scrollNeeded = true;
                    }
                    // Only children whose character differs get setText; children with equal
                    // digits are not touched at all.
                    boolean match = nextDigit.equals(childAt.getmText());
                    if (!match) {
                        childAt.setText(Integer.parseInt(nextDigit));
                    }
                }
            }

        } catch (Exception e) {
            // As in updateDigits, a failure here only logs and leaves the remaining children as
            // they were.
            e.printStackTrace();
        }
    }

    private void adjustChildCount(String text, int startPadding) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumberView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 12398, this, new Object[]{text, new Integer(startPadding)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // The current child count, compared with the text length to decide how many views to add
        // or remove at the left.
        int totalMoney = getChildCount();
        ScrollNumberView numberTextView = null;
        if (text.length() > totalMoney) {
            for (int i = 0; i < text.length() - totalMoney; i++) {
                numberTextView = new ScrollNumberView(getContext());
                numberTextView.setTextSize(textSize);
                numberTextView.setTextColor(textColor);
                numberTextView.setInterpolator(interpolator);
                numberTextView.setPadding(startPadding, 0, 0, 0);
                // The position is the creation index, and each view is inserted at index 0. From
                // an empty row with text 123, the rightmost view gets position 0 and the leftmost
                // position 2. When views are added to an existing row, numbering starts again at 0
                // for the new ones.
                numberTextView.setPosition(i);
                // Only the first view created in a call gets the initial text 1, and it ends up
                // rightmost among the new views.
                if (i == 0) {
                    numberTextView.setText(1);
                }
                addView(numberTextView, 0);
            }
        } else if (text.length() < totalMoney) {
            // Removing from the left keeps the rightmost views and the digits they show.
            for (int i = 0; i < totalMoney - text.length(); i++) {
                removeViewAt(0);
            }
        }
    }

    public void setTextColor(int textColor) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumberView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 12399, this, new Object[]{new Integer(textColor)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // Stored for views added later; the cast requires every child to be a ScrollNumberView.
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            ((ScrollNumberView) getChildAt(i)).setTextColor(textColor);
        }
    }

    public void setTextSize(int textSize) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumberView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 12400, this, new Object[]{new Integer(textSize)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // Stored for later views and applied to each existing child, all of which must be
        // ScrollNumberView.
        this.textSize = textSize;
        for (int i = 0; i < getChildCount(); i++) {
            ((ScrollNumberView) getChildAt(i)).setTextSize(textSize);
        }
    }


    public String getTextString() {
        MethodTrampoline sMethodTrampoline = MultiScrollNumberView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 12401, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }

        // Joins only the children's digit texts, skipping other characters; with no digits it
        // gives "0", so Long.valueOf in setNumber never receives an empty string from here.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            String nextDigit = ((ScrollNumberView) getChildAt(i)).getmText();
            if (NumberUtils.isDigits(nextDigit)) {
                builder.append(nextDigit);
            }
        }
        return TextUtils.isEmpty(builder.toString()) ? "0" : builder.toString();
    }
}
