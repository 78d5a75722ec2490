/*
 * Generic Gson wrapper whose JSON key module holds a list of T; getModules returns that list
 * unless the static hook returns its own.
 */
package com.norvarel.open.webcache.model;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class ModuleList<T> {

    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("module")
    private List<T> modules;

    public List<T> getModules() {
        MethodTrampoline sMethodTrampoline = ModuleList.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7169, this, new Object[0], List.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    // Unchecked cast: the hook's payload is assumed to hold elements of T.
                    return (List<T>) patchSettings.payload;
                }
            }
        }
        return modules;
    }
}
