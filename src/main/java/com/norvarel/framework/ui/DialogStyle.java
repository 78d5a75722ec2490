/*
 * Holds a dialog's look, read only through getters: border stroke, corner radius, fill, padding, a
 * GradientDrawable background and a set of text and line colours. Each stroke, corner, fill,
 * padding and background getter first asks the static sMethodTrampoline hook, passing this
 * instance, an empty argument array, its own id and the expected return type. It returns the
 * hook's payload only when skipCheck is true and async is false; in every other case it returns
 * the stored field. The colour getters read their fields with no hook.
 */
package com.norvarel.framework.ui;

import android.graphics.drawable.GradientDrawable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class DialogStyle {

    /**
     * Static, so one hook serves every instance; while it is null each getter returns its field
     * without any extra call.
     */
    public static MethodTrampoline sMethodTrampoline;

    private int strokeWidth;
    private int strokeColor;
    private int cornerRadius;
    private int fillColor;

    private int paddingHorizontal;
    private int paddingVertical;


    public int getStrokeWidth() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2430, this, new Object[0], int.class);
            // The empty branch is the fall-through: skipCheck=true with async=false returns the
            // payload, while skipCheck=false, or async=true, goes on to return strokeWidth.
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                // The cast unboxes the Object payload as an Integer, so a null payload throws
                // NullPointerException and a non-Integer one throws ClassCastException.
                return (int) patchSettings.payload;
            }
        }
        return strokeWidth;
    }

    public int getStrokeColor() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2431, this, new Object[0], int.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (int) patchSettings.payload;
            }
        }
        return strokeColor;
    }

    public int getCornerRadius() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2432, this, new Object[0], int.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (int) patchSettings.payload;
            }
        }
        return cornerRadius;
    }

    public int getFillColor() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2433, this, new Object[0], int.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (int) patchSettings.payload;
            }
        }
        return fillColor;
    }

    public int getPaddingHorizontal() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2434, this, new Object[0], int.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (int) patchSettings.payload;
            }
        }
        return paddingHorizontal;
    }

    public int getPaddingVertical() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2435, this, new Object[0], int.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (int) patchSettings.payload;
            }
        }
        return paddingVertical;
    }


    private GradientDrawable background;


    public GradientDrawable getBackground() {

        if (sMethodTrampoline != null) {
            // Same rule as the int getters, but the payload is cast to GradientDrawable, so a null
            // payload comes back as null instead of failing.
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2437, this, new Object[0], GradientDrawable.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (GradientDrawable) patchSettings.payload;
            }
        }
        return background;
    }

    /**
     * Text and line colours; 0 leaves a view's own colour.
     */
    private int textColor;
    private int titleColor;
    private int subtitleColor;
    private int subTextColor;
    private int primaryTextColor;
    private int secondaryTextColor;
    private int separatorColor;
    private int dividerColor;
    private int bottomDividerColor;

    /**
     * The colour getters bypass the hook entirely, so the hook cannot change what they return.
     */
    public int getTextColor() {
        return textColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public int getSubTextColor() {
        return subTextColor;
    }

    public int getPrimaryTextColor() {
        return primaryTextColor;
    }

    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getBottomDividerColor() {
        return bottomDividerColor;
    }
}
