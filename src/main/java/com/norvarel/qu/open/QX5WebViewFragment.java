/*
 * Hosts a web page inside a fragment. The start URL, display mode and status-bar options come from
 * the fragment's arguments, and enter() applies them once the view exists. The page's script side
 * is reached through callHandler with named events (window resume and pause, screen-lock state, ad
 * results), and the web view reports back through the page life-cycle and chrome-client listener
 * methods. Back navigation walks the history to skip entries that repeat the current URL, and
 * finishes the activity when nothing else is left. Image pick and crop results are routed through
 * onActivityResult using the UploadImageInfo stored by action(), and permission results fan out to
 * registered callbacks.
 */
package com.norvarel.qu.open;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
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
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.ui.toolbar.QToolBar;
import com.norvarel.qu.open.upload.model.UploadImageInfo;
import com.norvarel.qu.open.upload.utils.AlbumUtils;
import com.norvarel.qu.open.utlis.CropUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.norvarel.qu.open.utlis.UrlUtils;
import com.norvarel.qu.open.web.bridge.basic.OnReturnValue;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;
import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;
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
 * One instance serves as click listener, ad interaction target, upload receiver and web view
 * listener. Most of these roles need the views that onViewCreated looks up.
 */
public class QX5WebViewFragment extends QBaseFragment implements View.OnClickListener,
        IQRuntimeActivity, ICpcNativeAdInteractionActivity, ActionCallback<UploadImageInfo>,
        IActivityFragment, IPageLifeCycleListener, IWebChromeClientListener
{
    /**
     * Message codes for MyHandler: SHOW makes the toolbar visible and HIDE sets it to GONE.
     */
    private static final int SHOW = 0;
    private static final int HIDE = 1;
    /**
     * This is the only request code that addPermissionCallback stores; callbacks registered under
     * any other code are dropped.
     */
    public static final int STORAGE_PERMISSION = 1002;
    private View mRootView;
    private QAppX5WebView mWebView;
    private ProgressBar mProgressBar;
    private QToolBar mToolBar;
    /**
     * Holds the last upload request received through action(). It is read by onActivityResult and
     * by the camera permission path, and each new action call replaces it.
     */
    private UploadImageInfo mCompletionHandler;
    private SystemBarTintManager mSystemBarTintManager;
    /**
     * Maps a request code to its callbacks. Lists are created lazily and never cleared, so
     * registered callbacks fire on every later result for the same code.
     */
    private Map<Integer, List<PermissionCallback>> permissionMap = new HashMap<>();
    /**
     * Passed unchanged as the quality argument when album results are parsed; nothing here changes
     * it from -1.
     */
    private int mImageQuality = -1;
    /**
     * Fixed file target that the crop step writes into and that the crop result is read back from,
     * so both request branches in onActivityResult share it.
     */
    private Uri photoOutputUri = Uri.parse("file:////sdcard/image_output.jpg");
    private Handler handler;
    /**
     * Set by getUrl and used in onDestroy to drop the URL from UrlUtils' registry.
     */
    protected String mOriginUrl;
    /**
     * Stays true until the first onResume ends, so neither that resume nor any pause before it
     * sends a screen-lock state.
     */
    private boolean isFirstEnter = true;

    protected int getContentLayoutId() {
        return R.layout.q_activity_x5_webview;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mRootView = view;
        // Lets page media start without a user tap.
        this.mWebView = view.findViewById(R.id.q_web_view);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        this.mProgressBar = view.findViewById(R.id.pb_web_progress);
        // The listeners are attached to mWebView, so this call must come after the lookup above.
        setListeners();
        mToolBar = view.findViewById(R.id.q_toolbar);
        mToolBar.setBackActionClickListener(this);
        mToolBar.setBackgroundColor(getResources().getColor(R.color.q_white));
        // handler wraps the toolbar, and enter() may call hideToolBar, which posts to handler, so
        // this line must run before enter().
        handler = new MyHandler(mToolBar);
        enter();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState
    )
    {
        // The layout comes from getContentLayoutId, which subclasses may override. It must contain
        // q_web_view, pb_web_progress and q_toolbar, because onViewCreated looks them up.
        return inflater.inflate(getContentLayoutId(), container, false);
    }

    /**
     * The ad callbacks below forward ad events to the page as named handlers, and each does
     * nothing once mWebView is null.
     */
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
    public void onAdLoadResult(int status, int type) {
        if (mWebView != null) {
            // Status and type are wrapped in an entity and serialized to JSON, so the page
            // receives a single string argument.
            String json = JSONUtils.toJSON(new CpcAdReportEntity.AdShowResult(status, type));
            mWebView.callHandler("onAdLoadResult", new String[]{json});
        }
    }

    @Override
    public ViewGroup getRootView() {
        return (ViewGroup) mRootView;
    }

    protected String getUrl() {
        // Reads the URL from the arguments on every call and caches it in mOriginUrl as a side
        // effect.
        mOriginUrl = getBundleString(Const.WEBVIEW_URL);
        return mOriginUrl;
    }

    protected void enter() {
        String url = getUrl();
        // Mode defaults to 1, and only mode 2 changes anything here: it gives a full-screen page
        // with no toolbar.
        int mode = getBundleInt(Const.WEBVIEW_MODE, 1);
        if (mode == 2) {
            hideToolBar();
            setFullScreenStatus(true);
        }
        // Custom status-bar tinting is off unless requested. Translucency defaults to on but only
        // takes effect when tinting is enabled.
        boolean isSupportCustomStatusBar = getBundleBoolean(Const.WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR, false);
        boolean isSupportTranslucentStatusBar = getBundleBoolean(Const
                .WEBVIEW_SUPPORT_TRANSLUCENT_STATUS_BAR, true);
        if (isSupportCustomStatusBar) {
            int statusBarTint = getBundleInt(Const.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE, R.color.q_bg_system_bar);
            int statusBarTintM = getBundleInt(Const.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE_M, R.color.q_white_ff);
            // Passing false for isStatusFontColorLight means the dark status-bar text flag is used
            // on M and above.
            initSystemBar(getActivity(), statusBarTint, statusBarTintM, false, isSupportTranslucentStatusBar);
        }

        if (!TextUtils.isEmpty(url) && mWebView != null) {
            // If the web view already shows this exact URL, it is reloaded instead of loaded
            // again, so calling enter() a second time refreshes the page in place.
            if (url.equals(mWebView.getUrl())) {
                mWebView.reload();
            }
            else {
                mWebView.loadUrl(url);
            }
        }
    }

    /**
     * Looks up a static factory in an ad SDK by reflection and calls it with the app context and a
     * null second argument. The returned object is exposed to page scripts as cpcAndroid. If a
     * class or method is absent, the stack trace is printed and no interface is added.
     */
    @SuppressLint("JavascriptInterface")
    private void addCpcBridgeTemp() {
        try {
            Class<?> clazz = Class.forName("com.iclicash.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike");
            Class<?> cls = Class.forName("com.iclicash.advlib.ui.front.ADBrowser");
            Method method = cls.getDeclaredMethod("getADJavaScriptInterface", Context.class, clazz);
            Object cpcBridge = method.invoke(null, QApp.get().getContext(), null);
            mWebView.addJavascriptInterface(cpcBridge, "cpcAndroid");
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

    /**
     * 初始化系统状态栏
     */
    public void initSystemBar(Activity context, int tintResource, int tintResourceM, boolean isStatusFontColorLight,
                              boolean isSupportTranslucentStatusBar)
    {
        // On M and above, the M tint resource is used and the decor view's system UI flags set the
        // text colour; below M, only tintResource is applied. Any exception is swallowed, so a
        // failure part-way leaves the bar partly configured.
        try {
            // Translucency needs KitKat and the caller's opt-in, but the tint manager is created
            // either way.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    && isSupportTranslucentStatusBar) {
                setTranslucentStatus(context, true);
            }

            mSystemBarTintManager = new SystemBarTintManager(context);
            mSystemBarTintManager.setStatusBarTintEnabled(true);

            //修改状态栏字体颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mSystemBarTintManager.setStatusBarTintResource(tintResourceM);
                if (isStatusFontColorLight) {
                    //字体颜色变白色
                    context.getWindow().getDecorView().setSystemUiVisibility(View
                            .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    //字体颜色黑
                    context.getWindow().getDecorView().setSystemUiVisibility(View
                            .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
            else {
                mSystemBarTintManager.setStatusBarTintResource(tintResource);
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Sets or clears only the translucent-status bit, leaves the window's other flags as they
     * were, and ignores any exception.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        try {
            Window win = activity.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            }
            else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
        catch (Exception e) {

        }
    }

    @Override
    protected String getPageTitle() {
        // Returns null when mWebView is null, for instance before onViewCreated.
        if (mWebView != null) {
            return mWebView.getTitle();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
            // Timers are resumed and the page is told of the resume on every resume, including the
            // first.
            mWebView.callHandler("onWindowResume", (OnReturnValue) null);
        }
        // The first resume skips the lock-state signal. Later resumes send 0 to
        // switchScreenLocked, and pauses after that send 1.
        if (!isFirstEnter) {
            enterBackground(0);
        }
        if (isFirstEnter) {
            isFirstEnter = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        super.onPause();
        // onWindowPause is sent only if more than 600 ms of elapsed real time have passed since
        // cpuResumeTime. For example, a resume at 10000 and a pause at 10400 gives 400, so no
        // event is sent.
        long currentTime = SystemClock.elapsedRealtime();
        long diff = currentTime - cpuResumeTime;

        if (mWebView != null && diff > 600) {
            mWebView.callHandler("onWindowPause", (OnReturnValue) null);
        }

        if (!isFirstEnter) {
            enterBackground(1);
        }
    }

    protected void setFullScreenStatus(boolean full) {
        FragmentActivity activity = getActivity();
        // Needs an attached activity that has an intent; otherwise nothing happens.
        if (activity != null && activity.getIntent() != null) {
            if (full) {
                // Each branch clears the opposite flag before setting its own, so FLAG_FULLSCREEN
                // and FLAG_FORCE_NOT_FULLSCREEN are never both left set by this method.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, and only while attached. Other keys return false so the
        // caller can process them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                back(activity);
                return true;
            }
        }
        return false;
    }

    /**
     * Launches the web view activity with the URL extra in a new task, which lets callers pass a
     * non-activity context.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, QWebViewActivity.class);
        intent.putExtra(Const.WEBVIEW_URL, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * If the web view cannot go back, the activity finishes. Otherwise the method counts, from the
     * current index downward, how many consecutive entries share the current URL. History [A, B,
     * B] at index 2 gives step 2, and goBackOrForward(-2) lands on A. In [B, B] every entry
     * matches, so step equals index + 1 and the activity finishes. When the current entry's URL
     * differs from getUrl, step stays 0 and a plain goBack is used.
     */
    private void back(Activity activity) {
        if (mWebView != null && mWebView.canGoBack()) {
            String currentUrl = mWebView.getUrl();
            WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
            if (mWebBackForwardList != null && mWebBackForwardList.getCurrentIndex() > 0) {
                int step = 0;
                String historyUrl;
                for (int i = mWebBackForwardList.getCurrentIndex(); i >= 0; i--) {
                    WebHistoryItem webHistoryItem = mWebBackForwardList.getItemAtIndex(i);
                    if (webHistoryItem != null) {
                        historyUrl = webHistoryItem.getUrl();
                    }
                    else {
                        historyUrl = null;
                    }

                    if (TextUtils.equals(historyUrl, currentUrl)) {
                        step++;
                    }
                    else {
                        break;
                    }
                }

                if (step > 0) {
                    if (step == mWebBackForwardList.getCurrentIndex() + 1) {
                        activity.finish();
                    }
                    else {
                        mWebView.goBackOrForward(-step);
                    }
                }
                else {
                    mWebView.goBack();
                }
            }
        }
        else {
            activity.finish();
        }
    }

    /**
     * Registers this fragment for page and progress events; skipped when the layout has no web
     * view.
     */
    private void setListeners() {
        if (mWebView == null) {
            return;
        }
        mWebView.setPageLifeCycleListener(this);
        mWebView.setWebChromeClientListener(this);
    }

    @Override
    public void setToolBarColor(int fontColor, int bgColor) {
        // Uses mToolBar directly, so it must only be called after onViewCreated has assigned it.
        mToolBar.setBackgroundColor(bgColor);
        mToolBar.setMainTitleColor(fontColor);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button is handled, and it follows the same history-aware path as
        // the hardware back key.
        if (v.getId() == R.id.btn_back) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            back(activity);
        }
    }

    @Override
    public void hideToolBar() {
        // Visibility changes go through handler instead of being set directly, so they run in
        // message order on the looper of the thread that created handler in onViewCreated.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the origin URL from UrlUtils' registry if it is there.
        if (UrlUtils.isUrlExists(mOriginUrl)) {
            UrlUtils.removeUrl(mOriginUrl);
        }
        if (mWebView != null) {
            // The web view is stopped and detached from its parent before destroy, and then the
            // static callback references are cleared.
            mWebView.stopLoading();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
                mWebView.removeAllViews();
            }
            mWebView.destroy();
            releaseAllWebViewCallback();
        }
        // Removes pending SHOW and HIDE messages so they cannot reach the toolbar after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears a static config callback on the platform's internal BrowserFrame class by reflection.
     * Before Jelly Bean it is reached through WebView's internal fields, and from Jelly Bean on by
     * class name. Every lookup failure is silently ignored.
     */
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
                Field field = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (field != null) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Progress values come from the chrome client. pageFinish hides the bar, and nothing here
        // shows it again.
        mProgressBar.setProgress(newProgress);
    }

    @Override
    public void pageError(View view, String url) {

    }

    @Override
    public void pageStart(View view, String url, Bitmap favicon) {

    }

    @Override
    public void pageFinish(View view, String url) {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Returns true for any URL that isDeepLinkUrl accepts, which stops the web view from loading
     * it, and hands it to the system as an ACTION_VIEW intent. For the alipay and weixin prefixes,
     * the activity finishes whether or not an app took the intent, and a toast is shown when none
     * did. Other schemes only log the failure and stay on the page.
     */
    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {
        // if deeplink
        if (isDeepLinkUrl(url)) {
            if(mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                if(url.startsWith("alipay")) {
                    finishActivity();
                } else if(url.startsWith("weixin")) {
                    finishActivity();
                }
            } catch (Exception e) {
                Logger.error("ActivityNotFoundException: " + e.getLocalizedMessage());

                if(url.startsWith("alipay")) {
                    Toast.makeText(App.get(), "未检测到支付宝", Toast.LENGTH_SHORT).show();
                    finishActivity();
                } else if(url.startsWith("weixin")) {
                    Toast.makeText(App.get(), "未检测到微信", Toast.LENGTH_SHORT).show();
                    finishActivity();
                }
            }
            return true;
        }
        return false;
    }

    private boolean isDeepLinkUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        if(url.startsWith("alipay") || url.startsWith("weixin")
                || url.startsWith("qruntime")) {
            return true;
        } else {
            if(!url.startsWith("http://") && !url.startsWith("https://")) {
                return true;
            }
        }
        return false;
    }
    protected void finishActivity() {
        FragmentActivity activity = getActivity();

        // Does nothing when ActivityUtil reports the activity as not alive.
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }

        activity.finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        FragmentActivity activity = getActivity();

        if (activity != null) {
            // Location results are forwarded only while attached, but the camera handler below
            // gets the activity even when it is null.
            LocationHelper.onPermissionResult(activity, requestCode, permissions, grantResults);
        }

        ResponseItem error = CameraPermissionHandler.handlePermissionResult(activity, requestCode,
                permissions, grantResults);

        // A non-null error from the camera check completes the pending upload request with that
        // error.
        if (error != null) {
            if (mCompletionHandler != null) {
                mCompletionHandler.handler.complete(error);
            }
        }

        List<PermissionCallback> callbacks = permissionMap.get(requestCode);

        if(callbacks != null) {
            int grantRes;
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
            // permission was granted. For example, [0, -1] sums to -1 and every callback gets
            // onFailed. An empty result array is treated as a denial.
            if (grantResults.length > 0) {
                grantRes = 0;
                for (int grantResult : grantResults) {
                    grantRes += grantResult;
                }
            } else {
                grantRes = -1;
            }
            if(grantRes == PackageManager.PERMISSION_GRANTED) {
                for(PermissionCallback permissionCallback : callbacks) {
                    permissionCallback.onSuccess();
                }
            } else {
                for(PermissionCallback permissionCallback : callbacks) {
                    permissionCallback.onFailed();
                }
            }
        }
    }

    private void enterBackground(int state) {
        if (mWebView != null) {
            // state is 0 on resume and 1 on pause, and it is sent as a string.
            mWebView.callHandler("switchScreenLocked", new String[]{String.valueOf(state)});
        }
    }

    /**
     * This is not a framework override, so the host activity has to forward its results here.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request 1000 is the album pick. With needCrop, the chosen image goes to the crop screen,
        // which writes to photoOutputUri; otherwise it is parsed directly. The crop result is
        // parsed from photoOutputUri, not from the intent's data.
        if (requestCode == 1000) {
            if (data != null && mCompletionHandler != null) {
                if (mCompletionHandler.needCrop) {
                    CropUtils.cropPhoto(activity, data.getData(), photoOutputUri);
                } else {
                    String packageName = getEncryptedPackageName(activity);
                    AlbumUtils.parseActivityAlbumResult(
                            activity, data, mImageQuality, mCompletionHandler, packageName
                    );
                }
            }
        } else if (requestCode == CropUtils.REQUEST_CROP) {
            if (data != null && mCompletionHandler != null) {
                String packageName = getEncryptedPackageName(activity);
                AlbumUtils.parseActivityAlbumResult(activity, photoOutputUri,
                        mImageQuality, mCompletionHandler, packageName);
            }
        }
    }

    /**
     * Takes the first non-empty of three sources, in order: the value from QApp, the bridge app
     * info's packageId, then the running app's own package name.
     */
    private String getEncryptedPackageName(Context context) {
        String packageName = QApp.getPackageNameForInno();
        if(TextUtils.isEmpty(packageName)) {
            packageName = BridgeUtils.getAppInfo(context).packageId;
        }
        if(TextUtils.isEmpty(packageName)) {
            packageName = App.get().getPackageName();
        }
        return packageName;
    }

    @Override
    public void action(UploadImageInfo uploadImageInfo) {
        // Stores the request for later activity and permission results, and fills a missing appId
        // from QApp's native id.
        this.mCompletionHandler = uploadImageInfo;
        if (mCompletionHandler != null && TextUtils.isEmpty(mCompletionHandler.appId)) {
            mCompletionHandler.appId = String.valueOf(QApp.getNativeId());
        }
    }

    /**
     * Stores only STORAGE_PERMISSION callbacks, and adds a given callback once per code, compared
     * by equals.
     */
    public void addPermissionCallback(int requestCode, PermissionCallback callback) {
        List<PermissionCallback> callbacks = permissionMap.get(requestCode);
        switch (requestCode) {
            case STORAGE_PERMISSION :
                if(callbacks == null) {
                    callbacks = new ArrayList<>();
                    permissionMap.put(requestCode, callbacks);
                }
                if(!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
                break;
            default:break;
        }
    }
    /**
     * Each registered callback gets one of these calls on every result for its request code.
     */
    public interface PermissionCallback {
        void onSuccess();
        void onFailed();
    }

    /**
     * Static, so it holds only the toolbar view and not the fragment; messages other than SHOW and
     * HIDE are ignored.
     */
    public static class MyHandler extends Handler {
        private View mLayout;

        public MyHandler(View layout) {
            this.mLayout = layout;
        }

        @Override
        public void handleMessage(Message msg) {
            if(mLayout == null) {
                return;
            }
            if (msg.what == SHOW) {
                mLayout.setVisibility(View.VISIBLE);
            }
            else if (msg.what == HIDE) {
                mLayout.setVisibility(View.GONE);
            }
        }
    }
}
