/*
 * A SpannableString whose setters each wrap the whole current text in one span and return this
 * string for chaining. Size, color, style, link and underline all go through applySpans, which
 * covers [0, length()) and hands off to applySpanRange. That method sets every non-null span with
 * SPAN_EXCLUSIVE_EXCLUSIVE. A SpannableString's characters are fixed at construction, so each span
 * covers exactly the constructor's text. Each method first lets the static MethodTrampoline claim
 * the call.
 */
package com.norvarel.qukan.ui.span;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class StyledString extends SpannableString {
    public static MethodTrampoline sMethodTrampoline;



    public StyledString(CharSequence source) {
        super(source);
    }

    /**
     * Wraps source, then applies a dip-based size span and a color span over all of it. Both
     * setters pass through their own hook checks.
     */
    public StyledString(CharSequence source, int size, int color){
        this(source);
        setSize(size);
        setColor(color);
    }

    /**
     * Empty string; Builder uses one of these as its blank pending segment.
     */
    public StyledString(){
        super("");
    }

    /**
     * AbsoluteSizeSpan with dip true treats size as density-independent pixels, so 14 renders at
     * 14dp rather than 14 raw pixels.
     */
    public StyledString setSize(int size){
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12308, this, new Object[]{size}, StyledString.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (StyledString)patchSettings.payload;
            }
        }
        this.applySpans(new AbsoluteSizeSpan(size, true));
        return this;
    }

    public StyledString setColor(int color){
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12309, this, new Object[]{color}, StyledString.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (StyledString)patchSettings.payload;
            }
        }
        this.applySpans(new ForegroundColorSpan(color));
        return this;
    }

    @Deprecated
    public StyledString setStyle(int style){
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12312, this, new Object[]{style}, StyledString.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (StyledString)patchSettings.payload;
            }
        }
        this.applySpans(new StyleSpan(style));
        return this;
    }

    /**
     * A ClickableSpan only gets clicks when its TextView uses LinkMovementMethod. A non-null tv is
     * switched to it and its press highlight made transparent. With a null tv the span is still
     * applied, but the view must be set up elsewhere.
     */
    public StyledString setLink(TextView tv, ClickableSpan span){
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12316, this, new Object[]{tv, span}, StyledString.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (StyledString)patchSettings.payload;
            }
        }
        if(tv != null){
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setHighlightColor(Color.TRANSPARENT);
        }
        this.applySpans(span);
        return this;
    }

    public StyledString setUnderline(){
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12318, this, new Object[]{}, StyledString.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (StyledString)patchSettings.payload;
            }
        }
        this.applySpans(new UnderlineSpan());
        return this;
    }

    /**
     * Spans the whole string; a length of 5 gives the range 0 to 5.
     */
    public StyledString applySpans(Object... spans){
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(129, 12327, this, new Object[]{spans}, StyledString.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (StyledString)patchSettings.payload;
            }
        }
        return applySpanRange(0, this.length(), spans);
    }

    /**
     * Sets each span over [start, end). If start > end or the array is null or empty, the string
     * comes back unchanged, and null entries are skipped. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge outside the span, such as later appends in SpannableBuilder.
     */
    public StyledString applySpanRange(int start, int end, Object... spans){
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(129, 12328, this, new Object[]{start, end, spans}, StyledString.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (StyledString)patchSettings.payload;
            }
        }
        if(start > end) return this;
        if(spans == null || spans.length == 0) return this;
        for(Object span : spans){
            if(span == null) continue;
            this.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

}
