/*
 * Stores tracker events in a local database table and hands them out in batches for upload, so
 * events survive until they are sent. The constructor builds a per-process, per-strategy table
 * name and a matching preferences key, then creates the table. saveEvent writes each event to that
 * table and forwards write failures to the backup tracker service. getBatchTrackEvents reads rows
 * for upload, and clearTrackEvents deletes the uploaded rows afterwards. Row ids whose delete
 * failed are kept as a comma-separated string in shared preferences; they are passed to every
 * batch query and retried on the next clear, so both methods share that stored list.
 */
package com.norvarel.open.webcache.prometheus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.platform.datatracker.TrackerService;
import com.norvarel.platform.datatracker.db.AbsTrackerDatabaseManager;
import com.norvarel.platform.datatracker.db.TrackerDatabaseManager;
import com.norvarel.platform.datatracker.service.AbsTrackerService;
import com.norvarel.platform.datatracker.utils.TrackerLog;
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
 * 持久化数据上报服务.
 */
public class PrometheusPersistentTrackerService extends AbsTrackerService {

    /**
     * Preferences key for the leftover row ids; it is built like the table name, so each process
     * and strategy keeps its own list.
     */
    private final String eventIdsKey;
    /**
     * Table holding this service's events; the constructor creates it before any save or query can
     * run.
     */
    private final String logTable;
    /**
     * When non-null, every method below first asks this object whether to return a supplied
     * payload instead of running its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    private static final String TAG = "e";
    private SharedPreferences preferences;

    public PrometheusPersistentTrackerService(Context context, IStrategy mStrategy, TrackerService mTrackerService) {
        super(context, mStrategy, mTrackerService);
        // Loaded eagerly here; getPreferences reloads it only if the field is null.
        preferences = context.getSharedPreferences("prometheus_data_tracker_shared_preferences",
                Context.MODE_PRIVATE);
        logTable = buildTableName(context, mStrategy, "prometheus_logs");
        eventIdsKey = buildTableName(context, mStrategy, "key_prometheus_tracker_event");

        // This must run before saveEvent or getBatchTrackEvents touch the table.
        PrometheusDatabase.getInstance(context).createTable(logTable);
    }

    /**
     * The name is base, plus a process suffix outside the main application process, plus the
     * strategy's three limits. Example: in the main process with a strategy giving 20, 60 and 20,
     * "prometheus_logs" becomes "prometheus_logs_max20_period60_batch20". Changing any limit
     * yields a different name, so rows stored under the old name are no longer read.
     */
    private String buildTableName(Context context, IStrategy mStrategy, String base) {
        // If the settings have skipCheck true and async false, the payload is returned and the
        // body is skipped; each method in this class starts with this same check under its own
        // number.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7261, this, new Object[]{context, mStrategy, base}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;

            }
        }
        String tableName = base;
        if (!ProcessUtils.isApplicationProcess(context)) {
            String processName = ProcessUtils.getProcessName(context);
            String suffix = getProcessNameSuffix(processName);
            // An empty suffix adds nothing, so such a process uses the same name as the main
            // process.
            if (!TextUtils.isEmpty(suffix)) {
                tableName += "_" + suffix;
            }
        }
        // Without a strategy, the name carries no limits.
        if (null == mStrategy) {
            return tableName;
        }
        return tableName
                + "_max" + mStrategy.getPostMaxEventCount()
                + "_period" + mStrategy.getPostPeriodSeconds()
                + "_batch" + mStrategy.getBatchEventCount();
    }

    /**
     * Re-creates the preferences lazily if the field is null and a context exists; callers must
     * still handle a null result.
     */
    private SharedPreferences getPreferences() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7262, this, new Object[0], SharedPreferences.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (SharedPreferences) patchSettings.payload;

            }
        }
        if (null == preferences && null != mContext) {
            preferences = mContext.getSharedPreferences("prometheus_data_tracker_shared_preferences",
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }

    @Override
    protected ExecutorService getTrackerScheduler() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7264, this, new Object[0], ExecutorService.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ExecutorService) patchSettings.payload;

            }
        }
        // Uses the executor held by PrometheusDatabase rather than one owned by this service.
        return PrometheusDatabase.executor;
    }

    /**
     * 存储事件.
     *
     * @param event 数据
     * @return 是否添加事件
     */
    protected boolean saveEvent(PrometheusEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7265, this, new Object[]{event}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;

            }
        }
        // The method returns true whatever the outcome of the write; a failed write is seen only
        // through onFailed.
        PrometheusDatabase.getInstance(mContext).saveLocal(logTable, event, new AbsTrackerDatabaseManager.OnSQLiteOperationListener() {
            // This trampoline is separate from the outer class's field of the same name, and
            // onFailed checks this one.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onFailed(List events) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7276, this, new Object[]{events}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;

                    }
                }
                // Failed events go to the backup service; with no backup set, they are discarded.
                TrackerService service = getBackupTrackerService();
                if (null == service) {
                    return;
                }
                service.onEvent(events);
            }
        });
        return true;
    }

    protected PrometheusEvent createEvent(Map<String, Object> eventInfo) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7268, this, new Object[]{eventInfo}, PrometheusEvent.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PrometheusEvent) patchSettings.payload;

            }
        }
        // Wraps the raw map; make delegates here, so both paths produce the same event type.
        return new PrometheusEvent(eventInfo);
    }

    @Override
    protected HashMap<String, String> getPostHead(String serverAddress, String userAgent) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7270, this, new Object[]{serverAddress, userAgent}, HashMap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (HashMap) patchSettings.payload;

            }
        }
        // Only a JSON content type is sent; serverAddress and userAgent do not affect the headers.
        HashMap<String, String> headers = new HashMap<>(16);
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    @Override
    protected String getServerAddress() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7269, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;

            }
        }
        return "https://tracker.example/api/v1/offline";
    }

    @Override
    protected boolean addTrackEvent(TrackEvent event) {
        // The cast fails if an event that is not a PrometheusEvent arrives.
        return saveEvent((PrometheusEvent) event);
    }

    @Override
    protected TrackEvent make(Map eventInfo) {
        return createEvent(eventInfo);
    }

    @Override
    protected List<PrometheusEvent> getBatchTrackEvents(int count) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7266, this, new Object[]{Integer.valueOf(count)}, List.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (List) patchSettings.payload;

            }
        }
        // Ids whose earlier delete failed are passed to the query along with count. The value is
        // null when nothing is stored or when the stored text fails to parse.
        long[] redundancy = getRedundancyIds();
        if (DataTracker.isDebug()) {
            TrackerLog.d(TAG, "get batch track events and redundancy ids = " + Arrays.toString(redundancy));
        }
        return PrometheusDatabase.getInstance(mContext).query(logTable, count, redundancy);
    }

    @Override
    protected boolean clearTrackEvents(List events) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7267, this, new Object[]{events}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;

            }
        }
        // Null events in the list are skipped. A null or empty list returns false without touching
        // the stored ids.
        ArrayList<Long> dbIds = extractDbIds(events);
        if (null == dbIds || dbIds.size() == 0) {
            return false;
        }
        // Adds the ids left over from a failed delete so they are retried now. Example: events
        // with ids 5 and 6, plus stored text "3,", give [5, 6, 3] to delete.
        ArrayList<Long> redundancy = loadRedundancyIds();
        if (null != redundancy && !redundancy.isEmpty()) {
            dbIds.addAll(redundancy);
        }
        long[] ids = toLongArray(dbIds);
        if (DataTracker.isDebug()) {
            TrackerLog.d(TAG, "clear track events ids = " + Arrays.toString(ids));
        }
        // Deletes through TrackerDatabaseManager on logTable.
        boolean done = TrackerDatabaseManager.getInstance(mContext).delete(logTable, ids);
        // On success the stored list is emptied. On failure the whole merged set replaces the old
        // text, so in the example "5,6,3," is stored for the next attempt.
        if (done) {
            clearStoredIds();
        } else {
            storeIds(ids);
        }
        return done;
    }

    /**
     * Parses the stored comma-separated text into an array for the batch query. Any token that is
     * not a valid long makes the whole result null, not a partial array.
     */
    private long[] getRedundancyIds() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7263, this, new Object[0], long[].class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long[]) patchSettings.payload;

            }
        }
        SharedPreferences preferences = getPreferences();
        if (null == preferences) {
            return null;
        }
        String content = preferences.getString(eventIdsKey, "");
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        long[] redundancy = null;
        StringTokenizer tokenizer = new StringTokenizer(content, ",");
        try {
            // countTokens sizes the array up front. The trailing comma written by storeIds
            // produces no empty token, so "5,6," gives exactly two elements.
            redundancy = new long[tokenizer.countTokens()];
            for (int i = 0; tokenizer.hasMoreElements(); i++) {
                redundancy[i] = Long.parseLong(tokenizer.nextToken());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            redundancy = null;
        }
        return redundancy;
    }

    /**
     * Parses the same text as getRedundancyIds, but into a list, so clearTrackEvents can append it
     * to the current ids.
     */
    private ArrayList<Long> loadRedundancyIds() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7272, this, new Object[0], ArrayList.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ArrayList) patchSettings.payload;

            }
        }
        SharedPreferences preferences = getPreferences();
        if (null == preferences) {
            return null;
        }
        String content = preferences.getString(eventIdsKey, "");
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        ArrayList<Long> redundancy = null;
        StringTokenizer tokenizer = new StringTokenizer(content, ",");
        try {
            redundancy = new ArrayList<>();
            while (tokenizer.hasMoreElements()) {
                redundancy.add(Long.parseLong(tokenizer.nextToken()));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            redundancy = null;
        }
        return redundancy;
    }

    /**
     * Returns null for a null or empty list; each element is unboxed into the array in order.
     */
    private long[] toLongArray(List<Long> values) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7273, this, new Object[]{values}, long[].class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long[]) patchSettings.payload;

            }
        }
        if (null == values || values.isEmpty()) {
            return null;
        }
        long[] longValues = new long[values.size()];
        for (int i = 0; i < longValues.length; i++) {
            longValues[i] = values.get(i);
        }
        return longValues;
    }

    /**
     * Collects each non-null event's database id in list order. It returns null for a null or
     * empty list, and an empty list if every element is null.
     */
    private ArrayList<Long> extractDbIds(List<PrometheusEvent> events) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7271, this, new Object[]{events}, ArrayList.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ArrayList) patchSettings.payload;

            }
        }
        if (null == events || events.isEmpty()) {
            return null;
        }
        ArrayList<Long> dbIds = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            PrometheusEvent event = events.get(i);
            if (null == event) {
                continue;
            }
            dbIds.add(event.getDbId());
        }
        return dbIds;
    }

    /**
     * Writes an empty string only when something is stored, which avoids a needless commit.
     */
    private void clearStoredIds() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7274, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;

            }
        }
        SharedPreferences preferences = getPreferences();
        if (null == preferences) {
            return;
        }
        String content = preferences.getString(eventIdsKey, "");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // commit writes synchronously, so the cleared list is saved before clearTrackEvents
        // returns.
        preferences.edit().putString(eventIdsKey, "").commit();
    }

    /**
     * Writes each value followed by a comma, so {5, 6, 3} becomes "5,6,3,". Null or empty input
     * leaves the stored text unchanged.
     */
    private void storeIds(long[] ids) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7275, this, new Object[]{ids}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;

            }
        }
        if (null == ids || ids.length == 0) {
            return;
        }
        StringBuilder contents = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            contents.append(ids[i])
                    .append(",");
        }


        SharedPreferences preferences = getPreferences();
        if (null == preferences) {
            return;
        }
        // Overwrites any previous list rather than appending to it.
        preferences.edit().putString(eventIdsKey, contents.toString()).commit();
    }
}
