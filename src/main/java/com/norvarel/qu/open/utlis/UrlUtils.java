/*
 * Keeps a static, in-memory list of URL strings that callers can add to, remove from and query,
 * and tests whether a URL contains Const.QAPP_URL_TAG. The list is reached only through getUrlMap,
 * which recreates it if it is null. Add and remove ignore null or empty URLs, and duplicates are
 * kept. Every method first consults sMethodTrampoline, whose payload or early return replaces the
 * normal body when its settings ask to skip synchronously.
 */
package com.norvarel.qu.open.utlis;

import android.text.TextUtils;

import com.norvarel.qu.open.Const;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

public class UrlUtils {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Shared by every caller for the life of the process; nothing here persists or trims it.
     */
    private static List<String> sUrlMap = new ArrayList<>();

    private static List<String> getUrlMap() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(10, 10107, null, new Object[]{}, List.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (List<String>) patchSettings.payload;
            }
        }
        // Recreating on null means the normal path always returns a usable list.
        if (sUrlMap == null) sUrlMap = new ArrayList<>();
        return sUrlMap;
    }

    public static boolean isUrlExists(String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(9, 10108, null, new Object[]{url}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        // Exact equals match on the whole string, with no normalisation of the URL.
        return getUrlMap().contains(url);
    }

    public static void addUrl(String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(9, 10109, null, new Object[]{url}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (TextUtils.isEmpty(url)) return;
        // Duplicates are kept, so adding the same URL twice needs two removeUrl calls before
        // isUrlExists returns false.
        getUrlMap().add(url);
    }

    public static void removeUrl(String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(9, 10110, null, new Object[]{url}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (TextUtils.isEmpty(url)) return;
        // List.remove(Object) drops only the first equal entry.
        getUrlMap().remove(url);
    }

    public static boolean checkIsWithQApp(String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(9, 10111, null, new Object[]{url}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        if (TextUtils.isEmpty(url)) return false;
        // Plain substring test, so the tag counts anywhere in the URL, including its query or
        // fragment.
        return url.contains(Const.QAPP_URL_TAG);
    }
}
