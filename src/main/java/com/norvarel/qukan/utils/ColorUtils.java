/*
 * Checks and converts hex color strings into Android color ints. parseColor trims its input, adds
 * a leading '#' if missing and asks isValidHexColor whether the string may go to Color.parseColor.
 * A three-digit form is expanded to six digits first. An empty or invalid string falls back to the
 * given color resource, or to white when that id is 0. Both methods first pass the call to the
 * shared static sMethodTrampoline, whose result can take the place of theirs.
 */
package com.norvarel.qukan.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorUtils
{

    public static boolean isValidHexColor(String color)
    {
        // When sMethodTrampoline is set and its PatchSettings has skipCheck true and async false,
        // the payload is returned in place of the check below; in every other case the method's
        // own body runs.
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(9, 12759, null, new Object[]{color}, boolean.class);
            if(result.skipCheck && !result.async){
                return (boolean) result.payload;
            }
        }
        if (color == null || color.isEmpty())
        {
            return false;
        }
        color = color.trim();
        Pattern pattern = null;
        // The length includes the '#', so the pattern is picked by length: "#abc" (4) gets the
        // 3-digit pattern and "#aabbcc" (7) the 6-digit one. Anything of 8 or more, such as
        // "#80aabbcc" (9), gets the 8-digit one. A 5-character "#abcd" therefore fails the 3-digit
        // pattern.
        if (color.length() < 6)
        {
            //RGB
            pattern = Pattern.compile("^#([0-9a-fA-F]{3})$");
        }
        else if (color.length() < 8)
        {
            //RRGGBB
            pattern = Pattern.compile("^#([0-9a-fA-F]{6})$");
        }
        else
        {
            //AARRGGBB
            pattern = Pattern.compile("^#([0-9a-fA-F]{8})$");
        }
        // matches() needs the whole string to fit the pattern, and the anchors make the same
        // demand, so stray characters around the digits give false.
        Matcher matcher = pattern.matcher(color.trim());
        return matcher.matches();
    }

    public static int parseColor(Context context, String colorStr, @ColorRes int colorIntValue)
    {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(9, 12762, null, new Object[]{context,colorStr,colorIntValue}, int.class);
            if(result.skipCheck && !result.async){
                return (int) result.payload;
            }
        }

        if (context == null)
        {
            return 0;
        }
        // A null or empty string skips parsing entirely; colorIntValue 0 means no resource was
        // given, so white is used.
        if (TextUtils.isEmpty(colorStr))
        {
            if (colorIntValue == 0)
            {
                return Color.parseColor("#FFFFFF");
            }
            return context.getResources().getColor(colorIntValue);
        }
        colorStr = colorStr.trim();
        // Input "ff0000" becomes "#ff0000". A string of spaces trims to "", becomes "#", fails
        // validation and takes the fallback below.
        if (colorStr.isEmpty() || colorStr.charAt(0) != '#')
        {
            colorStr = "#" + colorStr;
        }
        if (isValidHexColor(colorStr))
        {
            if (colorStr.length() == 4)
            {
                // Color.parseColor accepts only six or eight digits, so each digit is doubled:
                // "#f0a" becomes "#ff00aa".
                colorStr = "#" + colorStr.charAt(1) + colorStr.charAt(1) + colorStr.charAt(2) + colorStr.charAt(2) + colorStr.charAt(3) + colorStr.charAt(3);
            }
            return Color.parseColor(colorStr);
        }
        // An invalid hex string falls back the same way as an empty one.
        if (colorIntValue == 0)
        {
            return Color.parseColor("#FFFFFF");
        }
        return context.getResources().getColor(colorIntValue);
    }

    /**
     * Static hook shared by both methods; while it is null, each method runs only its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

}
