/*
 * A base container Activity that sets up its game/web window from Intent extras each time enter()
 * runs: full-screen mode, toolbar, keep-screen-on, the floating menu, orientation and the close
 * buttons. The mFullscreen flag is shared between enter() and onWindowFocusChanged, so the hidden
 * system bars are applied again whenever the window regains focus. onNewIntent replaces the
 * current Intent and compares its task_id extra with the stored one. On a mismatch it stores the
 * new id and runs enter() again, so the window is rebuilt for the new request.
 */
package com.norvarel.qu.open.single.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norvarel.qu.open.QAppWebView;
import com.norvarel.qu.open.QWebViewActivity;
import com.norvarel.qu.open.R;
import com.norvarel.qu.open.single.dialog.MoreDialog;
import com.norvarel.qu.open.single.model.GameConfigModel;
import com.norvarel.qu.open.single.stack.StackManager;
import com.norvarel.qu.open.single.utils.ScreenAdapterUtil;
import com.norvarel.qu.open.single.utils.ScreenUtil;
import com.norvarel.qu.open.ui.toolbar.QToolBar;
import com.norvarel.qu.open.view.DragViewGroup;

/**
 * 容器 Activity
 */
public abstract class QRuntimeCocosActivity extends QWebViewActivity {
    private CountDownTimer mTimer = null;
    private boolean mFullscreen = false;
    private String mTaskId = "";

    /**
     * Strings "1" and "true" give true, and any other non-empty string gives false. A missing key,
     * or a value that is not a String (for example a boolean extra), makes getString return "", so
     * the stored boolean is read instead.
     */
    protected boolean getIntentBoolean(String key) {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return false;
        }
        String param = intent.getExtras().getString(key, "");
        if (TextUtils.isEmpty(param)) {
            return intent.getExtras().getBoolean(key, false);
        } else {
            return "1".equals(param) || "true".equals(param);
        }
    }

    protected String getIntentParam(String key) {
        if (getIntent().hasExtra(key)) {
            return getIntent().getStringExtra(key);
        }
        return null;
    }

    /**
     * 隐藏系统虚拟控制键，改进用户体验
     */
    private void hideSystemNavigationBar() {
        // Before KitKat the View.GONE value is passed as a visibility flag set; from KitKat onward
        // the immersive flags in fixScreen are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            fixScreen();
        }
    }

    private void fixScreen() {
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode lets the user swipe the bars back in briefly without clearing the
        // hidden state.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏虚拟按键(导航栏)
                | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏 / 全屏
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 沉浸式体验
        );
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run first so that getIntentParam and enter() read the new extras rather
        // than the original ones.
        setIntent(intent);
        //检测打开的页面是否紊乱了
        if (mTaskId == null || !mTaskId.equals(getIntentParam("task_id"))) {
            Log.e("QRuntime", String.format("打开页面错乱了，%s和%s不匹配,自动重新刷新页面，当前栈信息：%s", mTaskId, getIntentParam("task_id"), StackManager.getInfo()));
            mTaskId = getIntentParam("task_id");
            enter();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.q_activity_cocos_layout;
    }

    protected QAppWebView getQWebView() {
        return findViewById(R.id.cocos_web_view);
    }

    protected FrameLayout getCocosGameView() {
        return findViewById(R.id.cocos_game_view);
    }

    protected RelativeLayout getCocosGameViewLayout() {
        return findViewById(R.id.cocos_game_view_layout);
    }

    @Override
    protected void enter() {
        super.enter();
        QToolBar toolBar = findViewById(R.id.q_toolbar);
        if ("1".equals(getIntentParam("full_screen"))) {
            mFullscreen = true;
        } else if ("2".equals(getIntentParam("full_screen"))) {
            // Value "2" means full screen only on devices without a notch. Any other value leaves
            // mFullscreen as an earlier enter() call set it.
            mFullscreen = !ScreenAdapterUtil.hasNotchScreen(this);
        }
        ScreenUtil.setFullscreen(this, mFullscreen);
        if (mFullscreen) {
            this.hideSystemNavigationBar();
        }
        if (getIntentBoolean("show_bar")) {
            toolBar.setVisibility(View.VISIBLE);
        } else {
            toolBar.setVisibility(View.GONE);
        }
        if (getIntentBoolean("keep_screen")) {
            // The flag is only ever added here, so once set it stays on after later enter() calls
            // whose Intent lacks keep_screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Either "1" or "2" shows the floating menu. A missing or other value hides it.
        if ("1".equals(getIntentParam("show_menu")) || "2".equals(getIntentParam("show_menu"))) {
            findViewById(R.id.q_runtime_menu).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.q_runtime_menu).setVisibility(View.GONE);
        }
        //窗口开启方向
        if ("landscape".equals(getIntentParam("orientation"))) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        findViewById(R.id.q_runtime_menu_close_btn_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 关闭
         */
        findViewById(R.id.q_runtime_menu_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 可拖拽的按钮
         */
        DragViewGroup menuDrag = findViewById(R.id.q_runtime_menu_drag);
        menuDrag.setAdsorbEnable(true);
        menuDrag.setOnDragClickListener(new DragViewGroup.OnDragClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        MoreDialog.Listener moreListener = new MoreDialog.Listener() {
            @Override
            public void onClick(View view, GameConfigModel.MoreModel model) {

            }
        };
        findViewById(R.id.q_runtime_menu_more_btn_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        /**
         * 更多
         */
        findViewById(R.id.q_runtime_menu_more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes such as closing a dialog can bring the system bars back, so they are
        // hidden again here.
        if (hasFocus && mFullscreen) {
            hideSystemNavigationBar();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is optional, so it is only cancelled if one exists.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
