/*
 * Keeps a static set of tag strings: addTag inserts a tag and removeTag deletes one, and both
 * ignore null or empty tags through TextUtils.isEmpty and a null set. As a HashSet it collapses
 * duplicates and keeps no order. Both methods first let the static trampoline skip them when its
 * settings have skipCheck set without async.
 */
package com.norvarel.qukan.report.exit;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashSet;
import java.util.Set;

public class ExitReportTags {

    public static MethodTrampoline sMethodTrampoline;
    static Set<String> tags = new HashSet<>();

    public static void addTag(String tag) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(9, 11292, null, new Object[]{tag}, void.class);
            if (_settings.skipCheck && !_settings.async) {
                return;
            }
        }

        if (tags == null || TextUtils.isEmpty(tag)) return;
        tags.add(tag);
    }

    public static void removeTag(String tag) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(9, 11293, null, new Object[]{tag}, void.class);
            if (_settings.skipCheck && !_settings.async) {
                return;
            }
        }

        if (tags == null || TextUtils.isEmpty(tag)) return;
        tags.remove(tag);
    }


}
