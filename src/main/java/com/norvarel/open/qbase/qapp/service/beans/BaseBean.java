/*
 * Base for beans that print themselves as JSON through Gson and are Serializable.
 */
package com.norvarel.open.qbase.qapp.service.beans;

import com.google.gson.Gson;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;

/**
 * Subclasses inherit toString, so their instance fields appear in its output.
 */
public class BaseBean implements Serializable {

    public static MethodTrampoline sMethodTrampoline;


    @Override
    public String toString() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6155, this, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        // Default Gson skips static fields and null values. For example, a subclass with only
        // nickname "a" set prints {"nickname":"a"}.
        return new Gson().toJson(this);
    }
}
