/*
 * Saves and reads back three device identifiers (OAID, AAID, VAID) as strings through PrefsHelper,
 * each under its own fixed preference key. Each method first hands its arguments to the static
 * sMethodTrampoline, if one is set. It returns early when the settings have skipCheck set and
 * async clear, and the getters then return the payload. Otherwise the getters return an empty
 * string when nothing was saved under their key.
 */
package com.norvarel.open.utils;

import android.content.Context;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class IdentifierStore {

    public static MethodTrampoline sMethodTrampoline;

    /**
     * The value is passed to PrefsHelper unchanged, and putValue's boolean result is discarded.
     */
    public static void saveOaid(Context context, String oaid) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 6967, null, new Object[] {context, oaid}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // saveOaid and getOaid must use this exact key string, spelling included; changing one
        // side alone makes getOaid fall back to the empty default.
        PrefsHelper.putValue(context, "key_indentifier_oaid", oaid);
    }

    public static void saveAaid(Context context, String aaid) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 6968, null, new Object[] {context, aaid}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Must match the key read in getAaid character for character.
        PrefsHelper.putValue(context, "key_indentifier_aaid", aaid);
    }

    public static void saveVaid(Context context, String vaid) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 6969, null, new Object[] {context, vaid}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Must match the key read in getVaid character for character.
        PrefsHelper.putValue(context, "key_indentifier_vaid", vaid);
    }

    public static String getOaid(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 6970, null, new Object[] {context}, String.class);
            if (patch.skipCheck && !patch.async) {
                // The cast assumes the payload is a String or null.
                return (String) patch.payload;
            }
        }
        // Because the default is an empty string, callers cannot tell an id that was never saved
        // from one saved as empty.
        return PrefsHelper.getValue(context, "key_indentifier_oaid", "");
    }

    public static String getAaid(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 6971, null, new Object[] {context}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return PrefsHelper.getValue(context, "key_indentifier_aaid", "");
    }

    public static String getVaid(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 6972, null, new Object[] {context}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return PrefsHelper.getValue(context, "key_indentifier_vaid", "");
    }

}
