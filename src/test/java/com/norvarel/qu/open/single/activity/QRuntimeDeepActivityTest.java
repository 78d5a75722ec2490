package com.norvarel.qu.open.single.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.norvarel.bridge.WebViewKeys;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.R;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 21: a deep link opens a mini-runtime page (QRuntimeDeepActivity, QRuntime, StackManager),
 * the page loads its url and talks to the game bridge the runtime page adds.
 */
// A sandbox of its own (as a fresh process): QRuntime keeps the first start's context in statics.
@Config(instrumentedPackages = "com.norvarel.qu.open.single")
@RunWith(RobolectricTestRunner.class)
public class QRuntimeDeepActivityTest {

    private static final String GAME = "https://h5.app.example/game/index.html";

    @Test
    public void deepLinkOpensRuntimePageWithGameBridge() throws Exception {
        Intent runtime = openByDeepLink("x5=1&mode=single&task_id=game1&show_menu=1");
        assertEquals(QRuntimeX5WebActivity.class.getName(), runtime.getComponent().getClassName());
        assertEquals(GAME, runtime.getStringExtra("webview_url"));
        assertEquals("single", runtime.getStringExtra("mode"));

        ActivityController<QRuntimeX5WebActivity> controller = Robolectric.buildActivity(QRuntimeX5WebActivity.class, runtime).setup();
        Activity page = controller.get();
        idle();
        // The X5 web view (a frame here) hands on to the system web view it holds.
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.q_web_view);
        ShadowWebView shadow = shadowOf((WebView) x5.getView());
        assertEquals(GAME, shadow.getLastLoadedUrl());

        Object bridge = shadow.getJavascriptInterface("__QGameBridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        assertEquals("false", call.invoke(bridge, "is_show_gift_menu", "{}"));
        call.invoke(bridge, "show_gift_menu", "{\"show_icons\":false}");
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.q_runtime_menu_drag).getVisibility());
        assertEquals("true", call.invoke(bridge, "is_show_gift_menu", "{}"));

        // The page's exit call in single mode sends the task back instead of finishing the page.
        call.invoke(bridge, "exit", "{}");
        assertFalse(page.isFinishing());
        // (the loading view animates for ever: the page is closed before the looper runs again)
        controller.pause().stop().destroy();

        // Without single mode the system web view's runtime page opens, and exit finishes it.
        // (QRuntime keeps the first application context, so this stays in the same test.)
        // A value with a bare '%' (a title such as "100%") still opens the page and is kept as written.
        Intent plain = openByDeepLink("task_id=plain&title=100%");
        assertEquals(QRuntimeWebActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("100%", plain.getStringExtra("title"));
        Activity plainPage = Robolectric.buildActivity(QRuntimeWebActivity.class, plain).setup().get();
        Object plainBridge = shadowOf((WebView) plainPage.findViewById(R.id.q_web_view)).getJavascriptInterface("__QGameBridge");
        plainBridge.getClass().getMethod("call", String.class, String.class).invoke(plainBridge, "exit", "{}");
        assertTrue(plainPage.isFinishing());
    }

    private static Intent openByDeepLink(String query) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app sends the link as an implicit VIEW intent, which the manifest resolves.
        String link = WebViewKeys.qruntime + "://open?action=web&url=" + URLEncoder.encode(GAME, "UTF-8") + "&" + query;
        assertTrue(QApp.get().openQRuntimeDeepActivity(app, link));
        Intent view = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(QRuntimeDeepActivity.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(QRuntimeDeepActivity.class, view).setup();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
