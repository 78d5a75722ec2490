/*
 * Hosts a WebView page in a fragment and links it to native features: loading the page, toolbar
 * and status-bar styling, back navigation, lifecycle events sent to JavaScript, deep-link
 * interception, permissions and image pick/crop results. onViewCreated finds the views, wires the
 * page listeners and toolbar, creates the handler and then calls enter(), which reads the Bundle
 * options and starts the load. Lifecycle and ad callbacks reach page JavaScript through
 * mWebView.callHandler under fixed handler names. An upload request stored by action() in
 * mCompletionHandler is shared by the permission, album/camera and crop result paths, which
 * complete it. onDestroy undoes the load: it drops the URL record, tears down the WebView and
 * clears pending handler messages.
 */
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
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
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

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * js交互
 */
public class AbstractWebViewFragment extends QBaseFragment implements View.OnClickListener, IQRuntimeActivity, ICpcNativeAdInteractionActivity, ActionCallback<UploadImageInfo>,IActivityFragment,IPageLifeCycleListener, IWebChromeClientListener {

    /**
     * Kept so getRootView can return the inflated layout as a ViewGroup.
     */
    private View mRootView;
    /**
     * Null when the layout has no q_web_view, so most uses check it first.
     */
    private QAppWebView mWebView;
    /**
     * Created in onViewCreated before enter(), so hideToolBar/showToolBar must not be called
     * earlier.
     */
    private Handler handler;
    /**
     * 状态栏管理器
     */
    private SystemBarTintManager mSystemBarTintManager;

    /**
     * Message codes handled by MyHandler: HIDE makes the toolbar container GONE and SHOW makes it
     * VISIBLE.
     */
    private static final int HIDE = 1;
    private static final int SHOW = 0;
    private ProgressBar mProgressBar;
    /**
     * Set by getUrl and read again in onDestroy to remove the URL from UrlUtils.
     */
    protected String mOriginUrl;

    /**
     * 是否是第一次进入页面
     */
    private boolean isFirstEnter = true;

    /**
     * The only permission type addPermissionCallback registers; callbacks for any other type are
     * silently dropped.
     */
    public static final int STORAGE_PERMISSION = 1002;

    /**
     * Request code to callbacks, all run together by onRequestPermissionsResult.
     */
    private Map<Integer , List<PermissionCallback>> permissionMap = new HashMap<Integer, List<PermissionCallback>>();

    /**
     * Pending image-upload request from action(); while null, permission, album and crop results
     * are ignored.
     */
    private UploadImageInfo mCompletionHandler;

    private Uri photoOutputUri = Uri.parse("file:////sdcard/image_output.jpg");// 拍照和选择照片后的本地图片截图或保存图片

    /**
     * Passed as the quality argument to AlbumUtils.parseActivityAlbumResult on both result paths.
     */
    private int mImageQuality = -1;

    /**
     * get layout of content
     * @return
     */

    protected int getContentLayoutId(){
        return R.layout.q_activity_abstract_webview;
    }

    /**
     * Returning 0 from an override skips inflating any toolbar into the container.
     */
    protected int getToolbarLayoutId(){return R.layout.q_toolbar_layout;}

    protected RelativeLayout getToolbarLayout() {return mToolbarContainer;}

    private RelativeLayout mToolbarContainer;

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRootView = view;

        // The views looked up here must exist in the content layout; onProgressChanged and
        // pageFinish use mProgressBar without a null check.
        mWebView = view.findViewById(R.id.q_web_view);

        mProgressBar = view.findViewById(R.id.pb_web_progress);

        // Runs before enter() so the page and chrome listeners are in place before the first load
        // starts.
        setListeners();

        mToolbarContainer = view.findViewById(R.id.q_toolbar_layout);

        int layoutId = getToolbarLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(view.getContext()).inflate(layoutId, mToolbarContainer);
        }

        if (mToolbarContainer != null) {
            View toolbarView = mToolbarContainer.findViewById(R.id.q_toolbar);
            // Only a QToolBar gets this fragment as its back listener, so its back action goes
            // through onClick and back().
            if (toolbarView != null && (toolbarView)instanceof QToolBar) {
                QToolBar mToolBar = (QToolBar) toolbarView;
                mToolBar.setBackActionClickListener(this);
                toolbarView.setBackgroundColor(getResources().getColor(R.color.q_white));
            }
        }

        // Built with the container found above; a null container makes every show/hide message a
        // no-op.
        handler = new MyHandler(mToolbarContainer);
        enter();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // Final so subclasses change the layout only through getContentLayoutId, which keeps the
        // view ids onViewCreated looks up.
        return inflater.inflate(getContentLayoutId(), parent, false);
    }

    @Override
    public void onVideoComplete() {

        if(mWebView != null){
            // Tells page JavaScript the CPC video ad finished; no return value is expected.
            mWebView.callHandler("onCompleteShowCPCVideoAD", (OnReturnValue) null);
        }
    }

    @Override
    public void onExitWhenVideoNotComplete() {

        if(mWebView != null){
            mWebView.callHandler("onExitWhenVideoNotComplete", (OnReturnValue) null);
        }
    }

    @Override
    public void onAdLoadResult(int result, int resultCode) {

        if(mWebView != null){

            // The result pair is serialized to JSON and passed as the single argument of the
            // JavaScript handler.
            CpcAdReportEntity.AdShowResult adShowResult = new CpcAdReportEntity.AdShowResult(result, resultCode);
            String params = JSONUtils.toJSON(adShowResult);

            mWebView.callHandler("onAdLoadResult", new String[]{params});
        }
    }

    @Override
    public ViewGroup getRootView() {
        return (ViewGroup) mRootView;
    }

    /**
     * 读取要加载的地址，子类可重写
     *
     *
     * @return
     */
    protected String getUrl() {
        // Overrides that skip this assignment leave onDestroy's URL cleanup using whatever
        // mOriginUrl already holds.
        mOriginUrl = getBundleString(Const.WEBVIEW_URL);
        return mOriginUrl;
    }

    /**
     * 页面初始化入口
     */
    protected void enter() {
        String url = getUrl();
        // Mode defaults to 1; only mode 2 hides the toolbar and switches the window to fullscreen.
        int mode = getBundleInt(Const.WEBVIEW_MODE, 1);
        if (mode == 2) {
            hideToolBar();
            setFullScreenStatus(true);
        }
        // Custom status bar is off by default; translucency defaults to on but only matters when
        // the custom bar is enabled.
        boolean supportCustomStatusBar = getBundleBoolean(Const.WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR, false);
        boolean useTranslucentStatusBar = getBundleBoolean(Const.WEBVIEW_SUPPORT_TRANSLUCENT_STATUS_BAR, true);
        if (supportCustomStatusBar) {
            int tintColorResourceId = getBundleInt(Const.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE,
                    R.color.q_bg_system_bar);
            int tintColorResourceIdM = getBundleInt(Const.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE_M,
                    R.color.q_white_ff);
            initSystemBar(getActivity(), tintColorResourceId,tintColorResourceIdM,false, useTranslucentStatusBar);
        }
        // Empty URL or missing WebView hands control to the onUrlException hook and skips loading
        // and the bridge.
        if (TextUtils.isEmpty(url) || mWebView == null) {
            onUrlException();
            return;
        }
        // Loading the URL already shown would add a duplicate history entry, so the same URL is
        // reloaded instead.
        if (url.equals(mWebView.getUrl())) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(url);
        }

        // Runs only after a load was started, so the bridge object is attached for this page.
        addCpcBridgeTemp();
    }

    @SuppressLint("JavascriptInterface")
    private void addCpcBridgeTemp() {
        try {
            // Both classes and the static factory are found by name at runtime; if any lookup or
            // the call fails, the exception is printed and no "cpcAndroid" interface is added.
            Class<?>  clz=Class.forName("com.iclicash.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike");
            Class clz1 = Class.forName("com.iclicash.advlib.ui.front.ADBrowser");
            Method toMethod = clz1.getDeclaredMethod("getADJavaScriptInterface", Context.class,clz);
            // Static method, so the receiver is null; the second argument is passed as null.
            Object invoke = toMethod.invoke(null, QApp.get().getContext(),null);
            mWebView.addJavascriptInterface(invoke, "cpcAndroid");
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
     * 设置状态栏样式
     */
    public void initSystemBar(Activity activity, int colorResId, int colorResIdM, boolean drawable, boolean useTranslucentStatusBar) {
        // Any exception in the styling below is swallowed, leaving the window as it was.
        try {
            // 4.4及以上设置半透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && useTranslucentStatusBar) {
                setTranslucentStatus(activity, true);
            }

            // A new tint manager is made on each call and replaces the earlier one.
            mSystemBarTintManager = new SystemBarTintManager(activity);
            // 显示状态栏
            mSystemBarTintManager.setStatusBarTintEnabled(true);

            // 初始化状态栏样式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //设置background_status
                mSystemBarTintManager.setStatusBarTintResource(colorResIdM);
                //文字颜色  特殊处理。
                if(drawable){
                    // With drawable true the content is laid out under a stable status bar,
                    // without light status-bar icons.
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }else{

                    // With drawable false the status bar gets dark icons for a light background
                    // and content is laid out behind it.
                    activity.getWindow().getDecorView()
                            .setSystemUiVisibility(
                                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                // Below Android M light status-bar icons are not available, so only the pre-M tint
                // colour is applied.
                mSystemBarTintManager.setStatusBarTintResource(colorResId);
            }

        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean drawable) {
        try {
            Window win = activity.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (drawable) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        } catch (Exception e) {
        }

    }

    /**
     * try to get title from webview
     *
     * @return
     */
    @Override
    protected String getPageTitle() {

        if (mWebView != null) {
            // Returns whatever the WebView reports, which may be null before a title loads.
            return mWebView.getTitle();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mWebView != null) {
            // Resumes this WebView and the WebView JavaScript timers before telling the page the
            // window resumed.
            mWebView.onResume();
            mWebView.resumeTimers();
            mWebView.callHandler("onWindowResume", (OnReturnValue) null);
        }

        // Skipped on the first resume so the initial show doesn't send a "0" switchScreenLocked
        // event; later resumes do.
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

        // cpuResumeTime is compared on the elapsedRealtime clock; e.g. a pause 400 ms after resume
        // sends no onWindowPause, one after 700 ms does.
        long cpuTimePassed = SystemClock.elapsedRealtime() - cpuResumeTime;

        if (mWebView != null && cpuTimePassed > 600) {
            mWebView.callHandler("onWindowPause", (OnReturnValue) null);
        }

        // isFirstEnter is cleared by the first onResume, so every pause after that sends "1".
        if (!isFirstEnter) {
            enterBackground(1);
        }
    }

    /**
     * Sends 0 for returning to the foreground and 1 for leaving it, as a one-element string array
     * to the page.
     */
    private void enterBackground(int isBack) {
        if (mWebView != null) {
            String[] params = {String.valueOf(isBack)};
            mWebView.callHandler("switchScreenLocked", params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when an activity exists; otherwise false lets the caller
        // handle it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                back(activity);
                return true;
            }
        }
        return false;
    }

    protected void setFullScreenStatus(boolean fullScreen) {
        FragmentActivity activity = getActivity();
        // Does nothing unless the activity and its launch Intent are both present.
        if (activity != null && activity.getIntent() != null) {
            if (fullScreen) {
                // The two flags conflict, so each branch clears one before setting the other.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    /**
     * start activity
     *
     * @param context
     * @param url
     */
    public static void start(Context context, String url) {
        // NEW_TASK lets this be called with a non-Activity context such as the application.
        Intent intent = new Intent(context, QWebViewActivity.class);
        intent.putExtra(Const.WEBVIEW_URL, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Skips back over history entries whose URL equals the current one, so a reloaded or repeated
     * page needs only one back press.
     */
    private void back(Activity activity) {
        if (mWebView != null && mWebView.canGoBack()) {
            //需要识别URL重复。
            String url = mWebView.getUrl();
            WebBackForwardList wbList = mWebView.copyBackForwardList();
            // When the current index is 0 nothing is done here, even though canGoBack was true.
            if (wbList != null && wbList.getCurrentIndex() > 0) {
                int backIndex = 0;
                // Counts the run of identical URLs ending at the current entry; e.g. history [A,
                // B, B] at index 2 with URL B gives backIndex 2 and goes back 2 to A.
                for (int index = wbList.getCurrentIndex(); index >= 0; index--) {
                    WebHistoryItem item = wbList.getItemAtIndex(index);
                    String indexUrl = null;
                    if (item != null) {
                        indexUrl = item.getUrl();
                    }
                    if (TextUtils.equals(indexUrl, url)) {
                        backIndex++;
                    } else {
                        break;
                    }
                }
                if (backIndex > 0) {
                    // The whole history is the current URL, e.g. [B, B] at index 1 gives backIndex
                    // 2 == 1 + 1, so nothing different is left and the activity closes.
                    if (backIndex == wbList.getCurrentIndex() + 1) {
                        activity.finish();
                    } else {
                        mWebView.goBackOrForward(-backIndex);
                    }
                } else {
                    // Reached only if the current entry's URL differs from getUrl(), so one plain
                    // step back is taken.
                    mWebView.goBack();
                }
            }
        } else {
            // No WebView or no history to go back to, so back closes the host activity.
            activity.finish();
        }
    }

    private void setListeners() {

        if (mWebView != null) {
            mWebView.setPageLifeCycleListener(this);
            mWebView.setWebChromeClientListener(this);
        }

    }

    @Override
    public void setToolBarColor(int textColor,int bgColor) {
        // textColor is not applied; only the container background changes.
        if (mToolbarContainer != null) {
            mToolbarContainer.setBackgroundColor(bgColor);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the btn_back id triggers back navigation; clicks from other views are ignored.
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
        // Goes through the handler, so the visibility change runs when the message is processed
        // rather than inside this call.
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

    /**
     * Static and holding only the toolbar container, so pending messages keep no reference to the
     * fragment.
     */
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
    public void onDestroy() {
        super.onDestroy();

        // Removes the record of this page's URL kept by UrlUtils.
        if (UrlUtils.isUrlExists(mOriginUrl)) {
            UrlUtils.removeUrl(mOriginUrl);
        }

        if (mWebView != null) {
            // Stops loading and detaches the WebView from its parent before destroy().
            mWebView.stopLoading();
            ViewGroup root = (ViewGroup) mWebView.getParent();
            if (root != null) {
                root.removeView(mWebView);
                mWebView.removeAllViews();
            }
            mWebView.destroy();
            // Runs after destroy() to clear a static WebView callback that could otherwise keep
            // references.
            releaseAllWebViewCallback();
        }
        // Drops any queued show/hide messages so none reach the toolbar after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 通过反射清空 WebView 内部静态的 sConfigCallback 引用。
     */
    private static void releaseAllWebViewCallback() {
        // Below Jelly Bean the field is reached by walking WebView.mWebViewCore to mBrowserFrame
        // to sConfigCallback by field type; later versions look up android.webkit.BrowserFrame by
        // name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                // Static field, so both the target object and the new value are null.
                field.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            // If the class or field is absent, the exceptions are swallowed and nothing happens.
            try {
                Class<?> sysBrowserFrame = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallback = sysBrowserFrame.getDeclaredField("sConfigCallback");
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
    public void onProgressChanged(int progress) {
        // Progress comes straight from the chrome client and is used with no scaling.
        mProgressBar.setProgress(progress);
    }

    @Override
    public void onTitleChanged(String title) {

    }

    /**
     * Hook for subclasses, called by enter() when there is no URL or no WebView; empty here.
     */
    protected void onUrlException() {
    }


    @Override
    public void pageError(View view, String errorCode) {

    }

    @Override
    public void pageStart(View view, String url, Bitmap bitmap) {

    }

    @Override
    public void pageFinish(View view, String url) {
        // The progress bar is hidden once a page finishes and nothing here shows it again.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(View v, String url) {
        // True means the WebView won't load the URL; every deep link is handed to the system as
        // ACTION_VIEW.
        if (isDeepLinkUrl(url)) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // alipay and weixin links close the activity after a launch, and also after a
                // failed one once the toast is shown.
                if (url.startsWith("alipay")) {
                    finishActivity();
                } else if (url.startsWith("weixin")) {
                    finishActivity();
                }
            } catch (Exception e) {
                // Failures for other schemes are only logged; the URL is still reported as
                // handled.
                Logger.error("ActivityNotFoundException: " + e.getLocalizedMessage());
                if (url.startsWith("alipay")) {
                    Toast.makeText(App.get(), "未检测到支付宝", Toast.LENGTH_SHORT).show();
                    finishActivity();
                } else if (url.startsWith("weixin")) {
                    Toast.makeText(App.get(), "未检测到微信", Toast.LENGTH_SHORT).show();
                    finishActivity();
                }
            }
            return true;
        }
        return false;
    }

    private boolean isDeepLinkUrl(String url) {
        // Empty or null URLs stay in the WebView.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("alipay") || url.startsWith("weixin") || url.startsWith("qruntime") || !(
                url.startsWith("http://") || url.startsWith("https://"));
    }

    protected void finishActivity() {
        FragmentActivity activity = getActivity();
        // Leaves an activity that is gone or finishing alone.
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }

        activity.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentActivity activity = getActivity();

        if(activity != null){
            // Location requests get the result only when an activity is attached.
            LocationHelper.onPermissionResult(activity, requestCode, permissions, grantResults);
        }

        // Camera permission results may produce a response that completes the pending upload
        // request.
        ResponseItem responseItem = CameraPermissionHandler.handlePermissionResult(activity, requestCode, permissions,
                grantResults);
        if (responseItem != null && mCompletionHandler != null) {
            mCompletionHandler.handler.complete(responseItem);
        }

        List<PermissionCallback> callbacks = permissionMap.get(requestCode);
        if(callbacks != null){

            // Sums the grant codes: granted is 0 and denied is -1, so e.g. {0, 0} gives 0
            // (success) and {0, -1} gives -1 (failure); an empty array stays -1 and fails.
            int result = -1;
            if (grantResults.length > 0) {
                result = 0;
                for (int grantResult : grantResults) {
                    result += grantResult;
                }
            }
            if (result == 0) {
                for(PermissionCallback callback : callbacks){
                    callback.onSuccess();
                }
            }else{
                for(PermissionCallback callback : callbacks){
                    callback.onFailed();
                }
            }
        }

    }

    public void addPermissionCallback(int permissionType, PermissionCallback callback) {
        // Registers a callback once per type; contains() uses equals, so an equal callback is not
        // added twice.
        List<PermissionCallback> callbacks = permissionMap.get(permissionType);
        if(permissionType == STORAGE_PERMISSION){
            if(callbacks == null) {
                callbacks = new ArrayList<>();
                permissionMap.put(permissionType, callbacks);
            }
            if(!callbacks.contains(callback)){
                callbacks.add(callback);
            }
        }
    }

    /**
     * Not a framework override; the host must forward results here with its activity.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // 1000 is the album/camera request code this method routes; other codes except
        // CropUtils.REQUEST_CROP are ignored.
        if (requestCode == 1000) {
            onAlbumOrCameraResult(activity, resultCode, data);
        }else if(requestCode == CropUtils.REQUEST_CROP){
            onCropResult(activity, resultCode, data);
        }
    }

    private void onCropResult(Activity activity, int resultCode, Intent data) {
        if (data == null || mCompletionHandler == null) {
            return;
        }
        String packageNameForInno = getEncryptedPackageName(activity);
        // Reads the cropped image from photoOutputUri, the output URI given to cropPhoto in
        // onAlbumOrCameraResult.
        AlbumUtils.parseActivityAlbumResult(activity, photoOutputUri, mImageQuality, mCompletionHandler, packageNameForInno);
    }

    private void onAlbumOrCameraResult(Activity activity, int resultCode, Intent data) {
        //-1-成功;0-取消;
        if (data == null || mCompletionHandler == null) {
            return;
        }
        // needCrop sends the chosen image to the cropper, and its result returns later through
        // REQUEST_CROP; otherwise the image is parsed now.
        if(mCompletionHandler.needCrop){
            CropUtils.cropPhoto(activity,data.getData(),photoOutputUri);
        }else{
            String packageNameForInno = getEncryptedPackageName(activity);
            AlbumUtils.parseActivityAlbumResult(activity, data, mImageQuality, mCompletionHandler,
                    packageNameForInno);
        }
    }

    /**
     * Uses the first non-empty value from QApp.getPackageNameForInno(), then the bridge app info
     * packageId, then the app's own package name.
     */
    private String getEncryptedPackageName(Context context) {
        String packageNameForInno = QApp.getPackageNameForInno();
        if (TextUtils.isEmpty(packageNameForInno)) {
            packageNameForInno = BridgeUtils.getAppInfo(context).packageId;
        }
        if (TextUtils.isEmpty(packageNameForInno)) {
            packageNameForInno = App.get().getPackageName();
        }
        return packageNameForInno;
    }

    /**
     * Registered through addPermissionCallback; onRequestPermissionsResult calls onSuccess only
     * when every requested permission was granted.
     */
    public interface PermissionCallback {
        void onSuccess();
        void onFailed();
    }

    @Override
    public void action(UploadImageInfo uploadImageInfo) {
        // Replaces any earlier pending request; later permission, album and crop results complete
        // this one.
        this.mCompletionHandler = uploadImageInfo;
        // An empty appId is filled from QApp.getNativeId() as a string.
        if(mCompletionHandler != null && TextUtils.isEmpty(mCompletionHandler.appId)){
            mCompletionHandler.appId = String.valueOf(QApp.getNativeId());
        }
    }
}
