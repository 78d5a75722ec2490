package com.norvarel.qukan.ui.span;

/**
 * A segment's typeface style. The ordinal is the android.graphics.Typeface style constant
 * (NORMAL = 0, BOLD = 1), so the order must stay as it is.
 */
public enum TextStyle {
    /**
     * A constant added before BOLD would move it away from ordinal 1.
     */
    NORMAL,
    BOLD
}
