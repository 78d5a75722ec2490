/*
 * Wraps a string in a SpannableStringBuilder that is styled with FontManager's number typeface.
 */
package com.norvarel.open.common.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.norvarel.qukan.patch.MethodTrampoline;

public class TextSpanHelper {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * text must not be null, because both the builder and text.length() use it. An empty string
     * gives a span from 0 to 0.
     */
    public static SpannableStringBuilder buildSpannable(String text) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5407, null, new Object[]{text}, SpannableStringBuilder.class);
            if (result.skipCheck && !result.async) {
                return (SpannableStringBuilder) result.payload;
            }
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end pick up the span, while text
        // inserted at the start does not.
        ssb.setSpan(FontManager.getInstance().getNumberTypefaceSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }


}
