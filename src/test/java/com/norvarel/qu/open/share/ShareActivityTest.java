package com.norvarel.qu.open.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norvarel.qu.open.AbstractWebViewActivity;
import com.norvarel.qu.open.QWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 23: a web page asks to share to WeChat through the bridge's qshare; the app opens its share
 * screen, which finds no WeChat app installed (the case on this machine) and answers the page with
 * the "not installed" status (3) for that channel; a system share (target 9) of text hands the
 * text to Android's chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void pageShareToWeChatIsAnsweredWithNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AbstractWebViewActivity.start(app, "https://h5.app.example/invite/index.html");
        // AbstractWebViewActivity.start only queues its intent on the application, so the page is
        // built from that queued intent and setup() runs it through create, start and resume.
        QWebViewActivity page = Robolectric.buildActivity(QWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf(page.getWebView());
        // "_dsbridge" is the name the page's bridge is registered under. Reflection calls it by
        // the same name and (String, String) signature the page's script uses.
        Object bridge = web.getJavascriptInterface("_dsbridge");
        // "data" carries the share request; "_dscbstub" names the page callback (dscb2) that the
        // answer must come back through, as checked below.
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, "qshare",
                "{\"data\":{\"target\":1,\"type\":2,\"title\":\"Join me\",\"desc\":\"invite\","
                        + "\"link\":\"https://h5.app.example/invite/index.html?code=42\"},\"_dscbstub\":\"dscb2\"}");

        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The request's "target" of 1 reaches the share screen as the "key.share.type" extra.
        assertEquals(1, share.getIntExtra("key.share.type", -1));
        assertEquals("https://h5.app.example/invite/index.html?code=42", share.getStringExtra("key.share.link"));

        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // The not-installed answer and the finish run as posted work, so the main looper is idled
        // before either is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("dscb2("));
        // The evaluated script reads "dscb2(<answer>);delete…", so the text between "dscb2(" and
        // ");delete" is the answer's JSON object.
        JSONObject answer = new JSONObject(js.substring("dscb2(".length(), js.indexOf(");delete")));
        JSONObject info = answer.getJSONObject("data");
        assertEquals(1, info.getInt("type"));
        // The answer echoes channel 1 as "type" and gives 3, the not-installed status, as "code".
        assertEquals(3, info.getInt("code"));
    }

    @Test
    public void systemShareOfTextOpensAndroidChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AbstractWebViewActivity.start(app, "https://h5.app.example/invite/index.html");
        QWebViewActivity page = Robolectric.buildActivity(QWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Object bridge = shadowOf(page.getWebView()).getJavascriptInterface("_dsbridge");
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, "qshare",
                "{\"data\":{\"target\":9,\"type\":2,\"title\":\"\",\"desc\":\"come and see\"},\"_dscbstub\":\"dscb3\"}");

        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // No idle is needed here: the chooser has already been started by the time setup()
        // returns.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // With an empty title the description is the text shared.
        assertEquals("come and see", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(screen.isFinishing());
    }
}
