/*
 * Holds one lazily created instance that loads a font asset into two Typefaces and hands out
 * TypefaceSpan objects wrapping them. Both typefaces are read from the same asset path, so the
 * primary and secondary spans render alike. The typefaces are static fields, so the constructor
 * sets them for the whole class.
 */
package com.norvarel.qukan.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class FontManager
{
	private static Typeface primaryTypeface;
	private static Typeface secondaryTypeface;
	public static FontManager instance;

	/**
	 * Assets are read through App.get(), not through the passed context.
	 */
	public FontManager(Context context)
	{
		primaryTypeface = Typeface.createFromAsset(App.get().getAssets(), "fonts/qtt_num_typeface.ttf");
		secondaryTypeface = Typeface.createFromAsset(App.get().getAssets(), "fonts/qtt_num_typeface.ttf");
	}

	public static FontManager getInstance(Context context)
	{

		if (sMethodTrampoline != null) {
			PatchSettings result = sMethodTrampoline.invoke(9, 12766, null, new Object[]{context}, FontManager.class);
			if(result.skipCheck && !result.async){
				return (FontManager) result.payload;
			}
		}

		// The first call creates the instance; later calls return it and ignore their context
		// argument.
		if (instance == null)
		{
			instance = new FontManager(context);
		}
		return instance;
	}

	/**
	 * A new span is built on each call, all sharing the one static secondaryTypeface.
	 */
	public TypefaceSpan getSecondaryTypefaceSpan() {
		if (sMethodTrampoline != null) {
			PatchSettings result = sMethodTrampoline.invoke(1, 12767, this, new Object[]{}, TypefaceSpan.class);
			if(result.skipCheck && !result.async){
				return (TypefaceSpan) result.payload;
			}
		}

		return new TypefaceSpan(secondaryTypeface);
	}

	/**
	 * A new span is built on each call around the static primaryTypeface.
	 */
	public TypefaceSpan getPrimaryTypefaceSpan() {
		if (sMethodTrampoline != null) {
			PatchSettings result = sMethodTrampoline.invoke(1, 12768, this, new Object[]{}, TypefaceSpan.class);
			if(result.skipCheck && !result.async){
				return (TypefaceSpan) result.payload;
			}
		}

		return new TypefaceSpan(primaryTypeface);
	}

	public static MethodTrampoline sMethodTrampoline;
}
