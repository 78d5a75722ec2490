package com.norvarel.main.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.norvarel.open.qbase.trace.QPerfDynamicConfig;
import com.norvarel.qukan.ui.imageloader.ImageLoader;
import com.quaveza.perfmonitor.PerfMonitor;
import com.quaveza.perfmonitor.net.config.NetConfig;
import com.quaveza.perfmonitor.net.tracer.NetTracer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 34 (net recording): the client builder the main screen hands to the image loader when idle
 * (MainExitTask) carries the perf monitor's event listener, so a call made with it reaches the net
 * tracer that the cold start set up and comes out as a Trace_Net record. Without the listener on
 * the builder (as first committed) no record comes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainExitTaskTest {

    @Test
    public void imageLoaderCallIsRecordedByTheNetTracer() throws Exception {
        // Getting the application runs the cold start; idling the main looper lets its posted
        // setup finish before the monitor is checked.
        RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the cold start sets the monitor up", PerfMonitor.get());
        // The cold start samples the net switch in about one process in ten (rate 1000 of 10000);
        // this process is taken as a sampled one, as a rate of 10000 gives.
        NetTracer.getInstance().setConfig(new NetConfig(new QPerfDynamicConfig("main", "1.0.0", 10000, ""), false));
        // Copy-on-write, because the logger may be called from the HTTP client's threads while the
        // loop below reads the list.
        List<String> records = new CopyOnWriteArrayList<>();
        PerfMonitor.setLogger((priority, tag, msg) -> records.add(msg));

        // The task is run directly instead of waiting for the main screen to go idle.
        MainExitTask.INSTANCE.run();
        OkHttpClient.Builder builder = ImageLoader.getInstance().getHttpClientBuilder();
        // Any status code passes: the point is that the call is made with this builder, not what
        // it answers.
        try (Response response = builder.build().newCall(new Request.Builder().url("https://cdn.example/perf/job34.png").build()).execute()) {
            assertTrue(response.code() > 0);
        }
        // Records can arrive after execute returns, so the loop polls every 100 ms for up to 10
        // seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!traced(records, "job34.png")) {
            assertTrue("no Trace_Net record: " + records, System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    private static boolean traced(List<String> records, String url) {
        for (String r : records) {
            // All three are needed: the Trace_Net tag, the host as a JSON field, and the file name
            // from the request URL.
            if (r.contains("tag[Trace_Net]") && r.contains("\"host\":\"cdn.example\"") && r.contains(url)) {
                return true;
            }
        }
        return false;
    }
}
