/*
 * Hosts a web-based mini game in a WebView activity, setting up the window, toolbar, menus,
 * orientation and the loading and error overlays from launch intent extras each time enter() runs.
 * The page reaches back through the IGameActivity methods, via the GameBridge injected in enter(),
 * to hide the loading view, toggle menus, set the task description and show a draggable gift
 * button with an optional countdown. User actions go the other way through mWebView.callHandler
 * with event names such as miniGameMenuClick, miniGameGiftMenuClick and miniGameBackClick.
 * Task-scoped properties are keyed by mTaskId, so enter() sets mTaskId before it reads the saved
 * description back. StackManager registers the activity in enter() for back navigation and
 * recycles it by class in onDestroy().
 */
package com.norvarel.qu.open.single.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.commoninterface.IGameActivity;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.QAppWebView;
import com.norvarel.qu.open.QWebViewActivity;
import com.norvarel.qu.open.R;
import com.norvarel.qu.open.single.bridge.GameBridge;
import com.norvarel.qu.open.single.dialog.MoreDialog;
import com.norvarel.qu.open.single.download.DownManager;
import com.norvarel.qu.open.single.model.GameConfigModel;
import com.norvarel.qu.open.single.model.GameDescriptionModel;
import com.norvarel.qu.open.single.model.GameGiftModel;
import com.norvarel.qu.open.single.stack.StackManager;
import com.norvarel.qu.open.single.utils.PropertyUtil;
import com.norvarel.qu.open.single.utils.ScreenAdapterUtil;
import com.norvarel.qu.open.single.utils.ScreenUtil;
import com.norvarel.qu.open.ui.toolbar.QToolBar;
import com.norvarel.qu.open.view.DragViewGroup;
import com.norvarel.qu.open.view.FrameImageView;
import com.norvarel.qu.open.view.GameErrorView;
import com.norvarel.qu.open.view.GameLoadingView;
import com.norvarel.qu.open.view.ProgressViewCircle;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each launch or re-entry is driven by intent extras (task_id, show_menu, full_screen, show_bar,
 * keep_screen, orientation, loading_timeout, show_loading), read again on every enter() call.
 */
public class QRuntimeWebActivity extends QWebViewActivity implements IGameActivity {

    /**
     * Assigned in enter(). The click and key handlers that call callHandler rely on enter() having
     * run first.
     */
    private QAppWebView mWebView;
    /**
     * Gift countdown. It is cancelled when a new gift arrives, when the gift menu is hidden and in
     * onDestroy.
     */
    private CountDownTimer mTimer = null;
    /**
     * Total countdown length in milliseconds, kept so onTick can turn the remaining time into a
     * percentage.
     */
    private long mTimerMillisInFuture = 0;
    private GameLoadingView mLoadingView = null;
    private GameErrorView mErrorView = null;
    private boolean mFullscreen = false;
    private GameConfigModel mGameConfig = null;
    /**
     * Becomes true once hideLoadingView runs, whether the page, the timeout or enter() triggers
     * it. The back key passes its negation to StackManager.goBack.
     */
    private boolean mReady = false;
    /**
     * JSON sent with a gift button click, shaped {"status":0 or 1,"data":...}. It stays empty
     * until a valid gift arrives.
     */
    private String mGiftObj = "";
    /**
     * Scopes task properties and is compared in onNewIntent to detect a launch for a different
     * task.
     */
    private String mTaskId = "";

    /**
     * 设置task属性
     */
    protected void setTaskProperty(String key, String value) {
        // Properties are grouped under "task_" plus the task id, so task "42" uses group "task_42"
        // and tasks do not overwrite each other. A null id concatenates as "task_null".
        PropertyUtil.setProperty(this, "task_" + mTaskId, key, value);
    }

    /**
     * 获取task属性
     */
    protected String getTaskProperty(String key) {
        return PropertyUtil.getProperty(this, "task_" + mTaskId, key);
    }

    /**
     * 获取布尔型启动参数
     */
    protected boolean getIntentBoolean(String key) {
        // Accepts the flag as a string or a boolean extra. "1" or "true" gives true and any other
        // non-empty string, such as "yes", gives false. A missing or empty string, including a
        // non-string value for which Bundle.getString returns the default, falls back to the
        // boolean extra.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String strValue = intent.getExtras().getString(key, "");
            if (TextUtils.isEmpty(strValue)) {
                return intent.getExtras().getBoolean(key, false);
            } else {
                return "1".equals(strValue) || "true".equals(strValue);
            }
        }
        return false;
    }

    /**
     * 获取启动参数
     */
    protected String getIntentParam(String key) {
        // Returns null when the extra is absent, which every caller compares against literals with
        // the constant first.
        return getIntent().hasExtra(key) ? getIntent().getStringExtra(key) : null;
    }

    /**
     * 隐藏导航栏，现在等同于沉浸式
     */
    private void hideSystemNavigationBar() {
        // On KitKat and newer, sticky immersive mode hides the status and navigation bars and lets
        // them reappear only briefly after a swipe.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏虚拟键
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must be stored before getIntentParam runs, because it reads getIntent().
        setIntent(intent);
        // A new task id, or no current id, means the page shown belongs to another task. enter()
        // is re-run to rebuild it. A matching id leaves the page as it is.
        if (mTaskId == null || !mTaskId.equals(getIntentParam("task_id"))) {
            Log.e("QRuntime", String.format("打开页面错乱了，%s和%s不匹配,自动重新刷新页面，当前栈信息：%s", mTaskId, getIntentParam("task_id"), StackManager.getInfo()));
            mTaskId = getIntentParam("task_id");
            enter();
        }
    }

    @Override
    public void configMiniGame(Object config) {
        if (config != null) {
            // The parsed config is what the more-menu dialog receives at click time. A null
            // argument keeps the earlier config.
            mGameConfig = JSONUtils.fromJson(config.toString(), GameConfigModel.class);
        }
    }

    @Override
    public void hideLoadingView(Object data) {
        // This can run more than once: from the page, from the loading timeout and from enter()
        // when show_loading is off. Each run just reapplies the same state.
        this.mReady = true;
        if (mLoadingView != null) {
            mLoadingView.hide();
        }

        // After loading, show_menu "1" keeps q_runtime_menu and "2" switches to q_runtime_menu_l.
        // enter() shows q_runtime_menu for both values until this point. Any other value hides
        // both.
        if ("1".equals(getIntentParam("show_menu"))) {
            findViewById(R.id.q_runtime_menu).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.q_runtime_menu).setVisibility(View.GONE);
        }

        if ("2".equals(getIntentParam("show_menu"))) {
            findViewById(R.id.q_runtime_menu_l).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.q_runtime_menu_l).setVisibility(View.GONE);
        }
    }

    @Override
    public void showGameMenu(Object data) {
        // Same rule as after loading, so the page can bring back whichever menu the launch chose.
        if ("1".equals(getIntentParam("show_menu"))) {
            findViewById(R.id.q_runtime_menu).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.q_runtime_menu).setVisibility(View.GONE);
        }

        if ("2".equals(getIntentParam("show_menu"))) {
            findViewById(R.id.q_runtime_menu_l).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.q_runtime_menu_l).setVisibility(View.GONE);
        }
    }

    @Override
    public void hideGameMenu(Object data) {
        findViewById(R.id.q_runtime_menu).setVisibility(View.GONE);
        findViewById(R.id.q_runtime_menu_l).setVisibility(View.GONE);
    }

    @Override
    public boolean isShowGameGiftMenu(Object data) {
        // Reports the drag button's own visibility, so a missing view counts as not shown.
        View view = findViewById(R.id.q_runtime_menu_drag);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showGameGiftMenu(final Object object) {
        // Stops any earlier countdown first, so two timers never update the same views. This
        // happens even when the new data is then rejected.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // 没有数据直接直接返回
        if (object == null) {
            return;
        }
        // 解析数据出错直接返回
        final GameGiftModel giftModel = JSONUtils.fromJson(object.toString(), GameGiftModel.class);
        if (giftModel == null) {
            return;
        }
        // Status 0 marks the reward as not yet earned. onFinish rebuilds the object with status 1.
        JSONObject giftData = new JSONObject();
        try {
            giftData.put("status", 0);
            giftData.put("data", object);
        } catch (JSONException e) {
            // Ignore
        }
        mGiftObj = giftData.toString();

        // 解析成功执行显示动画，并且开始计时
        final Runnable show = new Runnable() {
            public void run() {
                findViewById(R.id.q_runtime_menu_drag).setVisibility(View.VISIBLE);

                FrameImageView imageView = (FrameImageView) findViewById(R.id.q_runtime_menu_drag_logo);
                // Icon frames are loaded only when requested. Auto-play decides whether they
                // animate now or only when the countdown ends.
                if (giftModel.isShow_icons()) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImages(giftModel.getIcons_list());
                    if (giftModel.isIcons_auto_play()) {
                        imageView.play();
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }

                if (giftModel.isShow_timer()) {
                    findViewById(R.id.q_runtime_menu_drag_progress).setVisibility(View.VISIBLE);
                    findViewById(R.id.q_runtime_menu_drag_text).setVisibility(View.VISIBLE);
                    mTimerMillisInFuture = giftModel.getTimer_duration();
                    // Ticks once per second. The view lookups inside the callbacks happen each
                    // tick rather than being captured.
                    mTimer = new CountDownTimer(mTimerMillisInFuture, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            ProgressViewCircle view = (ProgressViewCircle) findViewById(R.id.q_runtime_menu_drag_progress);
                            // Elapsed share of the duration as a percentage in long arithmetic.
                            // With 60000 total and 45000 left, 15000*100/60000 gives 25.
                            view.setProgress((mTimerMillisInFuture - millisUntilFinished) * 100 / mTimerMillisInFuture, true);
                            view.setBgColor(0xffffffff);
                            view.setStrokeColor(0xffeeeeee);
                            view.setStrokeRatio(16);
                            view.setProgressColor(0xffffbb58, 0xffff6849);
                            TextView textView = (TextView) findViewById(R.id.q_runtime_menu_drag_text);
                            textView.setBackgroundResource(R.drawable.q_runtime_game_timer_bg);
                            // Remaining time shown as two-digit minutes and seconds. For example,
                            // 125000 ms gives 2 and 5, displayed "02:05". Minutes of 100 or more
                            // print in full.
                            int minute = (int) (millisUntilFinished / 1000 / 60);
                            int second = (int) (millisUntilFinished / 1000 % 60);
                            String timeCount = "";
                            if (minute < 10) {
                                timeCount += "0";
                            }
                            timeCount += minute + ":";
                            if (second < 10) {
                                timeCount += "0";
                            }
                            timeCount += second;
                            textView.setText(timeCount);
                        }

                        @Override
                        public void onFinish() {
                            // Plays the icons when time is up, even when auto-play was off.
                            if (giftModel.isShow_icons()) {
                                FrameImageView imageView = (FrameImageView) findViewById(R.id.q_runtime_menu_drag_logo);
                                imageView.play();
                            }
                            ProgressViewCircle view = (ProgressViewCircle) findViewById(R.id.q_runtime_menu_drag_progress);
                            JSONObject giftData = new JSONObject();
                            try {
                                giftData.put("status", 1);
                                giftData.put("data", object);
                            } catch (JSONException e) {
                                // Ignore
                            }
                            // From now on a click on the button reports status 1 with the same
                            // gift data.
                            mGiftObj = giftData.toString();
                            // Forces a full circle, because the last tick usually lands below 100.
                            view.setProgress(100.0F, false);
                            TextView textView = (TextView) findViewById(R.id.q_runtime_menu_drag_text);
                            textView.setBackgroundResource(R.drawable.q_runtime_game_reward_bg);
                            textView.setText(giftModel.getTimer_label());
                        }
                    };
                    mTimer.start();
                } else {
                    findViewById(R.id.q_runtime_menu_drag_progress).setVisibility(View.GONE);
                    findViewById(R.id.q_runtime_menu_drag_text).setVisibility(View.GONE);
                }
            }
        };

        // 显示toast
        if (giftModel.isShow_toast()) {
            ((TextView) findViewById(R.id.game_loading_game_coin_title)).setText(giftModel.getToast_title());
            ((TextView) findViewById(R.id.game_loading_game_coin_text)).setText(giftModel.getToast_text());
            // The toast stays for the gift's toast duration in milliseconds. Only then does it
            // hide and the button appear.
            RelativeLayout toastView = (RelativeLayout) findViewById(R.id.game_loading_game_coin_toast);
            toastView.setVisibility(View.VISIBLE);
            toastView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A failure while hiding the toast is swallowed so the button still gets
                    // shown.
                    try {
                        findViewById(R.id.game_loading_game_coin_toast).setVisibility(View.GONE);
                    } catch (Exception e) {
                        // Ignore
                    }
                    show.run();
                }
            }, giftModel.getToast_duration());
        } else {
            // With no toast, the button and countdown appear immediately.
            show.run();
        }
    }

    @Override
    public void hideGameGiftMenu(Object data) {
        // Hides the button and stops the countdown. The label keeps whatever the last tick wrote.
        findViewById(R.id.q_runtime_menu_drag).setVisibility(View.GONE);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void restartMiniGame(Object data) {
        // Re-runs the entire enter() setup, including the bridge, listeners, loading timeout and
        // stack registration.
        enter();
    }

    private void refreshDescription(String data) {
        // The input may be the saved property, which is empty on a first launch. The method
        // returns early whenever parsing yields no model.
        final GameDescriptionModel descriptionModel = JSONUtils.fromJson(data, GameDescriptionModel.class);
        if (descriptionModel == null) {
            return;
        }
        // Task descriptions need API 21. The label is applied at once, and the icon is added later
        // when its download finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTaskDescription(new ActivityManager.TaskDescription(descriptionModel.getLabel()));
        }
        if (mLoadingView != null) {
            mLoadingView.setInfo(null, null, descriptionModel.getLabel());
            mLoadingView.setLabels(descriptionModel.getLoadings());
        }
        if (!TextUtils.isEmpty(descriptionModel.getIcon())) {
            // Fetches the icon through the cache without forcing an update. On success it decodes
            // the file and re-applies label plus bitmap to the loading view and the task
            // description. Any decode error is swallowed.
            DownManager.with(this, descriptionModel.getIcon()).useCache(true).useUpdate(false).onSuccess(new DownManager.OnSuccessListener() {
                @Override
                public void onSuccess(File file, boolean isCache) {
                    try {
                        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (mLoadingView != null) {
                            mLoadingView.setInfo(descriptionModel.getIcon(), bitmap, descriptionModel.getLabel());
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            setTaskDescription(new ActivityManager.TaskDescription(descriptionModel.getLabel(), bitmap));
                        }
                    } catch (Exception e) {
                    }
                }
            }).request();
        }
    }

    @Override
    public void setDescription(Object data) {
        if (data == null) {
            return;
        }
        Log.d("QRuntime", String.format("setDescription: %s", data));
        // Saving the raw JSON under the task's properties lets enter() restore the description
        // when this task is entered again.
        setTaskProperty("description", data.toString());
        refreshDescription(data.toString());
    }

    @Override
    public void pageError(View view, String url) {
        // The error overlay appears only while the loading view is still visible. Errors after the
        // game has shown are ignored.
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            if (mErrorView != null) {
                mErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void pageStart(View view, String url, Bitmap favicon) {
        // A new page load, including one started by the refresh button, clears any earlier error
        // overlay.
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.q_runtime_layout;
    }

    @Override
    protected void enter() {
        // mTaskId has to be set before getTaskProperty, since the property group depends on it.
        super.enter();
        mTaskId = getIntentParam("task_id");

        // 描述信息
        refreshDescription(getTaskProperty("description"));

        // 用于页面回退
        StackManager.createTask(this);

        // 注入bridge
        mWebView = findViewById(R.id.q_web_view);
        // The bridge gets this activity and the WebView and is registered under its own name. On
        // re-entry, the same name replaces the earlier object.
        GameBridge gameBridge = new GameBridge(this, mWebView);
        mWebView.addJavascriptInterface(gameBridge, gameBridge.getBridgeName());

        // 启动参数加载样式
        QToolBar toolbar = findViewById(R.id.q_toolbar);
        // full_screen "1" forces fullscreen and "2" uses it only without a notch. Other values
        // leave mFullscreen as a previous entry set it, because it is never reset here.
        if ("1".equals(getIntentParam("full_screen"))) {
            mFullscreen = true;
        } else if ("2".equals(getIntentParam("full_screen"))) {
            mFullscreen = !ScreenAdapterUtil.hasNotchScreen(this);
        }
        ScreenUtil.setFullscreen(this, mFullscreen);
        if (mFullscreen) {
            hideSystemNavigationBar();
        }

        // show_bar is read through getIntentBoolean, so "1", "true" or a boolean true show the
        // toolbar.
        if (getIntentBoolean("show_bar")) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        // The keep-screen-on flag is only ever added, so it persists across later re-entries.
        if (getIntentBoolean("keep_screen")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Starting state: the _l variant is hidden and q_runtime_menu shows for either menu mode
        // until loading ends.
        findViewById(R.id.q_runtime_menu_l).setVisibility(View.GONE);
        if ("1".equals(getIntentParam("show_menu")) || "2".equals(getIntentParam("show_menu"))) {
            findViewById(R.id.q_runtime_menu).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.q_runtime_menu).setVisibility(View.GONE);
        }

        // Any value other than "landscape", including a missing one, locks portrait.
        if ("landscape".equals(getIntentParam("orientation"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // 关闭按钮
        findViewById(R.id.q_runtime_menu_close_btn_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is told about the close first. The activity finishes only when
                // StackManager.goBack reports it did not navigate.
                mWebView.callHandler("miniGameMenuCloseClick", new String[]{});
                if (!StackManager.goBack(QRuntimeWebActivity.this)) {
                    finish();
                }
            }
        });
        findViewById(R.id.q_runtime_menu_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.callHandler("miniGameMenuCloseClick", new String[]{});
                if (!StackManager.goBack(QRuntimeWebActivity.this)) {
                    finish();
                }
            }
        });

        // 礼包
        DragViewGroup dragView = (DragViewGroup) findViewById(R.id.q_runtime_menu_drag);
        // Adsorb mode is enabled on the draggable gift button before its click listener is
        // attached.
        dragView.setAdsorbEnable(true);
        dragView.setOnDragClickListener(new DragViewGroup.OnDragClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current gift state, so a click before the countdown ends reports
                // status 0.
                mWebView.callHandler("miniGameGiftMenuClick", new String[]{mGiftObj});
            }
        });

        // 更多菜单
        MoreDialog.Listener mListener = new MoreDialog.Listener() {
            @Override
            public void onClick(View view, GameConfigModel.MoreModel model) {
                // Every menu item is reported to the page as JSON. The system items "restart" and
                // "kefu" are also handled natively.
                mWebView.callHandler("miniGameMenuClick", new String[]{JSONUtils.toJson(model)});
                if ("system".equals(model.getType()) && "restart".equals(model.getEvent())) {
                    enter();
                } else if ("system".equals(model.getType()) && "kefu".equals(model.getEvent())) {
                    openGameKefu();
                }
            }
        };

        findViewById(R.id.q_runtime_menu_more_btn_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reads mGameConfig at click time, so a config set later by
                // configMiniGame is used. It is null if none was ever set.
                new MoreDialog(QRuntimeWebActivity.this, mGameConfig, mListener).show();
            }
        });
        findViewById(R.id.q_runtime_menu_more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MoreDialog(QRuntimeWebActivity.this, mGameConfig, mListener).show();
            }
        });

        // 加载动画
        mLoadingView = (GameLoadingView) findViewById(R.id.game_loading_view);

        // 超时关闭loading
        int timeoutInt = 10000;
        // A missing or non-numeric loading_timeout makes parseInt throw and keeps the 10000 ms
        // default. "5000" gives five seconds.
        try {
            timeoutInt = Integer.parseInt(getIntentParam("loading_timeout"));
        } catch (Exception e) {
            // Ignore
        }
        // The loading view is hidden after the timeout even if the page never signals readiness.
        mLoadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingView(null);
            }
        }, timeoutInt);

        // Without show_loading the loading view is hidden at once, which also marks the activity
        // ready and applies the menu rule.
        if (getIntentBoolean("show_loading")) {
            mLoadingView.show();
        } else {
            hideLoadingView(null);
        }

        // 错误
        mErrorView = (GameErrorView) findViewById(R.id.game_error_view);
        // Refresh reloads the current page, and pageStart then hides this overlay again.
        mErrorView.setListener(new GameErrorView.ErrorClickListener() {
            @Override
            public void onRefreshClick() {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
    }

    /**
     * 打开游戏客服
     */
    private void openGameKefu() {
        // Builds a hybrid context around the game WebView and asks the locale bridge to open the
        // feedback page in a host WebView. The result callback does nothing.
        IH5LocaleBridge bridge = QApp.get().getLocaleBridge();
        HybridContext hybridContext = new HybridContext();
        hybridContext.mWebView = mWebView;
        ApiRequest.OpenHostWebViewItem webViewItem = new ApiRequest.OpenHostWebViewItem();
        webViewItem.url = "https://h5.feedback.example/inapp/feedback/index.html?channel=game&auth=AUTH_PLACEHOLDER";
        bridge.openHostWebview(hybridContext, webViewItem, new ActionCallback<ApiResponse.OpenNativePageInfo>() {
            @Override
            public void action(ApiResponse.OpenNativePageInfo result) {
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can clear immersive flags while another window has focus, such as the more
        // dialog, so they are reapplied when focus returns.
        if (hasFocus && mFullscreen) {
            hideSystemNavigationBar();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // StackManager decides whether the back press is handled, given the readiness state
            // and a listener that notifies the page. A handled press is consumed and any other
            // falls through to the default behavior.
            if (StackManager.goBack(QRuntimeWebActivity.this, true, !mReady, new StackManager.Listener() {
                @Override
                public void clickKey() {
                    mWebView.callHandler("miniGameBackClick", new String[]{});
                }
            })) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is recycled by class. The countdown is cancelled so no tick touches views after
        // destruction.
        StackManager.recycleTask(this.getClass());
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
