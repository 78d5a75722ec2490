/*
 * Follows activity lifecycle callbacks to decide when the app enters foreground and background,
 * and how long each page and each foreground session lasted. It reports these as "AppLife"
 * tracking events. A count of started activities drives the state: the first start is a cold
 * start, a start after a move to background is a warm start, and the stop that brings the count to
 * zero or below moves the app to background. Resume and pause of each activity, keyed by class
 * name, open and close a page timer in a static map. Listeners in mListeners get onEnter on each
 * move to foreground and onRelease on each move to background. Each event goes to the default
 * tracker, the Inno tracker, both or neither, depending on their configuration and
 * mActivateTracker. Each method first defers to sMethodTrampoline when it is set and its settings
 * ask for a synchronous skip.
 */
package com.norvarel.open.qbase.applifecycle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.TrackerConfig;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.AbstractWebViewActivity;
import com.norvarel.qu.open.QX5WebViewActivity;
import com.norvarel.qukan.lifecycle.ActivityLifecycleListener;
import com.norvarel.qukan.lifecycle.LifecycleCallback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLifeBroker extends ActivityLifecycleListener {

    private static final String LOG_TAG = AppLifeBroker.class.getSimpleName();

    /**
     * Single instance, created lazily by getInstance.
     */
    private static AppLifeBroker sInstance;
    /**
     * Wall-clock time of the latest move to foreground; it is reset to 0 on background, and
     * trackAppUseTime rejects 0 as invalid.
     */
    private static long sAppStartTime;
    /**
     * Last page passed to startPage; endPage compares against it only to log a mismatch.
     */
    private static String sCurrentPageId = "";
    private static String sLastPageId = "";
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Started minus stopped activities; a stop that leaves it at zero or below while in foreground
     * means background.
     */
    private int mActivityCount;
    /**
     * Null until the first start, which lets onActivityStarted tell a cold start from a warm one.
     */
    private State mState;
    /**
     * Initialised to ALL and not reassigned in this class, so both trackers are eligible as long
     * as their configuration is present.
     */
    private ActivateTracker mActivateTracker = ActivateTracker.ALL;

    private List<LifecycleCallback> mListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * Both flags are reset on every move to background, so each foreground session sends the
     * account and Qruntime activation at most once.
     */
    private boolean mAccountReported = false;
    private boolean mQruntimeReported = false;

    /**
     * Maps a page class name to its resume time. It is static, capped at 100 entries by startPage,
     * and cleared on every move to background.
     */
    private static Map<String, Long> sPageStartTimes = new HashMap<>();

    /**
     * synchronized so that concurrent first calls share one instance.
     */
    public static synchronized AppLifeBroker getInstance() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(41, 5998, null, new Object[0], AppLifeBroker.class);
            if (settings.skipCheck && !settings.async) {
                return (AppLifeBroker) settings.payload;
            }
        }
        if (sInstance == null) {
            sInstance = new AppLifeBroker();
        }
        return sInstance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 6002, this, new Object[]{activity}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onActivityStarted(activity);
        mActivityCount += 1;
        // First start ever is a cold start. Example: the count goes from 0 to 1 while mState is
        // null, so listeners get onEnter, the session clock starts and
        // activate_forground_cold_start is sent.
        if (mState == null) {
            mState = State.FOREGROUND;
            dispatchForeground();
            sAppStartTime = System.currentTimeMillis();
            trackEvent(activity, "AppLife", "activate_forground_cold_start", "android");
        } else if (mState == State.BACKGROUND && mActivityCount > 0) {
            mState = State.FOREGROUND;
            dispatchForeground();
            sAppStartTime = System.currentTimeMillis();

            trackEvent(activity, "AppLife", "activate_forground_warm_start", "android");
        }

        // Runs on every start, including starts that do not change the state; the flags inside
        // keep each report to once per foreground session.
        reportAccountActivate(activity);
        reportQruntimeActivate(activity);
    }

    private void reportAccountActivate(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6003, this, new Object[]{activity}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (mAccountReported) return;
        // Only a LoginBaseActivity sets the flag; starts of other activities leave it unset, so a
        // later login screen can still report.
        if (activity instanceof LoginBaseActivity) {
            trackEvent(activity, "AppLife", "activate_app_account", "android");
            mAccountReported = true;
        }
    }

    private void reportQruntimeActivate(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6004, this, new Object[]{activity}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (mQruntimeReported) return;
        // Either web view activity type counts and sends the same event.
        if (activity instanceof AbstractWebViewActivity) {
            trackEvent(activity, "AppLife", "activate_app_qruntime", "android");
            mQruntimeReported = true;
        } else if (activity instanceof QX5WebViewActivity) {
            trackEvent(activity, "AppLife", "activate_app_qruntime", "android");
            mQruntimeReported = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 6005, this, new Object[]{activity}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onActivityResumed(activity);
        // The page name is the activity's class name, so two instances of one activity class share
        // a timer key.
        startPage(activity, getPageName(activity));
    }

    private void startPage(Context context, String pageName) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6006, this, new Object[]{context, pageName}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // A null activity gives a null name, which is ignored here.
        if (TextUtils.isEmpty(pageName)) return;

        // With 100 open timers, new pages are not timed at all until endPage or a move to
        // background shrinks the map.
        if (sPageStartTimes.size() >= 100) {
            Logger.debug(LOG_TAG, "The number of page events exceeds the maximum value, current stack size = " +
                    sPageStartTimes.size() + " " + "max activity stack size = 100");
            return;
        }
        sCurrentPageId = pageName;
        // A repeated resume only logs; the put below overwrites the earlier start time, so the
        // page is timed from the latest resume.
        if (sPageStartTimes.containsKey(pageName)) {
            Logger.debug(LOG_TAG, "Duplicate PageID : " + pageName + ", onResume() repeated?");
        }
        sPageStartTimes.put(pageName, System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 6007, this, new Object[]{activity}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onActivityPaused(activity);
        endPage(activity, getPageName(activity));
    }

    private void endPage(Context context, String pageName) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6008, this, new Object[]{context, pageName}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (TextUtils.isEmpty(pageName)) return;

        // Removing the entry means each resume is reported at most once. A pause without a
        // recorded resume, such as one lost to the 100-entry cap or to the clear on background,
        // reports nothing.
        Long startTime = sPageStartTimes.remove(pageName);
        if (startTime == null) {
            Logger.debug(LOG_TAG, "Starttime for PageID:" + pageName + " not found, lost onResume()?");
            return;
        }
        // A pause of a page other than the last resumed one is logged but still reported.
        if (!TextUtils.equals(pageName, sCurrentPageId)) {
            Logger.debug(LOG_TAG, "Invalid invocation since previous onResume on diff page.");
        }

        trackPageUseTime(context, pageName, startTime, System.currentTimeMillis());
        sLastPageId = pageName;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 6009, this, new Object[]{activity}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onActivityStopped(activity);
        mActivityCount -= 1;
        // Only the stop that takes a foreground app to zero or fewer started activities moves it
        // to background; other stops just decrement the count.
        if (!(mState == State.FOREGROUND && mActivityCount <= 0)) return;
        mState = State.BACKGROUND;

        //每次进入后台时，置位报过燃点标志
        mAccountReported = false;
        mQruntimeReported = false;
        // On the move to background, listeners get onRelease.
        dispatchStop();
        // Uses this foreground session's start time before it is reset to 0 below.
        trackAppUseTime(activity, sAppStartTime, System.currentTimeMillis());
        sAppStartTime = 0;
        // Open page timers are dropped, so a pause arriving after this point finds no start time
        // and reports nothing.
        if (sPageStartTimes != null && sPageStartTimes.size() > 0) {
            sPageStartTimes.clear();
        }
        trackEvent(activity, "AppLife", "activate_app_to_background", "android");
    }

    private void trackPageUseTime(Context context, String pageName, long startTime, long endTime) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6010, this,
                    new Object[]{context, pageName, new Long(startTime), new Long(endTime)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Rejects a non-positive start time and an interval that does not move forward.
        if (startTime <= 0 || startTime >= endTime) {
            Logger.debug(LOG_TAG, "track page use time and page millis time invalid, [" + startTime + "," + endTime + "]");
            return;
        }
        long pageUseTime = endTime - startTime;
        // Keeps durations from 500 ms up to 86400000 ms (24 hours). Example: resume at 10000 and
        // pause at 10300 gives 300 ms, dropped as too short; pause at 70000 gives 60000 ms, sent
        // as use_time 60000.
        if (pageUseTime > 86400000L) {
            Logger.debug(LOG_TAG, "track page use time and page use time too long, pageUseTime = " +
                    pageUseTime);
            return;
        }
        if (pageUseTime < 500L) {
            Logger.debug(LOG_TAG, "track page use time and page use time too short, pageUseTime = " + pageUseTime);
            return;
        }

        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("use_time", pageUseTime);
        infoMap.put("page_name", pageName);

        trackEventWithInfo(context, "AppLife", "activate_page_time", "android", infoMap);
    }

    private void trackAppUseTime(Context context, long startTime, long endTime) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6011, this,
                    new Object[]{context, new Long(startTime), new Long(endTime)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Same window as page time; a startTime of 0, as left after each move to background, fails
        // this first check.
        if (startTime <= 0 || startTime >= endTime) {
            Logger.debug(LOG_TAG, "track app use time and app millis time invalid, [" + startTime + "," + endTime + "]");
            return;
        }
        long appUseTime = endTime - startTime;
        if (appUseTime > 86400000L) {
            Logger.debug(LOG_TAG, "track app use time and app use time too long, appUseTime = " + appUseTime);
            return;
        }
        if (appUseTime < 500L) {
            Logger.debug(LOG_TAG, "track app use time and app use time too short, appUseTime = " + appUseTime);
            return;
        }

        HashMap<String, Object> infoMap = new HashMap<>();
        // App time carries only use_time, with no page name.
        infoMap.put("use_time", appUseTime);

        trackEventWithInfo(context, "AppLife", "activate_app_time", "android", infoMap);
    }

    private void trackEvent(Context context, String pageName, String action, String platform) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6012, this,
                    new Object[]{context, pageName, action, platform}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Plain events carry no extended info.
        trackEventWithInfo(context, pageName, action, platform, null);
    }

    private void trackEventWithInfo(Context context, String pageName, String action, String platform, HashMap infoMap) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6013, this,
                    new Object[]{context, pageName, action, platform, infoMap}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The two trackers are checked independently, so one event can be sent twice, once to
        // each, or to neither.
        if (isDefaultTrackerEnabled()) {
            DataTracker.DataTrackerRequest request = DataTracker
                    .newEvent();
            request.page(pageName)
                    .event(action)
                    .platform(platform);
            // A null or empty map adds no extended info.
            if (infoMap != null && !infoMap.isEmpty()) {
                request.extendInfo(infoMap);
            }
            request.track();
        }

        if (isInnoTrackerEnabled()) {
            DataTracker.InnoDataTrackerRequest request = DataTracker
                    .newInnoEvent();
            request.page(pageName)
                    .event(action)
                    .platform(platform);
            if (infoMap != null && !infoMap.isEmpty()) {
                request.extendInfo(infoMap);
            }
            request.track();
        }
    }

    private boolean isInnoTrackerEnabled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6014, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        // Any exception while reading tracker configuration disables this tracker rather than
        // escaping into the lifecycle callback.
        try {
            String topicId = TrackerConfig.get().getProvider().getInnoTopic();
            String serverUrl = TrackerConfig.get().getProvider().getInnoServerAddress();
            // Requires both a topic and a server address, plus mode V3 or ALL.
            return !TextUtils.isEmpty(topicId)
                    && !TextUtils.isEmpty(serverUrl)
                    && shouldUseInnoTracker();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean shouldUseInnoTracker() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6015, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        // V3 and ALL enable the Inno tracker; V2 and NONE do not.
        return mActivateTracker == ActivateTracker.ALL ||
                mActivateTracker == ActivateTracker.V3;
    }

    private boolean isDefaultTrackerEnabled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6016, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        try {
            String topicId = TrackerConfig.get().getProvider().getDefaultTopic();
            String serverUrl = TrackerConfig.get().getProvider().getServerAddress();
            // Requires both a topic and a server address, plus mode V2 or ALL.
            return !TextUtils.isEmpty(topicId)
                    && !TextUtils.isEmpty(serverUrl)
                    && shouldUseDefaultTracker();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean shouldUseDefaultTracker() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6017, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        return mActivateTracker == ActivateTracker.ALL ||
                mActivateTracker == ActivateTracker.V2;
    }

    public String getPageName(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 6018, this, new Object[]{activity}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        // Uses the full class name including the package, so equal simple names in different
        // packages stay distinct.
        return activity == null ? null : activity.getClass().getName();
    }

    private void dispatchForeground() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6019, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Called on each move to foreground, cold or warm.
        for (LifecycleCallback callback : mListeners) {
            callback.onEnter();
        }
    }

    private void dispatchBackground() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6020, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        for (LifecycleCallback callback : mListeners) {
            callback.onExit();
        }
    }

    private void dispatchStop() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 6021, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Called on each move to background, before the session time is reported.
        for (LifecycleCallback callback : mListeners) {
            callback.onRelease();
        }
    }

    /**
     * Only two values exist; before the first start, mState holds null instead.
     */
    private enum State {
        FOREGROUND,
        BACKGROUND;

        public static MethodTrampoline sMethodTrampoline;
    }

}
