/*
 * Supplies the fixed tag string that IssueNotifier and IssueStore use as the key for stored
 * issues; getTag returns it unless the hot-fix trampoline supplies a synchronous replacement.
 */
package com.quaveza.perfmonitor.biz.issue;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class IssueTag {

    private static String tag = "ISSUR_TRACE";
    //热修复补丁入口，不为空时方法可被补丁接管
    public static MethodTrampoline sMethodTrampoline;

    public static String getTag() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 12971, null, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return tag;
    }

}
