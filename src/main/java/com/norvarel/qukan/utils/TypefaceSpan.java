package com.norvarel.qukan.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Custom {@link MetricAffectingSpan} class for rendering custom fonts within text.
 */
public class TypefaceSpan extends MetricAffectingSpan
{

	/**
	 * The typeface to be rendered with.
	 */
	private final Typeface typeface;

	public TypefaceSpan(Typeface typeface)
	{
		this.typeface = typeface;
	}

	/**
	 * Drawing and measuring apply the same typeface, so the measured text width matches what is
	 * drawn.
	 */
	@Override
	public void updateDrawState(TextPaint drawState) {
		if (sMethodTrampoline != null) {
			PatchSettings result = sMethodTrampoline.invoke(1, 12763, this, new Object[]{drawState}, void.class);
			if(result.skipCheck && !result.async){
				return;
			}
		}

		applyTypeface(drawState);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		if (sMethodTrampoline != null) {
			PatchSettings result = sMethodTrampoline.invoke(1, 12764, this, new Object[]{paint}, void.class);
			if(result.skipCheck && !result.async){
				return;
			}
		}

		applyTypeface(paint);
	}

	/**
	 * Apply the custom type-face to the given {@link Paint} object.
	 *
	 * @param paint The paint object to apply the type-face to.
	 */
	private void applyTypeface(Paint paint) {
		if (sMethodTrampoline != null) {
			PatchSettings result = sMethodTrampoline.invoke(2, 12765, this, new Object[]{paint}, void.class);
			if(result.skipCheck && !result.async){
				return;
			}
		}

		int oldStyle;

		Typeface old = paint.getTypeface();
		// A paint with no typeface counts as NORMAL (0), so nothing is faked.
		if (old == null) {
			oldStyle = 0;
		} else {
			oldStyle = old.getStyle();
		}

		// Style bits the old typeface had but the new one lacks are simulated. For example, old
		// BOLD_ITALIC (3) and new NORMAL (0) give fake 3, so both fake bold and skew are set.
		int fake = oldStyle & ~typeface.getStyle();

		if ((fake & Typeface.BOLD) != 0)
		{
			paint.setFakeBoldText(true);
		}

		if ((fake & Typeface.ITALIC) != 0)
		{
			// A negative skew slants the glyphs to the right, standing in for italic.
			paint.setTextSkewX(-0.25f);
		}

		paint.setTypeface(typeface);
	}
	public static MethodTrampoline sMethodTrampoline;
}
