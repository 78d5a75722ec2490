/*
 * Stores Inno tracking events in a local SQLite table through InnoTrackerDatabaseManager, reads
 * them back in batches for AbsTrackerService to post, and deletes the rows once posted. The table
 * name and the preferences key get a suffix for the process and for any non-default strategy, so
 * each such combination keeps its own storage. When a delete fails, the ids are kept as a
 * comma-separated string in SharedPreferences. The next batch query passes them along, and the
 * next clear deletes them together with the new ids, emptying the string once a delete succeeds.
 * Events that cannot be saved are handed to the backup TrackerService.
 */
package com.norvarel.platform.datatracker.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.platform.datatracker.InnoTrackEvent;
import com.norvarel.platform.datatracker.TrackerConfig;
import com.norvarel.platform.datatracker.TrackerService;
import com.norvarel.platform.datatracker.db.AbsTrackerDatabaseManager;
import com.norvarel.platform.datatracker.db.InnoTrackerDatabaseManager;
import com.norvarel.platform.datatracker.utils.TrackerLog;
import com.norvarel.platform.datatracker.utils.TrackerUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;

/**
 * Desc: 创新行为点（延迟上报，先存本地数据库）
 */
public class InnoDelayTrackerService extends AbsTrackerService<InnoTrackEvent> {

    private final static String TAG = "InnoDelayTrackerService";

    private static final String SHARED_PREFERENCES_NAME = "inno_data_tracker_shared_preferences";

    private static final String TABLE_NAME = "inno_logs";

    private static final String KEY_INNO_TRACKER_EVENT = "key_inno_tracker_event";

    /**
     * When non-null, each method of this class first calls invoke on it; if the returned
     * PatchSettings has skipCheck set and async unset, the method returns its payload (or simply
     * returns, for void methods) instead of running its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Not final because getSharedPreferences reopens it lazily if it is ever null.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Name of this instance's table, derived from "inno_logs" by getStrategyKey and created in the
     * constructor.
     */
    private final String mTableName;

    /**
     * Preference key under which the ids of rows whose deletion failed are kept as a string like
     * "5,6,3,".
     */
    private final String mInnoTrackerEventSettings;

    public InnoDelayTrackerService(Context context, IStrategy strategy, TrackerService backupTrackerService) {
        super(context, strategy, backupTrackerService);

        mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Example: in a non-application process whose getProcessNameSuffix result is "push", with
        // a non-default strategy of max 100, period 30 and batch 20, the name becomes
        // "inno_logs_push_max100_period30_batch20".
        mTableName = getStrategyKey(context, strategy, TABLE_NAME);
        mInnoTrackerEventSettings = getStrategyKey(context, strategy, KEY_INNO_TRACKER_EVENT);

        // The table must exist before addTrackEvent saves to it or getBatchTrackEvents queries it.
        InnoTrackerDatabaseManager.getInstance(context).createTable(mTableName);
    }

    /**
     * Builds a storage name from defKey by appending "_" plus the process suffix, then the
     * strategy's three values, so that instances with different processes or strategies do not
     * read or delete each other's rows.
     */
    private String getStrategyKey(Context context, IStrategy strategy, String defKey) {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[3];
            params[0] = context;
            params[1] = strategy;
            params[2] = defKey;
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7942, this, params, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        String key = defKey;
        // The main application process keeps the bare key; an empty suffix adds nothing.
        if (!ProcessUtils.isApplicationProcess(context)) {
            String processName = getProcessNameSuffix(ProcessUtils.getProcessName(context));
            if (!TextUtils.isEmpty(processName)) {
                key += "_" + processName;
            }
        }
        // A null or default strategy leaves the key unchanged, so every instance in a process
        // using the default values shares one table and one preference key.
        if (strategy != null && !isDefaultStrategy(strategy)) {
            key += "_max" + strategy.getPostMaxEventCount() + "_period" + strategy.getPostPeriodSeconds() + "_batch" + strategy.getBatchEventCount();
        }
        return key;
    }

    /**
     * Reports true only when max event count, post period and batch count all equal those of the
     * provider's strategy. A new DelayTrackerStrategy is used when there is no provider or it has
     * no strategy. A null argument gives false.
     */
    private boolean isDefaultStrategy(IStrategy strategy) {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[1];
            params[0] = strategy;
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7943, this, params, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }

        if (strategy == null) {
            return false;
        }
        IDataTrackerProvider provider = TrackerConfig.get().getProvider();
        IStrategy providerStrategy = (provider == null) ? null : provider.getTrackerStrategy();
        if (providerStrategy == null) {
            providerStrategy = new DelayTrackerStrategy();
        }
        if (providerStrategy.getPostMaxEventCount() != strategy.getPostMaxEventCount()) {
            return false;
        }
        if (providerStrategy.getPostPeriodSeconds() != strategy.getPostPeriodSeconds()) {
            return false;
        }
        if (providerStrategy.getBatchEventCount() != strategy.getBatchEventCount()) {
            return false;
        }
        return true;
    }

    @Override
    protected String getServerAddress() {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[0];
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7944, this, params, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        return TrackerUtils.getService().getInnoServerAddress();
    }

    @Override
    protected HashMap<String, String> getPostHead(String postToken, String postSecret) {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[2];
            params[0] = postToken;
            params[1] = postSecret;
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7945, this, params, HashMap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (HashMap<String, String>) patchSettings.payload;
            }
        }

        return TrackerUtils.getInnoPostHead(postToken, postSecret);
    }

    @Override
    protected ExecutorService getTrackerScheduler() {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[0];
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7946, this, params, ExecutorService.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ExecutorService) patchSettings.payload;
            }
        }

        // Returns the executor that InnoTrackerDatabaseManager exposes rather than one owned by
        // this instance.
        return InnoTrackerDatabaseManager.sDBSchedulers;
    }

    @Override
    protected boolean addTrackEvent(InnoTrackEvent innoTrackEvent) {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[1];
            params[0] = innoTrackEvent;
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7947, this, params, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }

        // Returns true whatever the outcome of the save; a failure is only reported later through
        // onFailed with the events that were not stored.
        InnoTrackerDatabaseManager.getInstance(mContext).saveLocal(mTableName, innoTrackEvent, new AbsTrackerDatabaseManager.OnSQLiteOperationListener<List<InnoTrackEvent>>() {
            // The listener has its own static trampoline, separate from the outer class's field.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onFailed(List<InnoTrackEvent> innoTrackEvents) {
                if (sMethodTrampoline != null) {
                    Object[] params = new Object[1];
                    params[0] = innoTrackEvents;
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7958, this, params, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                // hand the events that could not be stored to the backup service
                TrackerService innoTrackerService = getBackupTrackerService();
                // With no backup service the unsaved events are dropped.
                if (innoTrackerService == null) {
                    return;
                }
                innoTrackerService.onEvent(innoTrackEvents);
            }
        });
        return true;
    }

    @Override
    protected List<InnoTrackEvent> getBatchTrackEvents(int batchCount) {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[1];
            params[0] = batchCount;
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7948, this, params, List.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (List<InnoTrackEvent>) patchSettings.payload;
            }
        }

        // Null when nothing is stored or the stored string fails to parse; otherwise these earlier
        // failed-delete ids go to query along with batchCount.
        long[] ids = getInnoTrackerEvents();
        if (DataTracker.isDebug()) {
            TrackerLog.d(TAG,  "inno delay tracker get batch track events and redundancy ids = " + Arrays.toString(ids));
        }
        return InnoTrackerDatabaseManager.getInstance(mContext).query(mTableName, batchCount, ids);
    }

    @Override
    protected boolean clearTrackEvents(List<InnoTrackEvent> postedEvents) {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[1];
            params[0] = postedEvents;
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7949, this, params, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }

        // No usable ids means nothing is deleted, false is returned, and the stored retry ids are
        // left as they were.
        ArrayList<Long> ids = getDbIds(postedEvents);
        if (ids == null || ids.size() == 0) {
            return false;
        }

        // also retry ids whose deletion failed earlier
        ArrayList<Long> redundancyIds = getInnoTrackerEventList();
        // Example: posted events with ids 5 and 6 plus a stored string "3," give a delete of [5,
        // 6, 3].
        if (redundancyIds != null && !redundancyIds.isEmpty()) {
            ids.addAll(redundancyIds);
        }
        long[] idArray = toLongArray(ids);
        if (DataTracker.isDebug()) {
            TrackerLog.d(TAG,  "inno delay tracker clear track events ids = " + Arrays.toString(idArray));
        }
        boolean success = InnoTrackerDatabaseManager.getInstance(mContext).delete(mTableName, idArray);
        // On success the stored string is emptied. On failure it is overwritten with the whole
        // array, which already holds the earlier stored ids, so none are lost; in the example it
        // becomes "5,6,3,".
        if (success) {
            resetInnoTrackerEvents();
        } else {
            setInnoTrackerEvents(idArray);
        }
        return success;
    }

    @Override
    protected InnoTrackEvent make(Map<String, Object> params) {
        if (sMethodTrampoline != null) {
            Object[] params1 = new Object[1];
            params1[0] = params;
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7950, this, params1, InnoTrackEvent.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (InnoTrackEvent) patchSettings.payload;
            }
        }

        return InnoTrackEvent.make(params);
    }

    /**
     * Unboxes the list into a primitive array in the same order; null or empty input gives null.
     */
    private long[] toLongArray(List<Long> ids) {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[1];
            params[0] = ids;
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7951, this, params, long[].class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long[]) patchSettings.payload;
            }
        }

        if (ids == null || ids.isEmpty()) {
            return null;
        }

        long[] idArray = new long[ids.size()];
        for (int i = 0; i < idArray.length; i++) {
            idArray[i] = ids.get(i);
        }
        return idArray;
    }

    /**
     * Collects each posted event's database id, skipping null events, so the result can be empty
     * even for a non-empty list; the caller treats empty like null.
     */
    private ArrayList<Long> getDbIds(List<InnoTrackEvent> postedEvents) {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[1];
            params[0] = postedEvents;
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7952, this, params, ArrayList.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ArrayList<Long>) patchSettings.payload;
            }
        }

        if (postedEvents == null || postedEvents.isEmpty()) {
            return null;
        }

        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < postedEvents.size(); i++) {
            InnoTrackEvent innoTrackEvent = postedEvents.get(i);
            if (innoTrackEvent != null) {
                long dbId = innoTrackEvent.getDbId();
                ids.add(dbId);
            }
        }
        return ids;
    }

    private SharedPreferences getSharedPreferences() {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[0];
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7953, this, params, SharedPreferences.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (SharedPreferences) patchSettings.payload;
            }
        }

        // Reopened only when both the cached instance is missing and a context is available;
        // otherwise the cached value, possibly null, is returned.
        if (mSharedPreferences == null && mContext != null) {
            mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * Parses the stored string into a long array. StringTokenizer skips the trailing comma that
     * setInnoTrackerEvents writes, so "5,6,3," gives three tokens. Any token that fails
     * Long.parseLong makes the whole result null.
     */
    private long[] getInnoTrackerEvents() {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[0];
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7954, this, params, long[].class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long[]) patchSettings.payload;
            }
        }

        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return null;
        }

        String ids = sp.getString(mInnoTrackerEventSettings, "");
        if (TextUtils.isEmpty(ids)) {
            return null;
        }

        long[] idArray = null;
        StringTokenizer tokenizer = new StringTokenizer(ids, ",");
        try {
            int i = 0;
            idArray = new long[tokenizer.countTokens()];
            while (tokenizer.hasMoreElements()) {
                idArray[i] = Long.parseLong(tokenizer.nextToken());
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            idArray = null;
        }
        return idArray;
    }

    /**
     * Same parse as getInnoTrackerEvents but into an ArrayList, which clearTrackEvents can append
     * to the posted ids; a bad token again yields null.
     */
    private ArrayList<Long> getInnoTrackerEventList() {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[0];
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7955, this, params, ArrayList.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ArrayList<Long>) patchSettings.payload;
            }
        }

        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return null;
        }

        String ids = sp.getString(mInnoTrackerEventSettings, "");
        if (TextUtils.isEmpty(ids)) {
            return null;
        }

        ArrayList<Long> idArray = null;
        StringTokenizer tokenizer = new StringTokenizer(ids, ",");
        try {
            idArray = new ArrayList<>();
            while (tokenizer.hasMoreElements()) {
                idArray.add(Long.valueOf(tokenizer.nextToken()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            idArray = null;
        }
        return idArray;
    }

    private void resetInnoTrackerEvents() {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[0];
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7956, this, params, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return;
        }

        // Skips the write when the string is already empty; commit writes synchronously on the
        // calling thread.
        String ids = sp.getString(mInnoTrackerEventSettings, "");
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        sp.edit().putString(mInnoTrackerEventSettings, "").commit();
    }

    /**
     * Writes each id followed by a comma, e.g. [5, 6, 3] becomes "5,6,3,". A null or empty array
     * leaves the previous value untouched.
     */
    private void setInnoTrackerEvents(long[] trackIds) {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[1];
            params[0] = trackIds;
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7957, this, params, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (trackIds == null || trackIds.length == 0) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < trackIds.length; i++) {
            builder.append(trackIds[i]).append(",");
        }
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return;
        }
        sp.edit().putString(mInnoTrackerEventSettings, builder.toString()).commit();
    }
}
