/*
 * Stores tracking events in a SQLite table, reads them back in batches and deletes them once
 * handled, by overriding the hooks of AbsTrackerService. The table name and the preference key for
 * pending ids both come from getStrategyKey, so each process and strategy gets its own data. Ids
 * whose deletion failed are saved as a comma-separated string in shared preferences.
 * clearTrackEvents writes or clears that string, and getBatchTrackEvents passes it to the query.
 */
package com.norvarel.platform.datatracker.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.platform.datatracker.TrackerConfig;
import com.norvarel.platform.datatracker.TrackerService;
import com.norvarel.platform.datatracker.db.AbsTrackerDatabaseManager;
import com.norvarel.platform.datatracker.db.TrackerDatabaseManager;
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

public class DelayTrackerService extends AbsTrackerService<TrackEvent> {
    private static final String SHARED_PREFERENCES_NAME = "data_tracker_shared_preferences";
    private static final String TABLE_NAME = "logs";
    private static final String TAG = DelayTrackerService.class.getSimpleName();
    private static final String KEY_TRACKER_EVENT = "key_tracker_event";
    /**
     * Static hook read at the start of every method. When it is set and its patch has skipCheck
     * true and async false, the method returns the patch payload and skips its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Not final so that getSharedPreferences can recreate it if it is null.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Name of the SQLite table this instance reads and writes. It depends on the process and the
     * strategy.
     */
    private final String mTableName;
    /**
     * Preference key holding ids of events whose deletion failed. It is derived the same way as
     * the table name, so each key pairs with its table.
     */
    private final String mTrackerEventSettings;

    /**
     * Both keys must be computed before createTable, because the table name depends on the process
     * and the strategy.
     */
    public DelayTrackerService(Context context, IStrategy strategy, TrackerService backupService) {
        super(context, strategy, backupService);
        mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        mTableName = getStrategyKey(context, strategy, TABLE_NAME);
        mTrackerEventSettings = getStrategyKey(context, strategy, KEY_TRACKER_EVENT);

        //init database and create table if necessary
        TrackerDatabaseManager.getInstance(context).createTable(mTableName);
    }

    /**
     * Appends the process suffix when running outside the application process, and the three
     * strategy numbers when the strategy is not the default. Example: origin "logs" in the
     * application process with max 50, period 120 and batch 10 gives
     * "logs_max50_period120_batch10", while the default strategy keeps plain "logs".
     */
    private String getStrategyKey(Context context, IStrategy strategy, String origin) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 7922, this, new Object[]{context, strategy, origin}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }

        String key = origin;
        // Only non-application processes get a suffix, which keeps their tables apart. An empty
        // suffix adds nothing.
        if (!ProcessUtils.isApplicationProcess(context)) {
            String suffix = getProcessNameSuffix(ProcessUtils.getProcessName(context));
            if (!TextUtils.isEmpty(suffix)) {
                key += "_" + suffix;
            }
        }

        // A null strategy also keeps the key without strategy numbers.
        if (strategy == null || isDefaultStrategy(strategy)) {
            return key;
        } else {
            key += ("_max" + strategy.getPostMaxEventCount() + "_period" + strategy.getPostPeriodSeconds() + "_batch" + strategy.getBatchEventCount());
        }

        return key;
    }

    /**
     * Compares the three values with the provider's strategy, or with a new DelayTrackerStrategy
     * when there is no provider or it returns null. Any difference means not default, and a null
     * input returns false.
     */
    private boolean isDefaultStrategy(IStrategy strategy) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 7923, this, new Object[]{strategy}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }

        if (strategy == null) {
            return false;
        }
        IStrategy defaultStrategy = null;
        IDataTrackerProvider provider = TrackerConfig.get().getProvider();
        if (provider != null) {
            defaultStrategy = provider.getTrackerStrategy();
        }
        if (defaultStrategy == null) {
            defaultStrategy = new DelayTrackerStrategy();
        }

        if (defaultStrategy.getPostMaxEventCount() != strategy.getPostMaxEventCount()) {
            return false;
        }

        if (defaultStrategy.getPostPeriodSeconds() != strategy.getPostPeriodSeconds()) {
            return false;
        }

        if (defaultStrategy.getBatchEventCount() != strategy.getBatchEventCount()) {
            return false;
        }

        return true;
    }

    @Override
    protected String getServerAddress() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 7924, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }

        // Delegates to the service from TrackerUtils, and no address is stored here.
        return TrackerUtils.getService().getServerAddress();
    }

    @Override
    protected HashMap<String, String> getPostHead(String contentType, String json) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 7925, this, new Object[]{contentType, json}, HashMap.class);
            if (patch.skipCheck && !patch.async) {
                return (HashMap<String, String>) patch.payload;
            }
        }

        return TrackerUtils.getPostHead(contentType, json);
    }

    @Override
    protected ExecutorService getTrackerScheduler() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 7926, this, new Object[0], ExecutorService.class);
            if (patch.skipCheck && !patch.async) {
                return (ExecutorService) patch.payload;
            }
        }

        // Returns the database manager's executor, so tracker work is scheduled on the same
        // executor as database operations.
        return TrackerDatabaseManager.sDBSchedulers;
    }

    @Override
    protected boolean addTrackEvent(TrackEvent event) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 7927, this, new Object[]{event}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }

        TrackerDatabaseManager.getInstance(mContext).saveLocal(mTableName, event, new AbsTrackerDatabaseManager.OnSQLiteOperationListener() {
            public static MethodTrampoline sMethodTrampoline;

            // Hands the drained events to the backup service when a save fails. If there is no
            // backup, they are dropped.
            @Override
            public void onFailed(List drainedData) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 7938, this, new Object[]{drainedData}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }

                TrackerService service = getBackupTrackerService();
                if (service == null) {
                    return;
                }

                service.onEvent(drainedData);
            }
        });
        return true;
    }

    @Override
    protected List<TrackEvent> getBatchTrackEvents(int maxCount) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 7928, this, new Object[]{Integer.valueOf(maxCount)}, List.class);
            if (patch.skipCheck && !patch.async) {
                return (List<TrackEvent>) patch.payload;
            }
        }

        long[] ids = getTrackerEvents();
        if (DataTracker.isDebug()) {
            TrackerLog.d(TAG, "get batch track events and redundancy ids = " + Arrays.toString(ids));
        }
        return TrackerDatabaseManager.getInstance(mContext).query(mTableName, maxCount, ids);
    }

    @Override
    protected boolean clearTrackEvents(List<TrackEvent> events) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 7929, this, new Object[]{events}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }

        ArrayList<Long> ids = getDbIds(events);
        // A null or empty list, or one holding only null events, returns false without touching
        // the database or preferences.
        if (ids == null || ids.size() == 0) {
            return false;
        }

        ArrayList<Long> exist = getTrackerEventList();
        if (exist != null && !exist.isEmpty()) {
            ids.addAll(exist);
        }

        long[] primitives = toLongArray(ids);
        if (DataTracker.isDebug()) {
            TrackerLog.d(TAG, "clear track events ids = " + Arrays.toString(primitives));
        }

        // On failure all merged ids are saved, not just the new ones, so older pending ids are
        // kept as well.
        boolean result =  TrackerDatabaseManager.getInstance(mContext).delete(mTableName, primitives);
        if (result) {
            resetTrackerEvents();
        } else {
            setTrackerEvents(primitives);
        }

        return  result;
    }

    @Override
    protected TrackEvent make(Map<String, Object> fields) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 7930, this, new Object[]{fields}, TrackEvent.class);
            if (patch.skipCheck && !patch.async) {
                return (TrackEvent) patch.payload;
            }
        }

        return TrackEvent.make(fields);
    }

    /**
     * Returns null rather than an empty array for a null or empty list, and unboxes each element
     * in order.
     */
    private long[] toLongArray(List<Long> lists) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 7931, this, new Object[]{lists}, long[].class);
            if (patch.skipCheck && !patch.async) {
                return (long[]) patch.payload;
            }
        }

        if (lists == null || lists.isEmpty()) {
            return null;
        }

        long[] primitives = new long[lists.size()];

        for (int index = 0; index < primitives.length; index++) {
            primitives[index] = lists.get(index);
        }

        return primitives;
    }

    /**
     * Skips null events, so the result can be empty even when the input is not.
     */
    private ArrayList<Long> getDbIds(List<TrackEvent> events) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 7932, this, new Object[]{events}, ArrayList.class);
            if (patch.skipCheck && !patch.async) {
                return (ArrayList<Long>) patch.payload;
            }
        }

        if (events == null || events.isEmpty()) {
            return null;
        }
        ArrayList<Long> ids = new ArrayList<>();
        for (int index = 0; index < events.size(); index++) {
            TrackEvent event = events.get(index);
            if (event == null) {
                continue;
            }

            ids.add(event.getDbId());
        }

        return ids;
    }

    private SharedPreferences getSharedPreferences() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 7933, this, new Object[0], SharedPreferences.class);
            if (patch.skipCheck && !patch.async) {
                return (SharedPreferences) patch.payload;
            }
        }

        // Recreates the preferences lazily. It returns null only when both the field and mContext
        // are null, and callers treat that as nothing saved.
        if (mSharedPreferences == null && mContext != null) {
            mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        }

        return mSharedPreferences;
    }

    /**
     * Parses the saved comma-separated ids into an array sized by the token count. Any unparsable
     * token makes the whole result null.
     */
    private long[] getTrackerEvents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 7934, this, new Object[0], long[].class);
            if (patch.skipCheck && !patch.async) {
                return (long[]) patch.payload;
            }
        }

        SharedPreferences preferences = getSharedPreferences();
        if (preferences == null) {
            return null;
        }

        String  events = preferences.getString(mTrackerEventSettings, "");
        if (TextUtils.isEmpty(events)) {
            return null;
        }

        StringTokenizer tokens = new StringTokenizer(events, ",");
        long[] ids = null;
        try {
            ids = new long[tokens.countTokens()];
            for (int index = 0; tokens.hasMoreElements(); index++) {
                ids[index] = Long.parseLong(tokens.nextToken());
            }
        } catch (Exception e) {
            ids = null;
            e.printStackTrace();
        }

        return ids;
    }

    /**
     * Same parsing as getTrackerEvents but into a list, which clearTrackEvents appends to the ids
     * it deletes.
     */
    private ArrayList<Long> getTrackerEventList() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 7935, this, new Object[0], ArrayList.class);
            if (patch.skipCheck && !patch.async) {
                return (ArrayList<Long>) patch.payload;
            }
        }

        SharedPreferences preferences = getSharedPreferences();
        if (preferences == null) {
            return null;
        }

        String  events = preferences.getString(mTrackerEventSettings, "");
        if (TextUtils.isEmpty(events)) {
            return null;
        }

        StringTokenizer tokens = new StringTokenizer(events, ",");
        ArrayList<Long> ids = null;
        try {
            ids = new ArrayList<>();
            while (tokens.hasMoreElements()) {
                ids.add(Long.parseLong(tokens.nextToken()));
            }
        } catch (Exception e) {
            ids = null;
            e.printStackTrace();
        }

        return ids;
    }

    private void resetTrackerEvents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 7936, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        SharedPreferences preferences = getSharedPreferences();
        if (preferences == null) {
            return;
        }

        // Skips the write when nothing is saved, avoiding a needless commit. commit writes
        // synchronously on the calling thread.
        String events = preferences.getString(mTrackerEventSettings, "");
        if (TextUtils.isEmpty(events)) {
            return;
        }

        preferences.edit().putString(mTrackerEventSettings, "").commit();
    }

    private void setTrackerEvents(long[] ids) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 7937, this, new Object[]{ids}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // A null or empty input leaves the saved value unchanged.
        if (ids == null || ids.length == 0) {
            return;
        }

        // Each id is followed by a comma, so [5, 6] becomes "5,6,". StringTokenizer skips the
        // trailing empty part when the ids are read back.
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < ids.length; index++) {
            builder.append(ids[index]).append(",");
        }

        SharedPreferences preferences = getSharedPreferences();
        if (preferences == null) {
            return;
        }

        preferences.edit().putString(mTrackerEventSettings, builder.toString()).commit();
    }
}
