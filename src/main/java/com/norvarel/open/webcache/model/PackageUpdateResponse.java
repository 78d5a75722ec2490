/*
 * Wraps a server reply whose "data" key holds a list of T, which Gson fills; getData returns that
 * list as stored, or null when the key is absent, unless sMethodTrampoline supplies a payload.
 */
package com.norvarel.open.webcache.model;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class PackageUpdateResponse<T> {
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("data")
    private List<T> data;

    public List<T> getData() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7211, this, new Object[0], List.class);
            if (invoke.skipCheck && !invoke.async) {
                return (List) invoke.payload;
            }
        }
        return data;
    }
}
