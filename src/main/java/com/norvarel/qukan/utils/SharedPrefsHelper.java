/*
 * Wraps one app-wide SharedPreferences file in a lazily created, lock-guarded singleton.
 * getInstance builds it from the first context passed in. getValue then reads a key using the type
 * of the default value. Both methods first ask the static sMethodTrampoline, whose result can take
 * the place of theirs.
 */
package com.norvarel.qukan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Helper for getting shared user preferences.
 */
public class SharedPrefsHelper
{
    /**
     * Set once by getInstance and then shared by every caller.
     */
    private static SharedPrefsHelper instance;

    private SharedPreferences preferences;

    private SharedPrefsHelper(Context context)
    {
        // The file is named after the app's package name and opened in private mode, so all
        // instances would share one file.
        this.preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static SharedPrefsHelper getInstance(Context context)
    {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(9, 12756, null, new Object[]{context}, SharedPrefsHelper.class);
            if(result.skipCheck && !result.async){
                return (SharedPrefsHelper) result.payload;
            }
        }

        // Double-checked locking: the outer test avoids taking the lock once the instance exists,
        // and the inner test stops two threads that both passed the outer test from each building
        // one.
        if (instance == null)
        {
            synchronized (SharedPrefsHelper.class)
            {
                if (instance == null)
                {
                    instance = new SharedPrefsHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * The getter is chosen from the runtime class of defaultValue. For example, getValue("k", 5)
     * calls getInt and returns an Integer. A null default, or any type other than Boolean, String,
     * Integer, Long or Float, matches no branch and returns null. If the stored value has a
     * different type from the default, SharedPreferences throws ClassCastException.
     */
    public <T> T getValue(String name, T defaultValue)
    {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 12758, this, new Object[]{name,defaultValue}, Object.class);
            if(result.skipCheck && !result.async){
                return (T) result.payload;
            }
        }

        Object value = null;
        if (defaultValue instanceof Boolean)
        {
            // The class cast only returns the boxed value; the real read and default handling
            // happen in the getter.
            value = Boolean.class.cast(preferences.getBoolean(name, (Boolean) defaultValue));
        }
        else if (defaultValue instanceof String)
        {
            value = String.class.cast(preferences.getString(name, (String) defaultValue));
        }
        else if (defaultValue instanceof Integer)
        {
            value = Integer.class.cast(preferences.getInt(name, (Integer) defaultValue));
        }
        else if (defaultValue instanceof Long)
        {
            value = Long.class.cast(preferences.getLong(name, (Long) defaultValue));
        }
        else if (defaultValue instanceof Float)
        {
            value = Float.class.cast(preferences.getFloat(name, (Float) defaultValue));
        }
        // Unchecked cast: T comes from defaultValue's type, so a default of one type and a
        // variable of another fail at the caller.
        return (T) value;
    }
    /**
     * Static hook read by both methods; while it is null they run their own bodies.
     */
    public static MethodTrampoline sMethodTrampoline;
}
