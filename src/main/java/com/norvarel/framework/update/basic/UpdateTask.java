/*
 * Holds the data for one update download, including the notification builder that UpdateNotifier
 * creates once and caches here. It derives the notification id from its key.
 */
package com.norvarel.framework.update.basic;

import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

public class UpdateTask {
    public String key;
    public NotificationCompat.Builder builder;
    public String title;
    public int icon;
    public File file;

    public UpdateTask() {
        key = "";
    }

    public int getNotificationId() {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1, 2777, this, new Object[0],
                            int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer)patchSettings.payload;
            }
        }

        //----------------------------------

        if (TextUtils.isEmpty(key)) {
            // A null or empty key, including the constructor's default, gives this fixed id.
            return 1000001;
        }
        // Any other key gives its String hashCode; for example "a" gives 97.
        return key.hashCode();
    }
    //------------hotfix----------------

    public static MethodTrampoline sMethodTrampoline;

    //---------------------------------
}
