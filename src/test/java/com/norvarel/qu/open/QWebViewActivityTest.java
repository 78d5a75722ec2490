package com.norvarel.qu.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.norvarel.open.common.router.RouteNavigator;
import com.torletor.base.activity.SocialFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.torletor.base.activity.SocialFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 20: a page served by the stand-in server calls a bridge API and gets its answer. The
 * WebView runs no JavaScript under Robolectric, so the test makes the call the page's script makes
 * (the "_dsbridge" object the web view adds) and reads the answer the app sends back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class QWebViewActivityTest {

    private static final String PAGE = "https://h5.app.example/bridge-test/index.html";
    private static final String FACE = "qt_friend_ship://uniform/fragment/faceMeasurement?immersive=1";
    private static final Pattern CALL = Pattern.compile("_dsbridge\\.call\\('([^']+)',\\s*'([^']*)'\\)");

    @Test
    public void pageCallsBridgeApiAndGetsAnswer() throws Exception {
        put(PAGE, "<html><body><script>window._dsbridge.call('getAppInfo', "
                + "'{\"data\":{},\"_dscbstub\":\"dscb0\"}');</script></body></html>");
        String html = get(PAGE);
        Matcher call = CALL.matcher(html);
        assertTrue(call.find());

        Application app = RuntimeEnvironment.getApplication();
        // A phone with a step counter: the page is told it has one.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        QWebViewActivity activity = openPage(app);

        ShadowWebView web = shadowOf(activity.getWebView());
        assertEquals(PAGE, web.getLastLoadedUrl());
        Object bridge = web.getJavascriptInterface("_dsbridge");
        assertNotNull(bridge);
        Object sync = bridge.getClass().getMethod("call", String.class, String.class)
                .invoke(bridge, call.group(1), call.group(2));
        assertNotNull(sync);
        shadowOf(Looper.getMainLooper()).idle();

        String js = web.getLastEvaluatedJavascript();
        assertNotNull(js);
        assertTrue(js, js.startsWith("dscb0(") && js.endsWith("delete window.dscb0"));
        JSONObject answer = new JSONObject(js.substring("dscb0(".length(), js.indexOf(");delete")));
        assertEquals(0, answer.getInt("errcode"));
        assertEquals(1, answer.getInt("code"));
        assertEquals(app.getPackageName(), answer.getJSONObject("data").getString("packageId"));
        assertEquals("0", answer.getJSONObject("data").getString("countSensor"));
    }

    @Test
    public void plainStringAnswerReachesThePageAsOneString() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QWebViewActivity activity = openPage(app);
        String answer = "say \"hi\" \\ then\nbye";
        activity.getWebView().onComplete("dscb2", answer, true);
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("dscb2(") && js.endsWith(");delete window.dscb2"));
        assertEquals(answer, new JSONArray("[" + js.substring("dscb2(".length(), js.indexOf(");delete")) + "]").getString(0));
    }

    @Test
    public void pageTurnsDialogBlockingOffForItsAlerts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QWebViewActivity activity = openPage(app);
        ShadowWebView web = shadowOf(activity.getWebView());
        Object bridge = web.getJavascriptInterface("_dsbridge");
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge,
                "_dsb.disableJavascriptDialogBlock", "{\"data\":{\"disable\":true}}");

        // With blocking off, the web view's chrome client answers the page's alert itself: the
        // page's own client would show it as a toast.
        AtomicBoolean answered = new AtomicBoolean();
        int toasts = ShadowToast.shownToastCount();
        assertTrue(web.getWebChromeClient().onJsAlert(activity.getWebView(), PAGE, "hi", jsResult(JsResult.class, answered)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered.get());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void pageOpensAnInAppRouteThroughTheAppsRouter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QWebViewActivity activity = openPage(app);
        Object bridge = shadowOf(activity.getWebView()).getJavascriptInterface("_dsbridge");
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, "openNativePage",
                "{\"data\":{\"schemeUrl\":\"" + FACE + "\"},\"_dscbstub\":\"dscb1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // A "uniform" link opens the app's own screen for the route, not a VIEW intent to other apps.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next.getComponent());
        assertEquals(SocialFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.toUri(0), next.toUri(0).contains("faceMeasurement"));
    }

    @Test
    public void x5PageReachesBridgeThroughPromptChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QX5WebViewActivity.start(app, PAGE);
        QX5WebViewActivity activity = Robolectric.buildActivity(QX5WebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The X5 stand-in hands on to a system web view: the page's prompt reaches its chrome client.
        WebView system = (WebView) activity.getWebView().getView();
        ShadowWebView web = shadowOf(system);
        assertEquals(PAGE, web.getLastLoadedUrl());

        JsPromptResult result = jsResult(JsPromptResult.class, new AtomicBoolean());
        boolean handled = web.getWebChromeClient().onJsPrompt(system, PAGE, "_dsbridge=getAppInfo",
                "{\"data\":{},\"_dscbstub\":\"dscb7\"}", result);
        assertTrue(handled);
        assertNotNull(result.getStringResult());
        shadowOf(Looper.getMainLooper()).idle();

        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window[\"dscb7\"]("));
        JSONObject answer = new JSONObject(js.substring(js.indexOf('(') + 1, js.indexOf(");delete")));
        assertEquals(app.getPackageName(), answer.getJSONObject("data").getString("packageId"));
    }

    @Test
    public void pageOpenedByRouteLoadsItsAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the app opens its profile page after sign-in: the fragment activity hosts the web fragment.
        RouteNavigator.navigate(app, PAGE);
        assertEquals(PAGE, loadedByFragment(shadowOf(app).getNextStartedActivity()));
        // An address handed to the fragment activity as its route.
        assertEquals(PAGE, loadedByFragment(new Intent(app, SocialFragmentActivity.class).putExtra("extra_key_fragment_route", PAGE)));
    }

    /** Opens PAGE as the app does: the activity that AbstractWebViewActivity.start asks for. */
    private static QWebViewActivity openPage(Application app) {
        AbstractWebViewActivity.start(app, PAGE);
        QWebViewActivity activity = Robolectric.buildActivity(QWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A dialog result as the web view hands it to its chrome client; answered is set once it is confirmed or cancelled. */
    private static <T extends JsResult> T jsResult(Class<T> type, AtomicBoolean answered) throws Exception {
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType},
                (proxy, method, args) -> {
                    answered.set(true);
                    return null;
                });
        return ReflectionHelpers.callConstructor(type, ReflectionHelpers.ClassParameter.from(receiverType, receiver));
    }

    private static String loadedByFragment(Intent intent) {
        SocialFragmentActivity activity = Robolectric.buildActivity(SocialFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View web = activity.findViewById(R.id.q_web_view);
        return shadowOf(web instanceof WebView ? (WebView) web : (WebView) ((com.tencent.smtt.sdk.WebView) web).getView()).getLastLoadedUrl();
    }

    private static void put(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/html");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
