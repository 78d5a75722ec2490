package com.norvarel.open.biz.login.ui.widget.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: each setter styles the piece added by the last append.
 */
public class SpanTextBuilder extends SpannableStringBuilder {

    /**
     * Start of the piece added by the last append. Before any append it is 0, and a setter then
     * styles nothing.
     */
    private int pieceStart;

    public static SpanTextBuilder create() {
        return new SpanTextBuilder();
    }

    @Override
    public SpanTextBuilder append(CharSequence text) {
        // Taken before the text is added, so the piece runs from the old length to the new one.
        pieceStart = length();
        super.append(text);
        return this;
    }

    /**
     * Text size of the last piece, in dip.
     */
    public SpanTextBuilder setTextSize(int size) {
        return applyToPiece(new AbsoluteSizeSpan(size, true));
    }

    public SpanTextBuilder setTextColor(int color) {
        return applyToPiece(new ForegroundColorSpan(color));
    }

    /**
     * Makes the last piece clickable; the text view gets a link movement method so taps reach the
     * span.
     */
    public SpanTextBuilder setClickSpan(TextView textView, ClickableSpan span) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return applyToPiece(span);
    }

    public SpanTextBuilder build() {
        return this;
    }

    private SpanTextBuilder applyToPiece(Object span) {
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of this style.
        setSpan(span, pieceStart, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
