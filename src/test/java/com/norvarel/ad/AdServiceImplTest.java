package com.norvarel.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.norvarel.qu.open.AbstractWebViewActivity;
import com.norvarel.qu.open.QWebViewActivity;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Ads (job 36): a task page asks for a reward video through the bridge's openRewardAd, which goes
 * to the AdLoader service (AdServiceImpl, its AdLoadTask on the thread pool) and the ad SDK. The
 * SDK stand-in loads no ad: the app's listener gets the failure and the page is never told the
 * reward is complete.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServiceImplTest {

    private static final String PAGE = "https://h5.app.example/ad-test/index.html";

    @Test
    public void rewardAdFromPageLoadsNoAdAndGrantsNoReward() throws Exception {
        // The page must be served, with the PUT answered 200, before the web view loads it.
        put(PAGE, "<html><body>task</body></html>");
        Application app = RuntimeEnvironment.getApplication();
        AbstractWebViewActivity.start(app, PAGE);
        // start only fires an intent. Robolectric records it, and the activity is built from it
        // here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        QWebViewActivity activity = Robolectric.buildActivity(QWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(activity.getWebView());
        // The page's bridge object, called by reflection the way page script would call it.
        Object bridge = web.getJavascriptInterface("_dsbridge");
        // Initialises the bridge, as a loaded page does before its first call.
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, "_dsb.dsinit", "{\"data\":null}");
        // Cleared so only logs from the ad request below count.
        ShadowLog.clear();

        // _dscbstub names the page callback that would receive the answer.
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, "openRewardAd",
                "{\"data\":{\"adSlotId\":\"7001\",\"from\":\"task\"},\"_dscbstub\":\"cb_ad\"}");
        String failed = null;
        // The load runs on the thread pool, so this polls for up to 5 s of real time. Idling the
        // main looper each round lets posted callbacks run.
        long end = System.currentTimeMillis() + 5_000;
        while (failed == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdDebug")) {
                if (item.msg.startsWith("onAdFailed")) failed = item.msg;
            }
            Thread.sleep(10);
        }
        assertEquals("onAdFailed:ad sdk not available", failed);
        // One more idle, so a late onAdShow would be logged before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AdDebug").stream().noneMatch(i -> i.msg.startsWith("onAdShow")));
        String js = web.getLastEvaluatedJavascript();
        // The last evaluated script, if any, must not call the reward-complete handler. It is
        // printed on failure.
        assertFalse(String.valueOf(js), js != null && js.contains("callRewardAdComplete"));
    }

    private static void put(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
