package com.norvarel.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import com.norvarel.friendship.R;
import com.norvarel.main.main.MainActivity;
import com.norvarel.main.privacy.TipsDialog;
import com.norvarel.open.biz.login.ui.activity.LoginScreens;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import java.util.Collections;
import java.util.Map;

/**
 * Job 19: the main screen's web tab (a tab whose url is a page, here the server's luck page) is
 * built by TaskServiceImpl as a TaskFragment, which loads the page with the H5 version appended and
 * shows it (content state) once the page has finished.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {

    @After
    public void close() {
        LoginScreens.closeAll();
    }

    @Test
    public void webTabLoadsTheTaskPage() throws Exception {
        TaskFragment page = openWebTab();
        android.webkit.WebView system = (android.webkit.WebView) page.webView.getView();
        ShadowWebView web = shadowOf(system);
        Uri loaded = Uri.parse(web.getLastLoadedUrl());
        assertEquals("/luck/index.html", loaded.getPath());
        assertEquals("my_test_url", loaded.getQueryParameter("H5Version"));

        web.getWebViewClient().onPageFinished(system, web.getLastLoadedUrl());
        LoginScreens.idle();
        assertEquals(0, page.stateView.getViewStatus()); // showContent
    }

    /** A main-frame load error shows the error state online and the no-network state offline. */
    @Test
    public void loadErrorsShowErrorOrNoNetwork() throws Exception {
        TaskFragment page = openWebTab();
        android.webkit.WebView system = (android.webkit.WebView) page.webView.getView();
        WebViewClient client = shadowOf(system).getWebViewClient();
        client.onReceivedError(system, request(system.getUrl()), error());
        assertEquals(3, page.stateView.getViewStatus()); // showError

        ConnectivityManager cm = (ConnectivityManager) page.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        client.onReceivedError(system, request(system.getUrl()), error());
        assertEquals(4, page.stateView.getViewStatus()); // showNoNetwork
    }

    /** A weixin:// link on the task page leaves for WeChat; without WeChat a toast tells so and the page is shown again. */
    @Test
    public void weixinLinkWithoutWeChatTellsTheUser() throws Exception {
        TaskFragment page = openWebTab();
        android.webkit.WebView system = (android.webkit.WebView) page.webView.getView();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        boolean handled = shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, request("weixin://dl/business"));
        assertTrue(handled);
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        assertEquals("未检测到微信", ShadowToast.getTextOfLatestToast());
    }

    private static TaskFragment openWebTab() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LoginScreens.open(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Dialog tips = ShadowDialog.getLatestDialog();
        if (tips instanceof TipsDialog && tips.isShowing()) {
            tips.findViewById(R.id.tv_agree).performClick();
        }
        ViewGroup tabs = main.findViewById(R.id.main_bottom_layout);
        tabs.getChildAt(2).performClick();
        LoginScreens.idle();
        TaskFragment page = (TaskFragment) visibleFragment(main);
        assertTrue("the web view is not added", LoginScreens.waitFor(() -> page.webView != null));
        return page;
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    private static Fragment visibleFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.fl_home_content) {
                return fragment;
            }
        }
        return null;
    }
}
