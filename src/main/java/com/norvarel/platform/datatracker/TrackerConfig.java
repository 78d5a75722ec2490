/*
 * Keeps one process-wide tracking context: the application context, data provider, screen metrics,
 * current and previous page names, a session id and per-page start times. init builds the single
 * instance, and get throws until init has run. Activity lifecycle callbacks registered on the
 * Application drive it: the first activity start records screen values and a boot time, a stop may
 * mark the app as backgrounded and post usage time, and a later resume starts a new session if the
 * app stayed away more than 30 seconds. Every method first offers its call to sMethodTrampoline
 * and returns that result instead when the returned settings have skipCheck set and async clear.
 */
package com.norvarel.platform.datatracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.platform.datatracker.lifecycle.ActivityLifecycleCallbacksAdapter;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Map;
import java.util.UUID;

public class TrackerConfig {
    private static TrackerConfig mInstance;
    private Context mContext;
    private static final String TAG = "TrackerConfig";
    /**
     * Static hook consulted at the top of every method; while it is null each method runs only its
     * own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * 屏幕高度和宽度
     */
    private String mScreenWith;
    /**
     * Width, height and physical diagonal are filled lazily on the first activity start and kept
     * once non-empty.
     */
    private String mScreenHeight;
    private String mScreenSize;
    /**
     * Id of the page that is current now; it becomes mRefererId when a different page is set.
     */
    private String mNextId;
    /**
     * Name of the current page, which starts as the default page name so the setReferer(null,
     * null) call made by init moves the default name into mReferer.
     */
    private String mNext = REFERER_DEFAULT_PAGE_NAME;
    private static final String REFERER_DEFAULT_PAGE_NAME = "default_page";
    /**
     * 上一级页面ID
     */
    private String mRefererId;
    /**
     * Name of the page before the current one; getReferer reports the default name while it is
     * empty.
     */
    private String mReferer;

    /**
     * app session ID
     */
    private String mSessionId;
    private IDataTrackerProvider dataTrackerProvider;
    /**
     * Start times by page key, each in epoch milliseconds; getPageTimestamp reads and removes an
     * entry in one call.
     */
    private Map<String, Long> stayTimeMap = new ArrayMap<>();

    /**
     * Set once per instance when the first activity starts, and used as the base for the usage
     * time posted on each hide.
     */
    private long bootTimestamp;
    /**
     * Time the app was last hidden; enterForeground compares against it to decide whether the
     * session has expired.
     */
    private long enterBackTimestamp;
    /**
     * Counts started activities: incremented after each start on the thread pool and decremented
     * on each stop.
     */
    int mCount = 0;
    /**
     * Guards onAppBoot so that it runs at most once, even if mCount later drops back to zero.
     */
    private boolean mBooted;
    private ActivityLifecycleCallbacksAdapter activityLifecycleCallbacks;
    /**
     * Set when a stop hides the UI, and cleared by the next resume, which then calls
     * enterForeground.
     */
    boolean isEnterBackground;

    /**
     * The callback object is built before setContext so that a non-null adapter is registered, and
     * a first session id exists before any caller asks for one.
     */
    private TrackerConfig(Context context, IDataTrackerProvider provider) {

        mContext = context;
        dataTrackerProvider = provider;
        initActivityLifecycleCallback();
        setContext(context);
        generateNewSessionId();
    }

    /**
     * Throws IllegalArgumentException rather than creating an instance, so init must have run with
     * a context first.
     */
    public static synchronized TrackerConfig get() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(41, 7754, null, new Object[]{}, TrackerConfig.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return (TrackerConfig) magicPatch.payload;
            }
        }
        if (mInstance == null) {
            throw new IllegalArgumentException("TrackerConfig mInstance is null.");
        }
        return mInstance;
    }


    /**
     * Later calls return without effect, so the first context and provider win. The
     * setReferer(null, null) call shifts the default page name into the referer, leaving the
     * current page null.
     */
    public static void init(Context context, IDataTrackerProvider provider) {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(9, 7755, null, new Object[]{context, provider}, void.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return;
            }
        }

        if (mInstance != null) {//初始化一次
            return;
        }
        mInstance = new TrackerConfig(context, provider);
        mInstance.setReferer(null, null);
    }

    /**
     * Falls back to a DefaultDataTrackerProvider when none was given. The second null check inside
     * the lock on DataTracker.class keeps two threads from each creating one.
     */
    public IDataTrackerProvider getProvider() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7756, this, new Object[0], IDataTrackerProvider.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return (IDataTrackerProvider) magicPatch.payload;
            }
        }

        if (dataTrackerProvider == null) {
            synchronized (DataTracker.class) {
                if (dataTrackerProvider == null) {
                    dataTrackerProvider = new DefaultDataTrackerProvider();
                }
            }
        }
        return dataTrackerProvider;
    }

    /**
     * Prefers the application context, so no Activity is held by this instance; lifecycle
     * callbacks are registered only when the kept context is an Application. A null argument
     * leaves everything unchanged.
     */
    public void setContext(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7757, this, new Object[]{context}, void.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return;
            }
        }
        if (null == context) return;
        Context app = context.getApplicationContext();
        if (null != app) {
            mContext = app;
        } else if (null != context) {
            mContext = context;
        }
        if (null != mContext && mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

    }

    public Context getContext() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7758, this, new Object[0], Context.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return (Context) magicPatch.payload;
            }
        }
        return mContext;
    }


    public String getScreenWith() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7759, this, new Object[0], String.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return (String) magicPatch.payload;
            }
        }
        return mScreenWith;
    }


    public String getScreenHeight() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7760, this, new Object[0], String.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return (String) magicPatch.payload;
            }
        }
        return mScreenHeight;
    }


    public String getScreenSize() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7761, this, new Object[0], String.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return (String) magicPatch.payload;
            }
        }
        return mScreenSize;
    }


    /**
     * Changes nothing when the page equals the current one, so repeated calls for one page keep
     * its true predecessor. Example: current "default_page", setReferer("home") gives referer
     * "default_page" and current "home"; calling setReferer("home") again leaves both.
     */
    public void setReferer(String referer) {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7762, this, new Object[]{referer}, void.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return;
            }
        }
        if (!TextUtils.equals(mNext, referer)) {
            mReferer = mNext;
            mNext = referer;
        }
    }

    /**
     * Same shift as the one-argument form, also moving the current id into mRefererId and storing
     * the new id; the ids move only when the page names differ.
     */
    public void setReferer(String referer, String refererId) {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7763, this, new Object[]{referer, refererId}, void.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return;
            }
        }
        if (!TextUtils.equals(mNext, referer)) {
            mReferer = mNext;
            mRefererId = mNextId;
            mNext = referer;
            mNextId = refererId;
        }
    }

    public String getReferer() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7764, this, new Object[0], String.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return (String) magicPatch.payload;
            }
        }
        return TextUtils.isEmpty(mReferer) ? REFERER_DEFAULT_PAGE_NAME : mReferer;
    }

    public String getRefererId() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7765, this, new Object[0], String.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return (String) magicPatch.payload;
            }
        }
        return mRefererId;
    }


    public String getSessionId() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7766, this, new Object[0], String.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return (String) magicPatch.payload;
            }
        }
        // An empty id is replaced by a fresh one, so callers never receive an empty session id.
        return TextUtils.isEmpty(mSessionId) ? generateNewSessionId() : mSessionId;
    }

    /**
     * A second call for the same key overwrites the earlier start time.
     */
    public void addPageTimestamp(String urlScheme) {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7767, this, new Object[]{urlScheme}, void.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return;
            }
        }
        if (stayTimeMap == null) {
            stayTimeMap = new ArrayMap<>();
        }
        stayTimeMap.put(urlScheme, System.currentTimeMillis());
    }


    /**
     * Returns the stored start time and removes it, so a second call for the same key, or a key
     * never added, returns 0.
     */
    public long getPageTimestamp(String urlScheme) {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7768, this, new Object[]{urlScheme}, long.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return (Long) magicPatch.payload;
            }
        }
        if (stayTimeMap == null) {
            stayTimeMap = new ArrayMap<>();
        }
        Long time = stayTimeMap.get(urlScheme);
        stayTimeMap.remove(urlScheme);
        return time != null ? time : 0;
    }

    /**
     * Runs on a pool thread for each started activity. Screen values are read only while still
     * empty, so an empty result from getScreenPhysicalSize is tried again on the next start.
     */
    final void onActStarted(Activity activity) {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(2, 7769, this, new Object[]{activity}, void.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return;
            }
        }
        if (TextUtils.isEmpty(mScreenWith)) {
            mScreenWith = DeviceUtil.getScreenWidthString(activity);
        }

        if (TextUtils.isEmpty(mScreenHeight)) {
            mScreenHeight = DeviceUtil.getScreenHeightString(activity);
        }

        if (TextUtils.isEmpty(mScreenSize)) {
            mScreenSize = getScreenPhysicalSize(activity);
        }
        // Only the first start with no activity counted and no boot yet records the boot.
        if (mCount == 0 && !mBooted) {
            mBooted = true;
            onAppBoot();
        }
        mCount++;
    }

    private void initActivityLifecycleCallback() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(2, 7770, this, new Object[0], void.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return;
            }
        }
        if (activityLifecycleCallbacks == null) {
            activityLifecycleCallbacks = new ActivityLifecycleCallbacksAdapter() {
                @Override
                public void onActivityStarted(final Activity activity) {
                    if (sMethodTrampoline != null) {
                        PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7776, this, new Object[]{activity}, void.class);
                        if (magicPatch.skipCheck && !magicPatch.async) {
                            return;
                        }
                    }
                    super.onActivityStarted(activity);

                    // The handling is moved off the calling thread, so mCount and the screen
                    // fields are updated asynchronously with respect to the stop and resume
                    // callbacks.
                    ThreadPool.getInstance().execute(() -> {
                        if (sMethodTrampoline != null) {
                            PatchSettings magicPatch = sMethodTrampoline.invoke(4098, 7779, this, new Object[]{activity}, void.class);
                            if (magicPatch.skipCheck && !magicPatch.async) {
                                return;
                            }
                        }
                        TrackerConfig.this.onActStarted(activity);
                    });
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (sMethodTrampoline != null) {
                        PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7777, this, new Object[]{activity}, void.class);
                        if (magicPatch.skipCheck && !magicPatch.async) {
                            return;
                        }
                    }
                    super.onActivityResumed(activity);
                    // Only a resume that follows a hiding stop counts as returning to the
                    // foreground; resumes between activities inside the app do not.
                    if (TrackerConfig.this.isEnterBackground) {
                        TrackerConfig.this.isEnterBackground = false;
                        TrackerConfig.this.enterForeground();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (sMethodTrampoline != null) {
                        PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7778, this, new Object[]{activity}, void.class);
                        if (magicPatch.skipCheck && !magicPatch.async) {
                            return;
                        }
                    }
                    super.onActivityStopped(activity);
                    // The app is treated as hidden only when lookForeground does not return 100;
                    // the decrement happens on every stop either way.
                    TrackerConfig.this.mCount--;
                    if (lookForeground(activity) != 100) {
                        TrackerConfig.this.isEnterBackground = true;
                        TrackerConfig.this.onUIHidden();
                    }
                }
            };
        }
    }


    /**
     * Exceptions from posting are swallowed, so a failure there never reaches the lifecycle
     * callback.
     */
    private void onAppBoot() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(2, 7771, this, new Object[0], void.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return;
            }
        }
        bootTimestamp = System.currentTimeMillis();
        try {
            DataTracker.get().post();
        } catch (Exception e) {
        }
    }


    final void enterForeground() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(2, 7772, this, new Object[0], void.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return;
            }
        }
        long foregroundTimestamp = System.currentTimeMillis();
        // Example: hidden at t, back at t + 45000 ms gives 45000 > 30000 and a new session id;
        // back at t + 20000 keeps the old id.
        if (foregroundTimestamp - enterBackTimestamp > 30 * 1000) {
            generateNewSessionId();
        }
    }


    final void onUIHidden() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(2, 7773, this, new Object[0], void.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return;
            }
        }
        try {
            enterBackTimestamp = System.currentTimeMillis();
            // Usage time is milliseconds since boot, not since the last foreground. Example: boot
            // at 1000 and hidden at 61000 posts 60000. It is posted before the general post call,
            // and any exception from either is swallowed.
            DataTracker.get().postAppUseTime(enterBackTimestamp - bootTimestamp);
            DataTracker.get().post();
        } catch (Exception e) {
        }


    }


    /**
     * Synchronized so that concurrent regeneration cannot interleave the write and the returned
     * value; removing the dashes leaves 32 hex characters.
     */
    private synchronized String generateNewSessionId() {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(34, 7774, this, new Object[0], String.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return (String) magicPatch.payload;
            }
        }
        mSessionId = UUID.randomUUID().toString().replace("-", "");
        return mSessionId;
    }


    public String getScreenPhysicalSize(Activity activity) {
        if (sMethodTrampoline != null) {
            PatchSettings magicPatch = sMethodTrampoline.invoke(1, 7775, this, new Object[]{activity}, String.class);
            if (magicPatch.skipCheck && !magicPatch.async) {
                return (String) magicPatch.payload;
            }
        }
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Diagonal in pixels divided by pixels per inch (160 times density), to one decimal.
            // Example: 1080 by 1920 at density 3 gives about 2202.9 / 480 = 4.59, formatted as
            // "4.6".
            return String.format("%.1f", Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2)) / (160 * dm.density));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading the display metrics throws; the empty string lets onActStarted
        // try again on a later start.
        return "";
    }


}
