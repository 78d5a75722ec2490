/*
 * Shows a count as a horizontal row of ScrollNumber children, one per character, and animates
 * digits when the value changes. setNumber parses the input and shortens it with formatCount. It
 * picks a scroll direction by comparing the new value with the digits already shown, resizes the
 * row, then updates each child from left to right. Children are added and removed only at the left
 * end, so the right-hand digits keep their views. Size, color and one shared interpolator are
 * stored in fields and given to each child when it is created.
 */
package com.norvarel.qukan.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;
import com.norvarel.qukan.ui.utils.NumberUtils;

public class MultiScrollNumber extends LinearLayout {

    /**
     * When set, each method passes its call to this trampoline first. A result with skipCheck set
     * and async clear makes the method return at once, returning the result's payload from methods
     * that return a String.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Used when the number_size attribute is absent, and given to each child that adjustChildCount
     * creates.
     */
    private int textSize = 30;

    /**
     * The constructor replaces this with number_color, or with the black resource color when that
     * attribute is missing. setTextColor updates it too, so children created later use the new
     * color.
     */
    private int textColor = Color.GRAY;

    /**
     * Chosen by setNumber just before updateDigits runs and given to every child in that pass; it
     * is null until the first setNumber call.
     */
    ScrollNumber.ScollrOrientation scrollOrientation;

    /**
     * One instance, shared by every child created in adjustChildCount.
     */
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Reset at the start of each updateDigits pass and set once a digit differs; after that,
     * matching digits to its right scroll instead of being set.
     */
    Boolean scrollNeeded = false;

    public MultiScrollNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiScrollNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getDimension returns pixels as a float, which the cast truncates. The TypedArray is
        // recycled as soon as both values have been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiScrollNumber);
        textColor = typedArray.getColor(
                R.styleable.MultiScrollNumber_number_color, context.getResources().getColor(R.color.black));
        textSize = (int) typedArray
                .getDimension(R.styleable.MultiScrollNumber_number_size, textSize);
        typedArray.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setNumber(String text) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumber.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 12381, this, new Object[]{text}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // Parsed first so the direction test below compares numbers, not strings.
        final long value = NumberUtils.parseLong(text);
        // The formatted string, not the raw text, decides the child count and the characters
        // shown, so 12345678 is displayed as the five characters of 1234W.
        String formatCount = formatCount(value);
        // getTextString falls back to "0" when no digit is shown. A new value smaller than the
        // shown digits picks bottom; an equal or larger one picks top.
        if (Long.valueOf(getTextString()) > value) {//降序
            this.scrollOrientation = ScrollNumber.ScollrOrientation.bottom;
        } else {
            this.scrollOrientation = ScrollNumber.ScollrOrientation.top;
        }

        // Must run before updateDigits, which reads text.charAt(i) for each child and so needs the
        // child count to match the string length.
        resizeDigits(formatCount);

        updateDigits(formatCount);
    }

    private void updateDigits(String text) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumber.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 12382, this, new Object[]{text}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        scrollNeeded = false;
        try {
            // Children and characters are paired by index. If the text is shorter than the row,
            // charAt throws, and the catch below stops the pass.
            for (int i = 0; i < getChildCount(); i++) {
                if ((getChildAt(i) instanceof ScrollNumber)) {
                    String nextDigit = String.valueOf(text.charAt(i));
                    ScrollNumber childAt = (ScrollNumber) getChildAt(i);

                    childAt.setScrolltype(scrollOrientation);
                    // Non-digit characters, such as the W suffix, are shown as plain text and play
                    // no part in the scroll decision.
                    if (!NumberUtils.isDigits(nextDigit)) {

                        childAt.setText(nextDigit);
                        continue;
                    }

                    // Before the first changed digit, matching digits are set directly. Changed
                    // digits are always set. Matching digits after a change scroll instead.
                    if (!nextDigit.equals(childAt.getmText())) {
                        scrollNeeded = true;
                    }

                    // Example: shown 129, new 139. Index 0 matches with no change yet, so
                    // setNumber(1). Index 1 differs, which sets the flag, so setNumber(3). Index 2
                    // matches after a change, so startScroll(2) runs.
                    if (scrollNeeded && nextDigit.equals(childAt.getmText())) {
                        childAt.startScroll(i);
                    } else {
                        childAt.setNumber(Integer.parseInt(nextDigit));
                    }
                }
            }

        } catch (Exception e) {
            // Any exception in the loop is only logged, and the children after the failing index
            // keep their earlier state.
            e.printStackTrace();
        }
    }

    private void resizeDigits(String text) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumber.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 12383, this, new Object[]{text}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // Views added here get a left padding of 3.
        adjustChildCount(text, 3);
    }

    private void adjustChildCount(String text, int startPadding) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumber.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 12384, this, new Object[]{text, new Integer(startPadding)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // The current child count, compared with the text length to decide how many views to add
        // or remove.
        int totalMoney = getChildCount();
        ScrollNumber numberTextView = null;
        boolean zero = false;
        if (text.length() > totalMoney) {
            // New views are inserted at index 0, so the row grows to the left. The first view
            // created is given text 1 and ends up rightmost among the new views. For example, with
            // two children and four characters, two views are made, and the second is pushed in
            // front of the first.
            for (int i = 0; i < text.length() - totalMoney; i++) {
                numberTextView = new ScrollNumber(getContext());
                numberTextView.setTextSize(textSize);
                numberTextView.setTextColor(textColor);
                numberTextView.setInterpolator(interpolator);
                numberTextView.setPadding(startPadding, 0, 0, 0);
                zero = i == 0;
                if (zero) {
                    numberTextView.setText(1);
                }

                addView(numberTextView, 0);
            }
        } else if (text.length() < totalMoney) {
            // Surplus views are removed from the left, so the right-hand views, and the trailing
            // digits they show, keep their state.
            for (int i = 0; i < totalMoney - text.length(); i++) {
                removeViewAt(0);
            }
        }
    }

    public void setTextColor(int textColor) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumber.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 12385, this, new Object[]{new Integer(textColor)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // Stored so children created later use it too; the cast below requires every child to be a
        // ScrollNumber.
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            ((ScrollNumber) getChildAt(i)).setTextColor(textColor);
        }
    }

    public void setTextSize(int textSize) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumber.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 12386, this, new Object[]{new Integer(textSize)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // Stored for children created later and applied to each existing child, all of which must
        // be ScrollNumber.
        this.textSize = textSize;
        for (int i = 0; i < getChildCount(); i++) {
            ((ScrollNumber) getChildAt(i)).setTextSize(textSize);
        }
    }


    public String getTextString() {
        MethodTrampoline sMethodTrampoline = MultiScrollNumber.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 12387, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }

        // Joins only the children's digit texts, dropping suffix characters, so 1234W reads back
        // as 1234; an empty row, or one with no digits, gives "0".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            String nextDigit = ((ScrollNumber) getChildAt(i)).getmText();
            if (NumberUtils.isDigits(nextDigit)) {
                builder.append(nextDigit);
            }
        }
        return TextUtils.isEmpty(builder.toString()) ? "0" : builder.toString();
    }

    public static String formatCount(long count) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumber.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 12388, null, new Object[]{new Long(count)}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }

        // Zero or less gives "0", and values below one million are shown whole. Below one hundred
        // million the last four digits are dropped and W is appended, so 12345678 gives 1234W.
        // Otherwise the last eight digits are dropped and 亿 is appended, so 123456789 gives 1亿.
        String mm = "" + count;
        if (count <= 0) {
            return  "0";
        } else if (count < 1000000){
            return  count + "";
        } else if (count < 100000000) {
            return mm.substring(0, mm.length() - 4) + "W";
        } else {
            return mm.substring(0, mm.length() - 8) + "亿";
        }
    }
}
