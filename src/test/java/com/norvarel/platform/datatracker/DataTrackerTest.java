package com.norvarel.platform.datatracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 28: an event tracked through DataTracker (the app's registered provider) is stored in the
 * tracker's SQLite table, then posted to the tracker host, where the stand-in server counts it,
 * and the sent rows leave the table; the app's use time is stored as an inno event.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTrackerTest {

    private static final String REPORT = "tracker.example/report";

    @Test
    public void trackedEventIsStoredThenSentToTheTrackerHost() throws Exception {
        RuntimeEnvironment.getApplication();
        // The app's registered provider, never the fallback with its fixed address.
        assertEquals("https://tracker.example/report", TrackerConfig.get().getProvider().getServerAddress());
        assertEquals("https://tracker.example/report", TrackerConfig.get().getProvider().getInnoServerAddress());
        long before = reported();

        DataTracker.newEvent().page("test/page").event("click").element("button.ok").action("tap").track();
        // The tracker keeps the context it was set up with.
        File db = TrackerConfig.get().getContext().getDatabasePath("data_tracker_v2.db");
        waitFor(() -> rows(db) > 0);

        DataTracker.get().post();
        waitFor(() -> reported() > before);
        waitFor(() -> rows(db) == 0);

        // The app's use time, which TrackerConfig hands on when the app goes to the background,
        // is stored as an inno event to be sent with the next post.
        DataTracker.get().postAppUseTime(5000);
        File inno = TrackerConfig.get().getContext().getDatabasePath("inno_data_tracker_v3.db");
        waitFor(() -> innoRows(inno, "app_use_time") > 0);
    }

    private static long innoRows(File db, String text) {
        long n = 0;
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor tables = d.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'inno_logs%'", null)) {
            while (tables.moveToNext()) {
                try (Cursor c = d.rawQuery("SELECT count(*) FROM " + tables.getString(0) + " WHERE data LIKE ?", new String[]{"%" + text + "%"})) {
                    n += c.moveToFirst() ? c.getLong(0) : 0;
                }
            }
            return n;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static long rows(File db) {
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery("SELECT count(*) FROM logs", null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static long reported() {
        try (InputStream in = new URL(System.getProperty("stub.server") + "/admin/stats").openStream()) {
            JSONObject events = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("events");
            return events.optLong(REPORT, 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
