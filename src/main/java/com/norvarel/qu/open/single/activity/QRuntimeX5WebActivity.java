/*
 * Hosts an H5 mini game in an X5 web view and adjusts its window, menus, loading screen and
 * floating gift icon to match the launching intent and the game's requests. enter() reads intent
 * extras (task_id, full_screen, show_bar, keep_screen, show_menu, orientation, loading_timeout,
 * show_loading), registers a GameBridge as the JavaScript interface and wires the native buttons.
 * The IGameActivity methods take payloads whose string form is parsed as JSON into models that
 * drive the loading view, menus, gift countdown and task description. Native events go back to the
 * page through mWebView.callHandler under names such as miniGameMenuClick and miniGameBackClick.
 * Per-task data is stored with PropertyUtil under a group built from mTaskId, and StackManager is
 * told when the task is created, navigated back and recycled.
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
import com.norvarel.qu.open.QAppX5WebView;
import com.norvarel.qu.open.QX5WebViewActivity;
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
 * 小游戏页面
 * 根据传入的参数决定布局显示
 */
public class QRuntimeX5WebActivity extends QX5WebViewActivity implements IGameActivity {

    /**
     * Assigned in enter(); every click listener and the back-key handler dereference it, so they
     * rely on enter() having run first.
     */
    private QAppX5WebView mWebView;
    private GameLoadingView mLoadingView = null;
    private GameErrorView mErrorView = null;
    /**
     * Set only in enter(); when full_screen is neither "1" nor "2" it keeps its earlier value,
     * which starts as false.
     */
    private boolean mFullscreen = false;
    /**
     * Stays null until configMiniGame receives data, and is passed to MoreDialog in whatever state
     * it has at click time.
     */
    private GameConfigModel mGameConfig = null;
    /**
     * Becomes true in hideLoadingView; the back-key handler passes its negation to
     * StackManager.goBack.
     */
    private boolean mReady = false;
    /**
     * JSON text sent with miniGameGiftMenuClick: the gift payload wrapped with status 0 while the
     * countdown runs and status 1 once it finishes.
     */
    private String mGiftObj = "";

    /**
     * Key for per-task storage and for the onNewIntent check; read from the task_id extra and null
     * when that extra is absent.
     */
    private String mTaskId = "";

    /**
     * Properties are grouped per task, so task id "7" writes into group "task_7"; mTaskId must be
     * set before this is called.
     */
    protected void setTaskProperty(String key, String value) {
        PropertyUtil.setProperty(this, "task_" + mTaskId, key, value);
    }

    protected String getTaskProperty(String key) {
        return PropertyUtil.getProperty(this, "task_" + mTaskId, key);
    }

    /**
     * Accepts a real boolean extra or the strings "1" or "true". A string extra reads as false
     * through getBooleanExtra, which falls back to its default for a value of another type, so it
     * reaches the string check. A boolean false extra gives a null string and returns false.
     */
    protected boolean getIntentBoolean(String key) {
        if (getIntent().hasExtra(key)) {
            if (getIntent().getBooleanExtra(key, false)) {
                return true;
            } else {
                String stringExtra = getIntent().getStringExtra(key);
                return "1".equals(stringExtra) || "true".equals(stringExtra);
            }
        }
        return false;
    }

    /**
     * Returns null for an absent extra; callers compare with "1".equals(...), so null simply
     * counts as no match.
     */
    private String getIntentParam(String key) {
        if (getIntent().hasExtra(key)) {
            return getIntent().getStringExtra(key);
        }
        return null;
    }

    private void hideSystemNavigationBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            // On KitKat and later this hides both the navigation and status bars, and the sticky
            // immersive flag lets a swipe show them only for a moment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    /**
     * If the new intent carries a different task_id, or none was stored, the page is rebuilt for
     * that task; the same id keeps the running game as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before getIntentParam, which reads getIntent(); without it the old task_id
        // would be compared and reloaded.
        setIntent(intent);
        if (mTaskId == null || !mTaskId.equals(getIntentParam("task_id"))) {
            Log.e("QRuntime", String.format("打开页面错乱了，%s和%s不匹配,自动重新刷新页面，当前栈信息：%s", mTaskId, getIntentParam("task_id"), StackManager.getInfo()));
            mTaskId = getIntentParam("task_id");
            enter();
        }
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.q_runtime_layout_x5;
    }

    //配置游戏页面
    @Override
    public void configMiniGame(Object data) {
        if (data != null) {
            // A null payload keeps the previous configuration.
            mGameConfig = JSONUtils.toObj(data.toString(), GameConfigModel.class);
        }
    }


    @Override
    public void hideLoadingView(Object data) {
        //隐藏加载页，并根据参数显示菜单
        mReady = true;
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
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
        // Applies the same show_menu mapping as hideLoadingView but leaves mReady alone.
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
        // Hides both menu variants whatever show_menu says.
        findViewById(R.id.q_runtime_menu).setVisibility(View.GONE);
        findViewById(R.id.q_runtime_menu_l).setVisibility(View.GONE);
    }


    @Override
    public boolean isShowGameGiftMenu(Object data) {
        // Reports only the drag container's visibility, not whether a countdown is running.
        View giftMenuView = findViewById(R.id.q_runtime_menu_drag);
        if (giftMenuView != null && giftMenuView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Holds at most one countdown; it is cancelled before a new gift menu is shown, on
     * hideGameGiftMenu and in onDestroy.
     */
    private CountDownTimer mTimer = null;
    /**
     * Total countdown length, used as the denominator of the progress percentage in onTick.
     */
    private long mTimerMillisInFuture = 0;

    @Override
    public void showGameGiftMenu(Object data) {
        //H5显示悬浮图标，参数提供礼物配置
        if (mTimer != null) {
            // Runs before the null check, so a call with null data stops a running countdown but
            // leaves the icon visible.
            mTimer.cancel();
        }
        if (data == null) {
            return;
        }
        final GameGiftModel model = JSONUtils.toObj(data.toString(), GameGiftModel.class);
        if (model == null) {
            return;
        }

        // Wraps the raw payload with status 0; a JSONException is ignored, which leaves a partly
        // filled object.
        JSONObject json = new JSONObject();
        try {
            json.put("status", 0);
            json.put("data", data);
        } catch (JSONException e) {
        }
        mGiftObj = json.toString();

        // Deferred as a Runnable so that it can run either at once or after the toast has been
        // shown.
        Runnable show = new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.q_runtime_menu_drag).setVisibility(View.VISIBLE);
                FrameImageView view = (FrameImageView) findViewById(R.id.q_runtime_menu_drag_logo);
                if (model.isShow_icons()) {
                    view.setVisibility(View.VISIBLE);
                    view.setImages(model.getIcons_list());
                    if (model.isIcons_auto_play()) {
                        view.play();
                    }
                } else {
                    view.setVisibility(View.GONE);
                }
                if (model.isShow_timer()) {
                    findViewById(R.id.q_runtime_menu_drag_progress).setVisibility(View.VISIBLE);
                    findViewById(R.id.q_runtime_menu_drag_text).setVisibility(View.VISIBLE);
                    mTimerMillisInFuture = model.getTimer_duration();
                    mTimer = new CountDownTimer(mTimerMillisInFuture, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            ProgressViewCircle viewCircle = (ProgressViewCircle) findViewById(R.id.q_runtime_menu_drag_progress);
                            // Elapsed time as a percentage: with a 60000 ms total and 45000 ms
                            // left, (60000 - 45000) * 100 / 60000 = 25.
                            viewCircle.setProgress((mTimerMillisInFuture - millisUntilFinished) * 100 / mTimerMillisInFuture, true);
                            viewCircle.setBgColor(0xffffffff);
                            viewCircle.setStrokeColor(0xffeeeeee);
                            viewCircle.setStrokeRatio(16);
                            viewCircle.setProgressColor(0xffffbb58, 0xffff6849);

                            TextView tv = (TextView) findViewById(R.id.q_runtime_menu_drag_text);
                            tv.setBackgroundResource(R.drawable.q_runtime_game_timer_bg);

                            // Builds mm:ss from the remaining time: 125000 ms gives 125 s, so min
                            // 2 and sec 5, shown as "02:05". Minutes from 10 upward are printed
                            // unpadded with every digit kept.
                            int min = (int) (millisUntilFinished / 1000 / 60);
                            int sec = (int) ((millisUntilFinished / 1000) % 60);
                            String text = "";
                            if (min < 10) {
                                text = "0" + min;
                            } else {
                                text = "" + min;
                            }
                            text += ":";
                            if (sec < 10) {
                                text += "0" + sec;
                            } else {
                                text += sec;
                            }
                            tv.setText(text);
                        }

                        @Override
                        public void onFinish() {
                            if (model.isShow_icons()) {
                                FrameImageView view = (FrameImageView) findViewById(R.id.q_runtime_menu_drag_logo);
                                view.play();
                            }
                            ProgressViewCircle viewCircle = (ProgressViewCircle) findViewById(R.id.q_runtime_menu_drag_progress);
                            JSONObject json = new JSONObject();
                            try {
                                json.put("status", 1);
                                json.put("data", data);
                            } catch (JSONException e) {
                            }
                            mGiftObj = json.toString();
                            viewCircle.setProgress(100, false);
                            TextView tv = (TextView) findViewById(R.id.q_runtime_menu_drag_text);
                            tv.setBackgroundResource(R.drawable.q_runtime_game_reward_bg);
                            tv.setText(model.getTimer_label());
                        }
                    };
                    mTimer.start();
                } else {
                    findViewById(R.id.q_runtime_menu_drag_progress).setVisibility(View.GONE);
                    findViewById(R.id.q_runtime_menu_drag_text).setVisibility(View.GONE);
                }
            }
        };

        // The toast stays up for toast_duration milliseconds and is then hidden before show runs;
        // a failure while hiding it is ignored, so the icon still appears.
        if (model.isShow_toast()) {
            TextView title = (TextView) findViewById(R.id.game_loading_game_coin_title);
            TextView text = (TextView) findViewById(R.id.game_loading_game_coin_text);
            title.setText(model.getToast_title());
            text.setText(model.getToast_text());
            RelativeLayout toast = (RelativeLayout) findViewById(R.id.game_loading_game_coin_toast);
            toast.setVisibility(View.VISIBLE);
            toast.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        findViewById(R.id.game_loading_game_coin_toast).setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    show.run();
                }
            }, model.getToast_duration());
        } else {
            show.run();
        }
    }

    @Override
    public void hideGameGiftMenu(Object data) {
        //H5需要隐藏悬浮图标
        findViewById(R.id.q_runtime_menu_drag).setVisibility(View.GONE);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void restartMiniGame(Object data) {
        //重新加载游戏H5
        enter();
    }

    //设置任务栈标题和描述
    private void refreshDescription(String json) {
        // Returns when the JSON does not parse to a model. The label is applied at once, and the
        // icon is added later once its file has been fetched.
        final GameDescriptionModel model = JSONUtils.toObj(json, GameDescriptionModel.class);
        if (model == null) {
            return;
        }
        //更新设置Task信息描述
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTaskDescription(new ActivityManager.TaskDescription(model.getLabel()));
        }
        if (mLoadingView != null) {
            mLoadingView.setInfo(null, null, model.getLabel());
            mLoadingView.setLabels(model.getLoadings());
        }

        if (!TextUtils.isEmpty(model.getIcon())) {
            // The icon is fetched through DownManager with useCache(true) and useUpdate(false).
            // The callback decodes the file and sets label plus bitmap, and any decoding or UI
            // error is ignored.
            DownManager.with(this, model.getIcon()).useCache(true).useUpdate(false).onSuccess(new DownManager.OnSuccessListener() {
                @Override
                public void onSuccess(File file, boolean isFromCache) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (mLoadingView != null) {
                            mLoadingView.setInfo(model.getIcon(), bitmap, model.getLabel());
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            setTaskDescription(new ActivityManager.TaskDescription(model.getLabel(), bitmap));
                        }
                    } catch (Exception e) {
                    }
                }
            }).request();
        }
    }

    //设置任务栈标题和描述
    @Override
    public void setDescription(Object data) {
        if (data == null) {
            return;
        }
        Log.d("QRuntime", String.format("setDescription: %s", data));
        setTaskProperty("description", data.toString());
        refreshDescription(data.toString());
    }

    @Override
    public void pageError(View view, String url) {
        //WebView加载失败回调，显示错误信息页
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE && mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pageStart(View view, String url, Bitmap favicon) {
        //WebView开始回调，隐藏错误信息页
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void enter() {

        // super.enter() runs first, and mTaskId must be read before the stored description is
        // looked up under its task group. On the first call mLoadingView is still null at this
        // point, so only the task description is updated from the stored value.
        super.enter();
        mTaskId = getIntentParam("task_id");
        //手动同步任务标题和描述
        refreshDescription(getTaskProperty("description"));

        StackManager.createTask(this);

        mWebView = findViewById(R.id.q_web_view);
        GameBridge bridge = new GameBridge(this, mWebView);
        // The bridge gets this activity and the web view, and is exposed to page scripts under its
        // own getBridgeName().
        mWebView.addJavascriptInterface(bridge, bridge.getBridgeName());

        QToolBar toolbar = findViewById(R.id.q_toolbar);
        // full_screen "1" forces fullscreen, while "2" turns it on only when ScreenAdapterUtil
        // reports no notch screen.
        if ("1".equals(getIntentParam("full_screen"))) {
            mFullscreen = true;
        } else if ("2".equals(getIntentParam("full_screen"))) {
            mFullscreen = !ScreenAdapterUtil.hasNotchScreen(this);
        }
        ScreenUtil.setFullscreen(this, mFullscreen);
        if (mFullscreen) {
            hideSystemNavigationBar();
        }
        if (getIntentBoolean("show_bar")) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        if (getIntentBoolean("keep_screen")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // show_menu "1" or "2" shows q_runtime_menu here; the landscape-variant menu stays hidden
        // until hideLoadingView or showGameMenu applies the "2" mapping.
        findViewById(R.id.q_runtime_menu_l).setVisibility(View.GONE);
        if ("1".equals(getIntentParam("show_menu")) || "2".equals(getIntentParam("show_menu"))) {
            findViewById(R.id.q_runtime_menu).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.q_runtime_menu).setVisibility(View.GONE);
        }
        // Any value other than "landscape", including an absent extra, locks the page to portrait.
        if ("landscape".equals(getIntentParam("orientation"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        findViewById(R.id.q_runtime_menu_close_btn_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is told first; StackManager.goBack then decides the navigation, and the
                // activity finishes only when goBack returns false.
                mWebView.callHandler("miniGameMenuCloseClick", new String[]{});
                if (!StackManager.goBack(QRuntimeX5WebActivity.this)) {
                    finish();
                }
            }
        });

        findViewById(R.id.q_runtime_menu_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.callHandler("miniGameMenuCloseClick", new String[]{});
                if (!StackManager.goBack(QRuntimeX5WebActivity.this)) {
                    finish();
                }
            }
        });

        DragViewGroup menuDragView = (DragViewGroup) findViewById(R.id.q_runtime_menu_drag);
        menuDragView.setAdsorbEnable(true);
        // Each tap sends the current mGiftObj, so the page can see from status whether the
        // countdown has finished.
        menuDragView.setOnDragClickListener(new DragViewGroup.OnDragClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.callHandler("miniGameGiftMenuClick", new String[]{mGiftObj});
            }
        });

        // Each menu item is forwarded to the page as JSON. Only the system items "restart" and
        // "kefu" also trigger native actions; other items are only forwarded.
        final MoreDialog.Listener mListener = new MoreDialog.Listener() {
            @Override
            public void onClick(View view, GameConfigModel.MoreModel item) {
                mWebView.callHandler("miniGameMenuClick", new String[]{JSONUtils.toJSON(item)});
                if ("system".equals(item.getType()) && "restart".equals(item.getEvent())) {
                    enter();
                } else if ("system".equals(item.getType()) && "kefu".equals(item.getEvent())) {
                    openGameKefu();
                }
            }
        };

        findViewById(R.id.q_runtime_menu_more_btn_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MoreDialog(QRuntimeX5WebActivity.this, mGameConfig, mListener).show();
            }
        });

        findViewById(R.id.q_runtime_menu_more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MoreDialog(QRuntimeX5WebActivity.this, mGameConfig, mListener).show();
            }
        });

        mLoadingView = (GameLoadingView) findViewById(R.id.game_loading_view);
        // The loading view is forced away after loading_timeout milliseconds, 10000 by default; a
        // missing or non-numeric extra fails in parseInt and keeps that default.
        int loadTimeout = 10000;
        try {
            loadTimeout = Integer.parseInt(getIntentParam("loading_timeout"));
        } catch (Exception e) {
        }
        mLoadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs even when the game already hid the loading view; in that case it only
                // applies the menu mapping again.
                hideLoadingView(null);
            }
        }, loadTimeout);
        // Without show_loading the page counts as ready at once, because hideLoadingView sets
        // mReady.
        if (getIntentBoolean("show_loading")) {
            mLoadingView.show();
        } else {
            hideLoadingView(null);
        }


        mErrorView = (GameErrorView) findViewById(R.id.game_error_view);
        mErrorView.setListener(new GameErrorView.ErrorClickListener() {
            @Override
            public void onRefreshClick() {
                // Reloading fires pageStart, which hides this error view again.
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
    }

    private void openGameKefu() {
        // Opens the fixed feedback URL in a host web view through the app's locale bridge, with
        // the game's web view as context; the result callback does nothing.
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        HybridContext context = new HybridContext();
        context.mWebView = mWebView;
        ApiRequest.OpenHostWebViewItem item = new ApiRequest.OpenHostWebViewItem();
        item.url = "https://h5.example/web/inapp/feedback/index.html?channel=game&auth=AUTH_PLACEHOLDER";

        localeBridge.openHostWebview(context, item, new ActionCallback<ApiResponse.OpenNativePageInfo>() {
            @Override
            public void action(ApiResponse.OpenNativePageInfo openNativePageInfo) {
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen bars can reappear while focus is away, so the navigation bar is hidden again
        // each time focus returns.
        if (hasFocus && mFullscreen) {
            hideSystemNavigationBar();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is handed to StackManager.goBack together with !mReady and a listener that
                // sends miniGameBackClick to the page. A true result consumes the key; otherwise
                // default handling continues.
                if (StackManager.goBack(this, true, !mReady, new StackManager.Listener() {
                    @Override
                    public void clickKey() {
                        mWebView.callHandler("miniGameBackClick", new String[]{});
                    }
                })) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The task is recycled by class before teardown, and the countdown is cancelled so its
        // callbacks stop updating this activity's views.
        StackManager.recycleTask(getClass());
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
