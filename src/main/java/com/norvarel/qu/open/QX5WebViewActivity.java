package com.norvarel.qu.open;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.bridge.base.commoninterface.IQRuntimeActivity;
import com.norvarel.bridge.function.ad.CpcAdReportEntity;
import com.norvarel.bridge.function.ad.ICpcNativeAdInteractionActivity;
import com.norvarel.bridge.function.upload.CameraPermissionHandler;
import com.norvarel.bridge.util.BridgeUtils;
import com.norvarel.bridge.util.LocationHelper;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.upload.model.UploadImageInfo;
import com.norvarel.qu.open.upload.utils.AlbumUtils;
import com.norvarel.qu.open.utlis.CropUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.norvarel.qu.open.utlis.UrlUtils;
import com.norvarel.qu.open.web.bridge.basic.OnReturnValue;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;
import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;
import com.norvarel.qu.open.ui.toolbar.QToolBar;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web page activity on the X5 web view: the X5 counterpart of {@link QWebViewActivity} with
 * {@link AbstractWebViewActivity}, hosting a {@link QAppX5WebView} under a {@link QToolBar}.
 */
public class QX5WebViewActivity extends QBaseActivity implements View.OnClickListener, IQRuntimeActivity, ICpcNativeAdInteractionActivity, ActionCallback<UploadImageInfo>, IPageLifeCycleListener, IWebChromeClientListener {

    protected String mOriginUrl;

    private static final int SHOW = 0;
    private static final int HIDE = 1;

    public static final int STORAGE_PERMISSION = 1002;
    private Map<Integer, List<PermissionCallback>> permissionMap;

    private RelativeLayout mToolbarContainer;
    private QToolBar mToolBar;
    private QAppX5WebView mWebView;
    private Handler handler;
    private ProgressBar mProgressBar;
    private SystemBarTintManager mSystemBarTintManager;
    private UploadImageInfo mCompletionHandler;
    private Uri photoOutputUri = Uri.parse("file:////sdcard/image_output.jpg");
    private int mImageQuality = -1;
    private boolean isFirstEnter = true;

    public QX5WebViewActivity() {

        permissionMap = new HashMap<>();
    }

    protected int getContentLayoutId() {

        return R.layout.q_activity_x5_webview;
    }

    protected int getToolbarLayoutId() {

        return R.layout.q_toolbar_layout;
    }

    protected RelativeLayout getToolbarLayout() {

        return mToolbarContainer;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(getContentLayoutId());


        mWebView = (QAppX5WebView) findViewById(R.id.q_web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_web_progress);

        setListeners();

        mToolbarContainer = (RelativeLayout) findViewById(R.id.q_toolbar_layout);

        int toolbarLayoutId = getToolbarLayoutId();

        if (toolbarLayoutId != 0) {

            LayoutInflater.from(this).inflate(toolbarLayoutId, mToolbarContainer);
        }

        handler = new MyHandler(mToolbarContainer);
        initToolbarView();
        onViewCreated();
        enter();
    }

    private void initToolbarView() {
        RelativeLayout view = getToolbarLayout();
        if (view == null) {
            return;
        }
        mToolBar = (QToolBar) view.findViewById(R.id.q_toolbar);
        if (mToolBar != null) {
            mToolBar.setBackActionClickListener(this);
            mToolBar.setBackgroundColor(getResources().getColor(R.color.q_white));
        }
    }

    protected void onUrlException() {
    }

    protected void onViewCreated() {

    }

    protected String getUrl() {

        mOriginUrl = getIntent().getStringExtra(Const.WEBVIEW_URL);

        return mOriginUrl;
    }

    protected void enter() {

        String url = getUrl();

        int showMode = getIntent().getIntExtra(Const.WEBVIEW_MODE, 1);
        if (showMode == 2) {
            hideToolBar();
            setFullScreenStatus(true);
        } else if (showMode == 3) {
            hideToolBar();
        }
        boolean isEnableCustomizeStatusBar = getIntent().getBooleanExtra(Const.WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR, false);
        boolean isEnableTransparentStatusBar = getIntent().getBooleanExtra(Const.WEBVIEW_SUPPORT_TRANSLUCENT_STATUS_BAR, true);
        if (isEnableCustomizeStatusBar) {
            int tintResource = getIntent().getIntExtra(Const.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE, R.color.q_bg_system_bar);
            int tintResourceForM = getIntent().getIntExtra(Const.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE_M, R.color.q_white_ff);
            initSystemBar(this, tintResource, tintResourceForM, false, isEnableTransparentStatusBar);
        }
        if (TextUtils.isEmpty(url) || mWebView == null) {

            onUrlException();
            return;
        }
        if (url.equals(mWebView.getUrl())) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(url);
        }
        addCpcBridgeTemp();
    }

    @SuppressLint("JavascriptInterface")
    private void addCpcBridgeTemp() {

        try {
            Class<?> ICh4omeLikeClazz = Class.forName("com.iclicash.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike");
            Class<?> ADBrowserClazz = Class.forName("com.iclicash.advlib.ui.front.ADBrowser");
            Method getADJavaScriptInterface = ADBrowserClazz.getDeclaredMethod("getADJavaScriptInterface", new Class[]{Context.class, ICh4omeLikeClazz});
            Object ADJavaScriptInterface = getADJavaScriptInterface.invoke(null, new Object[]{QApp.get().getContext(), null});
            mWebView.addJavascriptInterface(ADJavaScriptInterface, "cpcAndroid");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void initSystemBar(Activity activity, int tintResource, int tintResourceForM, boolean flagLayout, boolean isTranslucent) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isTranslucent) {

                setTranslucentStatus(activity, true);
            }
            mSystemBarTintManager = new SystemBarTintManager(activity);
            mSystemBarTintManager.setStatusBarTintEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mSystemBarTintManager.setStatusBarTintResource(tintResourceForM);

                if (flagLayout) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {
                mSystemBarTintManager.setStatusBarTintResource(tintResource);
            }
        } catch (Exception e) {

        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {

        try {
            final Window win = activity.getWindow();
            final WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        } catch (Exception e) {

        }
    }

    public QAppX5WebView getWebView() {
        return mWebView;
    }

    @Override
    protected String getPageTitle() {
        if (mWebView != null) {
            return mWebView.getTitle();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {

            mWebView.onResume();
            //激活WebView为活跃状态，能正常执行网页的响应
            mWebView.resumeTimers();
            mWebView.callHandler("onWindowResume", (OnReturnValue) null);
        }
        if (!isFirstEnter) {
            enterBackground(0);
        }
        if (isFirstEnter) {
            isFirstEnter = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        long time = SystemClock.elapsedRealtime() - cpuResumeTime;
        if (mWebView != null && time > 600) {
            mWebView.callHandler("onWindowPause", (OnReturnValue) null);
            mWebView.onPause();
            //当应用程序(存在webview)被切换到后台时，这个方法不仅仅针对当前的webview而是全局的全应用程序的webview，它会暂停所有webview的.layout.parseTimers()  做到省电的效果
            mWebView.pauseTimers();
        }
        if (!isFirstEnter) {
            enterBackground(1);
        }
    }

    protected void setFullScreenStatus(boolean isFullScreen) {

        if (getIntent() == null) {
            return;
        }
        if (isFullScreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static void start(Context context, String url) {

        Intent intent = new Intent(context, QX5WebViewActivity.class);
        intent.putExtra(Const.WEBVIEW_URL, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected void back() {

        if (mWebView != null && mWebView.canGoBack()) {
            String currentUrl = mWebView.getUrl();
            WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
            if (webBackForwardList == null || webBackForwardList.getCurrentIndex() <= 0) {
                return;
            }
            int count = 0;
            for (int i = webBackForwardList.getCurrentIndex(); i >= 0; i--) {
                WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(i);
                String backUrl = null;
                if (webHistoryItem != null) {
                    backUrl = webHistoryItem.getUrl();
                }
                if (!TextUtils.equals(backUrl, currentUrl)) {
                    break;
                }
                count++;
            }
            if (count > 0) {
                if (count == webBackForwardList.getCurrentIndex() + 1) {
                    finish();
                    return;
                }
                mWebView.goBackOrForward(-count);
                return;
            }
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private void setListeners() {

        if (mWebView != null) {

            mWebView.setPageLifeCycleListener(this);
            mWebView.setWebChromeClientListener(this);
        }
    }

    @Override
    public void setToolBarColor(int textColor, int righticon) {

        mToolbarContainer.setBackgroundColor(righticon);
        if (mToolBar != null) {
            mToolBar.setBackgroundColor(righticon);
            mToolBar.setMainTitleColor(textColor);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_back) {

            back();
        }
    }

    @Override
    public void hideToolBar() {

        Message message = new Message();
        message.what = HIDE;
        handler.sendMessage(message);
    }

    @Override
    public void showToolBar() {

        Message message = new Message();
        message.what = SHOW;
        handler.sendMessage(message);
    }

    public static class MyHandler extends Handler {

        private RelativeLayout mLayout;

        public MyHandler(RelativeLayout layout) {

            this.mLayout = layout;
        }

        @Override
        public void handleMessage(Message msg) {

            if (mLayout == null) {
                return;
            }

            if (msg.what == SHOW) {
                mLayout.setVisibility(View.VISIBLE);
            } else if (msg.what == HIDE) {
                mLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        //从内存中删除此URL
        if (UrlUtils.isUrlExists(mOriginUrl)) {
            UrlUtils.removeUrl(mOriginUrl);
        }

        if (mWebView != null) {
            mWebView.stopLoading();

            ViewGroup viewParent = (ViewGroup) mWebView.getParent();

            if (viewParent != null) {
                viewParent.removeView(mWebView);
                mWebView.removeAllViews();
            }

            mWebView.destroy();

            releaseAllWebViewCallback();
        }

        /*禁止继续回调*/
        handler.removeCallbacksAndMessages(null);
    }

    private static void releaseAllWebViewCallback() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    @Override
    public void onTitleChanged(String title) {
        if (mToolBar != null) {
            mToolBar.setMainTitle(title);
        }
    }

    @Override
    public void onProgressChanged(int progress) {

        mProgressBar.setProgress(progress);
    }

    @Override
    public void pageError(View webview, String s) {


    }

    @Override
    public void pageStart(View webview, String url, Bitmap bitmap) {


    }

    @Override
    public void pageFinish(View webview, String url) {

        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(View webview, String url) {


        if (isDeepLinkUrl(url)) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                if (url.startsWith("alipay")) {
                    finish();
                } else if (url.startsWith("weixin")) {
                    finish();
                }
            } catch (Exception e) {
                Logger.error("ActivityNotFoundException: " + e.getLocalizedMessage());
                if (url.startsWith("alipay")) {
                    Toast.makeText(getApplicationContext(), "未检测到支付宝", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (url.startsWith("weixin")) {
                    Toast.makeText(getApplicationContext(), "未检测到微信", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 如果是一些deeplink协议，直接打开
     *
     * @param url
     */
    private boolean isDeepLinkUrl(String url) {

        boolean ret = false;
        if (TextUtils.isEmpty(url)) {
            return ret;
        }

        if (url.startsWith("alipay") || url.startsWith("weixin") || url.startsWith("qruntime")) {
            ret = true;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            ret = true;
        }
        return ret;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationHelper.onPermissionResult(this, requestCode, permissions, grantResults);

        ResponseItem result = CameraPermissionHandler.handlePermissionResult(this, requestCode, permissions, grantResults);

        if (result != null && mCompletionHandler != null) {

            mCompletionHandler.handler.complete(result);
        }
        List<PermissionCallback> callbacks = permissionMap.get(requestCode);
        if (callbacks != null) {
            int result2 = -1;
            if (grantResults.length > 0) {
                result2 = 0;
                for (int i : grantResults) {
                    result2 += i;
                }
            }
            if (result2 == 0) {
                for (PermissionCallback callback : callbacks) {
                    callback.onSuccess();
                }
            } else {
                for (PermissionCallback callback : callbacks) {
                    callback.onFailed();
                }
            }
        }
    }

    private void enterBackground(int canceled) {

        if (mWebView != null) {
            String[] params = {String.valueOf(canceled)};
            mWebView.callHandler("switchScreenLocked", params);
        }
    }

    public void addPermissionCallback(int type, PermissionCallback callback) {

        List<PermissionCallback> callbacks = permissionMap.get(type);

        switch (type) {

            case STORAGE_PERMISSION:
                if (callbacks == null) {
                    callbacks = new ArrayList<>();
                    permissionMap.put(type, callbacks);
                }
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
                break;
        }
    }

    @Override
    public void onVideoComplete() {

        if (mWebView != null) {
            mWebView.callHandler("onCompleteShowCPCVideoAD", (OnReturnValue) null);
        }
    }

    @Override
    public void onExitWhenVideoNotComplete() {

        if (mWebView != null) {
            mWebView.callHandler("onExitWhenVideoNotComplete", (OnReturnValue) null);
        }
    }

    @Override
    public void onAdLoadResult(int reqState, int adGroupId) {

        if (mWebView != null) {
            CpcAdReportEntity.AdShowResult result = new CpcAdReportEntity.AdShowResult(reqState, adGroupId);
            String params = JSONUtils.toJSON(result);
            mWebView.callHandler("onAdLoadResult", new String[]{params});
        }
    }

    public interface PermissionCallback {

        void onSuccess();

        void onFailed();
    }

    @Override
    public ViewGroup getRootView() {

        return (ViewGroup) findViewById(R.id.content_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            if (data != null && mCompletionHandler != null) {

                if (mCompletionHandler.needCrop) {
                    Uri photoUri = data.getData();
                    CropUtils.cropPhoto(this, photoUri, photoOutputUri);
                } else {

                    String packageName = getEncryptedPackageName(this);
                    AlbumUtils.parseActivityAlbumResult(this, data, mImageQuality, mCompletionHandler, packageName);
                }
            }
        } else if (requestCode == CropUtils.REQUEST_CROP) {
            if (data != null && mCompletionHandler != null) {
                String packageName = getEncryptedPackageName(this);
                AlbumUtils.parseActivityAlbumResult(this, photoOutputUri, mImageQuality, mCompletionHandler, packageName);
            }
        }
    }

    private String getEncryptedPackageName(Context context) {
        String packageName = QApp.getPackageNameForInno();
        if (TextUtils.isEmpty(packageName)) {
            packageName = BridgeUtils.getAppInfo(context).packageId;
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = App.get().getPackageName();
        }
        return packageName;
    }

    @Override
    public void action(UploadImageInfo uploadImageInfo) {

        mCompletionHandler = uploadImageInfo;
        if (mCompletionHandler != null && TextUtils.isEmpty(mCompletionHandler.appId)) {
            mCompletionHandler.appId = String.valueOf(QApp.getNativeId());
        }
    }
}
