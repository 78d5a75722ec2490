/*
 * Hands out one shared Room database, named "UserInformationModel" and built lazily on first
 * request, and exposes its user DAO. A static MethodTrampoline may answer getDatabase first and
 * return its own payload.
 */
package com.norvarel.open.common.model.user;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public abstract class UserDatabase extends RoomDatabase {
    /**
     * Being volatile makes a fully built instance visible to other threads for the double-checked
     * lock.
     */
    private static volatile UserDatabase instance;
    public static MethodTrampoline sMethodTrampoline;

    public static UserDatabase getDatabase(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline
                    .invoke(9, 4982, null, new Object[]{context}, UserDatabase.class);
            if (settings.skipCheck && !settings.async) {
                return (UserDatabase) settings.payload;
            }
        }

        // The outer check skips locking once the database is built. The inner check stops two
        // racing threads from building it twice.
        if (instance == null) {
            synchronized (UserDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity.
                    // Context arguments on later calls are ignored.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            UserDatabase.class, "UserInformationModel").build();
                }
            }
        }

        return instance;
    }

    /**
     * Room generates this method's implementation.
     */
    public abstract UserInformationDao getUserDao();
}
