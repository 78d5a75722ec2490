/*
 * Queues command tracking events in a local SQLite table, hands batches of them to the base
 * tracker service for posting, and deletes the rows once they have been sent. The table name and a
 * preferences key are both derived per process and per strategy, so services with different
 * strategies or in different processes keep separate tables and separate retry lists. When
 * deleting sent rows fails, their ids are saved as a comma-separated string in shared preferences.
 * The next batch query receives those ids, the next clear merges them into its delete, and a
 * successful delete empties the saved list. Rows that cannot be saved locally are passed to the
 * backup tracker instead.
 */
package com.norvarel.platform.datatracker.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.platform.datatracker.CmdTrackEvent;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.platform.datatracker.TrackerConfig;
import com.norvarel.platform.datatracker.TrackerService;
import com.norvarel.platform.datatracker.db.AbsTrackerDatabaseManager;
import com.norvarel.platform.datatracker.db.CmdTrackerDatabaseManager;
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
 * 指令上报服务
 */
public class CmdDelayTrackerService extends AbsTrackerService<CmdTrackEvent> {
    /**
     * Patch hook checked at the top of every method below. When it is set and returns settings
     * with skipCheck true and async false, the method returns the payload (or simply returns, for
     * void methods) instead of running its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    private static final String TAG = CmdDelayTrackerService.class.getSimpleName();
    // 指令上报的缓存表名
    private static final String TABLE_NAME = "cmd_logs";
    /**
     * One preferences file holds the leftover-id lists of every instance, and each instance writes
     * only under its own key, mCmdTrackerEventSettings.
     */
    private static final String SHARED_PREFERENCES_NAME = "cmd_data_tracker_shared_preferences";
    /**
     * Base name of that per-instance key; getStrategyKey decorates it the same way as TABLE_NAME.
     */
    private static final String KEY_CMD_TRACKER_EVENT = "key_cmd_tracker_event";
    /**
     * Not final, so getSharedPreferences can reopen the file if this is ever null.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Derived table name; every save, query and delete of this instance goes to this table.
     */
    private final String mTableName;
    /**
     * Preferences key under which the ids whose delete failed are stored.
     */
    private final String mCmdTrackerEventSettings;

    public CmdDelayTrackerService(Context context, IStrategy strategy, TrackerService backupTracker) {
        super(context, strategy, backupTracker);
        mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Both names come from the same derivation, so for a given process and strategy a table
        // and its leftover-id list are always paired.
        mTableName = getStrategyKey(context, strategy, TABLE_NAME);
        mCmdTrackerEventSettings = getStrategyKey(context, strategy, KEY_CMD_TRACKER_EVENT);
        // The table is created here, before any event can be saved into it or queried from it.
        CmdTrackerDatabaseManager.getInstance(context).createTable(mTableName);
    }

    /**
     * Builds a name from key. Outside the main application process a suffix from the process name
     * is appended, and unless the strategy is null or equal to the default one, its three limits
     * are appended too. For example, a non-default strategy with max 20, period 60 and batch 20 in
     * the main process turns cmd_logs into cmd_logs_max20_period60_batch20.
     */
    private String getStrategyKey(Context context, IStrategy strategy, String key) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7890, this, new Object[]{context, strategy, key}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        // Keeps processes from sharing one table and one leftover list; an empty suffix leaves the
        // key unchanged.
        if (!ProcessUtils.isApplicationProcess(context)) {
            String processName = ProcessUtils.getProcessName(context);
            String suffix = getProcessNameSuffix(processName);
            if (!TextUtils.isEmpty(suffix)) {
                key = key + "_" + suffix;
            }
        }
        // The default strategy keeps the plain key, so its table name does not change with the
        // default limit values.
        if (strategy == null || isDefaultStrategy(strategy)) {
            return key;
        }
        return key + "_max" + strategy.getPostMaxEventCount()
               + "_period" + strategy.getPostPeriodSeconds()
               + "_batch" + strategy.getBatchEventCount();
    }

    /**
     * Treats a strategy as default when its post max count, post period and batch count all equal
     * those of the provider's strategy. When there is no provider, or the provider's strategy is
     * null, a new DelayTrackerStrategy is compared instead. A null argument counts as not default.
     */
    private boolean isDefaultStrategy(IStrategy strategy) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7891, this, new Object[]{strategy}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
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
        return defaultStrategy.getBatchEventCount() == strategy.getBatchEventCount();
    }

    @Override
    protected String getServerAddress() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7892, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        // Uses the same command server address as CmdInstantTrackerService.
        return TrackerUtils.getService().getCmdServerAddress();
    }

    @Override
    protected HashMap<String, String> getPostHead(String contentType, String body) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7893, this, new Object[]{contentType, body}, HashMap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (HashMap<String, String>) patchSettings.payload;
            }
        }

        return TrackerUtils.getCmdPostHead(contentType, body);
    }

    @Override
    protected ExecutorService getTrackerScheduler() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7894, this, new Object[0], ExecutorService.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ExecutorService) patchSettings.payload;
            }
        }

        // Runs on the database manager's shared scheduler rather than on a thread of its own.
        return CmdTrackerDatabaseManager.sDBSchedulers;
    }

    /**
     * Always reports success right away. The row is saved through saveLocal, and if that write
     * fails the listener passes the failed data to the backup tracker, or drops it when there is
     * none.
     */
    @Override
    protected boolean addTrackEvent(CmdTrackEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7895, this, new Object[]{event}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }

        CmdTrackerDatabaseManager.getInstance(mContext).saveLocal(mTableName, event, new AbsTrackerDatabaseManager.OnSQLiteOperationListener() {
            // Separate hook for the anonymous listener, checked in onFailed the same way as the
            // class's own hook.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onFailed(List data) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7906, this, new Object[]{data}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                TrackerService backupTrackerService = getBackupTrackerService();
                if (backupTrackerService == null) {
                    return;
                }
                backupTrackerService.onEvent(data);
            }
        });
        return true;
    }

    /**
     * Returns up to count rows of this table, and also passes to the query the ids left over from
     * an earlier failed delete.
     */
    @Override
    protected List<CmdTrackEvent> getBatchTrackEvents(int count) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7896, this, new Object[]{count}, List.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (List<CmdTrackEvent>) patchSettings.payload;
            }
        }

        long[] ids = getCmdTrackerEvents();
        if (DataTracker.isDebug()) {
            TrackerLog.d(TAG, "cmd delay tracker get batch track events and redundancy ids = " + Arrays.toString(ids));
        }
        return CmdTrackerDatabaseManager.getInstance(mContext).query(mTableName, count, ids);
    }

    /**
     * Deletes the rows of a posted batch together with any ids saved from earlier failed deletes,
     * and returns false without touching the table when the batch yields no ids. Example: batch
     * ids 5 and 6 with the saved string "3," delete [5, 6, 3]. On success the saved string is
     * cleared; on failure it becomes "5,6,3,", so those rows are tried again next time.
     */
    @Override
    protected boolean clearTrackEvents(List<CmdTrackEvent> body) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7897, this, new Object[]{body}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }

        ArrayList<Long> ids = getDbIds(body);
        if (ids == null || ids.size() == 0) {
            return false;
        }
        // Merging the leftovers lets one successful delete also remove the rows from earlier
        // failures.
        ArrayList<Long> existIds = getCmdTrackerEventList();
        if (existIds != null && !existIds.isEmpty()) {
            ids.addAll(existIds);
        }

        long[] idsArray = toLongArray(ids);
        if (DataTracker.isDebug()) {
            TrackerLog.d(TAG, "cmd delay tracker clear track events ids = " + Arrays.toString(idsArray));
        }
        boolean result = CmdTrackerDatabaseManager.getInstance(mContext).delete(mTableName, idsArray);
        if (result) {
            resetCmdTrackerEvents();
        } else {
            setCmdTrackerEvents(idsArray);
        }
        return result;
    }

    @Override
    protected CmdTrackEvent make(Map<String, Object> data) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7898, this, new Object[]{data}, CmdTrackEvent.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (CmdTrackEvent) patchSettings.payload;
            }
        }

        return CmdTrackEvent.make(data);
    }

    /**
     * Unboxes the list into an array; null or empty input gives null.
     */
    private long[] toLongArray(List<Long> ids) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7899, this, new Object[]{ids}, long[].class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long[]) patchSettings.payload;
            }
        }

        if (ids == null || ids.isEmpty()) {
            return null;
        }
        long[] results = new long[ids.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = ids.get(i);
        }
        return results;
    }

    /**
     * Collects each event's database id and skips null events. Null or empty input gives null,
     * while a list of only nulls gives an empty list, which clearTrackEvents also treats as
     * nothing to delete.
     */
    private ArrayList<Long> getDbIds(List<CmdTrackEvent> events) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7900, this, new Object[]{events}, ArrayList.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ArrayList<Long>) patchSettings.payload;
            }
        }

        if (events == null || events.isEmpty()) {
            return null;
        }
        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            CmdTrackEvent event = events.get(i);
            if (event == null) {
                continue;
            }
            ids.add(event.getDbId());
        }
        return ids;
    }

    /**
     * Reopens the preferences file lazily when the field is null and a context is available.
     * Otherwise it returns null, which the callers treat as no saved ids.
     */
    private SharedPreferences getSharedPreferences() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7901, this, new Object[0], SharedPreferences.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (SharedPreferences) patchSettings.payload;
            }
        }

        if (mSharedPreferences == null && mContext != null) {
            mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * Parses the saved comma-separated ids into an array, e.g. "5,6,3," gives [5, 6, 3], because
     * StringTokenizer skips the trailing comma. A missing or empty string gives null, and any
     * token that fails to parse discards the whole list and also gives null.
     */
    private long[] getCmdTrackerEvents() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7902, this, new Object[0], long[].class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long[]) patchSettings.payload;
            }
        }

        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences == null) {
            return null;
        }
        String cmdTrackerEventString = sharedPreferences.getString(mCmdTrackerEventSettings, "");
        if (TextUtils.isEmpty(cmdTrackerEventString)) {
            return null;
        }
        long[] cmdTrackerEvents = null;
        try {
            StringTokenizer st = new StringTokenizer(cmdTrackerEventString, ",");
            cmdTrackerEvents = new long[st.countTokens()];
            int i = 0;
            while (st.hasMoreElements()) {
                cmdTrackerEvents[i] = Long.parseLong(st.nextToken());
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cmdTrackerEvents = null;
        }
        return cmdTrackerEvents;
    }

    /**
     * Same parsing as getCmdTrackerEvents, but into a list that clearTrackEvents appends to its
     * own ids.
     */
    private ArrayList<Long> getCmdTrackerEventList() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7903, this, new Object[0], ArrayList.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ArrayList<Long>) patchSettings.payload;
            }
        }

        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences == null) {
            return null;
        }
        String cmdTrackerEventString = sharedPreferences.getString(mCmdTrackerEventSettings, "");
        if (TextUtils.isEmpty(cmdTrackerEventString)) {
            return null;
        }
        ArrayList<Long> ids = null;
        try {
            StringTokenizer st = new StringTokenizer(cmdTrackerEventString, ",");
            ids = new ArrayList<>();
            while (st.hasMoreElements()) {
                ids.add(Long.parseLong(st.nextToken()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ids = null;
        }
        return ids;
    }

    /**
     * Clears the saved list by writing an empty string, and skips the write when it is already
     * empty. commit writes synchronously, so the change is on disk before clearTrackEvents
     * returns.
     */
    private void resetCmdTrackerEvents() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7904, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences == null) {
            return;
        }
        String cmdTrackerEventString = sharedPreferences.getString(mCmdTrackerEventSettings, "");
        if (TextUtils.isEmpty(cmdTrackerEventString)) {
            return;
        }
        sharedPreferences.edit().putString(mCmdTrackerEventSettings, "").commit();
    }

    /**
     * Saves the ids as one string with a comma after each id, replacing any earlier list; null or
     * empty input leaves the stored value unchanged.
     */
    private void setCmdTrackerEvents(long[] ids) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7905, this, new Object[]{ids}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (ids == null || ids.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            sb.append(ids[i]).append(",");
        }
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().putString(mCmdTrackerEventSettings, sb.toString()).commit();
    }
}
