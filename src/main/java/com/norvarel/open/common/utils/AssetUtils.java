/*
 * Loads a text file from the app's assets into one string. A set sMethodTrampoline gets the first
 * chance to supply the result, and it wins outright when its settings have skipCheck true and
 * async false.
 */
package com.norvarel.open.common.utils;

import android.content.Context;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Assets utils.
 */
public class AssetUtils {
    public static MethodTrampoline sMethodTrampoline;

    public static String readAssetText(Context context, String path) {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null)
        {
            patchSettings = trampoline.invoke(9, 5430, null, new Object[] { context, path }, String.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return (String)patchSettings.payload;
            }
        }
        StringBuilder sb = new StringBuilder();
        try {
            // InputStreamReader without a charset argument decodes with the platform default
            // charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path)));
            String line;
            // readLine drops line terminators, so lines are joined with nothing between them: an
            // asset with lines "a" and "b" comes back as "ab".
            while((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is returned, which is an empty string when
            // open itself fails.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
