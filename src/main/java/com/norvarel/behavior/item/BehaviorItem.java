/*
 * Base for behavior records. It stamps each item with the time it was constructed and provides the
 * formatting helpers that subclasses use in toString.
 */
package com.norvarel.behavior.item;


import com.norvarel.qukan.patch.PatchSettings;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BehaviorItem {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Already ends in ": ", so subclasses prepend it with no separator.
     */
    protected String timestamp;
    protected String extra;

    /**
     * Calls the overridable currentTimestamp during construction, before any subclass field is
     * assigned.
     */
    public BehaviorItem() {
        timestamp = currentTimestamp();
    }

    protected String currentTimestamp() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(4, 185, this, new Object[0], String.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (String) invokeResult.payload;
            }
        }
        return formatTimestamp(System.currentTimeMillis());
    }

    protected String formatTimestamp(long time) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(4, 186, this, new Object[]{time}, String.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (String) invokeResult.payload;
            }
        }
        // A new formatter is made on every call, using the default locale and time zone. The
        // pattern has no year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd:HH:mm:ss");
        return sdf.format(new Date(time)) + ": ";
    }

    /**
     * 去掉对象名中 '@' 之前的部分
     */
    protected String stripObjectHash(String objectName) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(4, 187, this, new Object[]{objectName}, String.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (String) invokeResult.payload;
            }
        }
        if (TextUtils.isEmpty(objectName)) {
            return "";
        }

        // "MainActivity@1a2b" gives "1a2b". A name with no '@', or one ending in '@', is returned
        // whole.
        int index = objectName.indexOf('@');
        if (index >= 0 && objectName.length() > index + 1) {
            return objectName.substring(index + 1);
        }

        return objectName;
    }


}
