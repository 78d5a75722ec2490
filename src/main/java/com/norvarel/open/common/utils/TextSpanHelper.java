package com.norvarel.open.common.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchResult;

/**
 * Builds text that uses the number typeface.
 */
public class TextSpanHelper {
    public static MethodTrampoline sMethodTrampoline;

    public static SpannableStringBuilder buildSpannable(String text) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchResult result = trampoline.invoke(9, 5407, null, new Object[]{text}, SpannableStringBuilder.class);
            if (result.intercepted && !result.callOriginal) {
                return (SpannableStringBuilder) result.value;
            }
        }
        // A null text would throw on text.length() below, so callers must pass a non-null string.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_INCLUSIVE makes the span grow to cover text appended at its end.
        ssb.setSpan(FontManager.getInstance().getNumberTypefaceSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }


}
