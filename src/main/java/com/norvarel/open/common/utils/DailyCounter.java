/*
 * Keeps a per-key counter in preferences as a CacheDayNumModel that holds a count and the time of
 * the last increment. Callers check isDailyLimitReached before acting and call incrementDailyCount
 * after acting. Whether the stored count is still current is decided by DateUtils.isNotAfterNow on
 * the stored lastTime.
 */
package com.norvarel.open.common.utils;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.open.common.model.CacheDayNumModel;
import com.norvarel.qukan.basic.LocaleTimeManager;
import com.norvarel.qukan.patch.MethodTrampoline;

public class DailyCounter {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Returns true only when a model is stored for the key, isNotAfterNow accepts its lastTime,
     * and num is at least limit. For example, with limit 3 a stored num of 2 gives false and a
     * stored num of 3 gives true; a missing model always gives false.
     */
    public static boolean isDailyLimitReached(String key, int limit) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5378, null, new Object[]{key, new Integer(limit)}, boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        CacheDayNumModel cacheDayNumModel = PreferenceUtils.getParcelable(key, CacheDayNumModel.class);

        if (null != cacheDayNumModel) {
            if (DateUtils.isNotAfterNow(cacheDayNumModel.lastTime)) {
                if (cacheDayNumModel.num >= limit) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void incrementDailyCount(String key) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5379, null, new Object[]{key}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        CacheDayNumModel cacheDayNumModel = PreferenceUtils.getParcelable(key, CacheDayNumModel.class);
        if (null == cacheDayNumModel) {
            cacheDayNumModel = new CacheDayNumModel();
        }

        // When isNotAfterNow rejects the stored time, the count starts again at 1; otherwise it
        // goes up by one. A new model goes through the same test using its default lastTime.
        if (!DateUtils.isNotAfterNow(cacheDayNumModel.lastTime)) {
            cacheDayNumModel.num = 1;
        } else {
            cacheDayNumModel.num++;
        }

        // lastTime is refreshed on every increment, using LocaleTimeManager time, and then the
        // model is written back under the same key.
        cacheDayNumModel.lastTime = LocaleTimeManager.getInstance().getLocaleTimeOrNow();

        PreferenceUtils.putParcelable(key, cacheDayNumModel);
    }

}
