/*
 * Shows a splash screen that either waits on a timer or moves on at once, and starts a background
 * ad load at most once. initView places the ad container below the status bar and reads a cached
 * SplashAdModel from preferences. When the model's switch is 1, initView schedules message 1 after
 * 4000 ms; otherwise it calls goToMain directly. SplashHandler turns that message into goToMain
 * unless adSkipped is set, and clearHandlerMessages drops pending messages when the view is
 * destroyed. goToMain and loadImagesOnStart both reach startPreload, whose dataRequested flag
 * keeps the loader from being queued twice.
 */
package com.norvarel.main.startPage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.main.R;
import com.norvarel.open.common.base.BaseFragment;
import com.norvarel.open.common.utils.EventPoster;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.open.common.utils.StatusBarUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@Route("qt_friend_ship://com.norvarel.friendship/fragment/splash")
public class SplashAdFragment extends BaseFragment {
    public static MethodTrampoline sMethodTrampoline;



    /**
     * ButterKnife.bind in initView fills this through SplashAdFragment_ViewBinding, and unbind
     * sets it back to null.
     */
    @BindView(2131493070)
    FrameLayout adFrameLayout;
    private String tag = "SplashAdFragment";
    /**
     * Created in the constructor so it exists before initView posts the timer; it holds the
     * fragment only weakly.
     */
    private SplashHandler handler;

    /**
     * Time of the last event posted by goToMain; it starts at 0, so the first call always passes
     * the 600 ms check.
     */
    private long lastTimestamp;
    /**
     * Stays null when nothing is cached or the read throws; null is handled like a switch other
     * than 1.
     */
    private SplashAdModel adModel = null;

    /**
     * While true, the timer message does not lead to goToMain.
     */
    private boolean adSkipped = false;
    private final int retryLimit = 4;
    /**
     * Guards startPreload so that the loader goes to the thread pool only once per fragment
     * instance.
     */
    private boolean dataRequested;


    public SplashAdFragment() {
        handler = new SplashHandler(this);
    }

    @Override
    public int getLayoutId() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3073, this, new Object[0], int.class);
            if (settings.skipCheck && !settings.async)
                return (Integer) settings.payload;
        }
        return R.layout.fragment_splash;
    }

    @Override
    public void initView() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3074, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        // Light status bar icons with the layout drawn behind the status bar; onDestroy replaces
        // these flags with LAYOUT_STABLE plus fullscreen layout.
        hostActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Binding must come before the layout-param access below, because adFrameLayout is null
        // until ButterKnife assigns it.
        ButterKnife.bind(this, contentView);
        // The container must sit in a RelativeLayout, or this cast throws ClassCastException; the
        // top margin of one status bar height keeps it out of the area the fullscreen flag
        // uncovers.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adFrameLayout.getLayoutParams();
        int topMargin = StatusBarUtils.getStatusBarHeight((Context) hostActivity);
        lp.topMargin = topMargin;
        adFrameLayout.setLayoutParams(lp);

        // Any exception from the read is printed and swallowed, leaving adModel null so the else
        // branch goes to goToMain.
        try {
            adModel = PreferenceUtils.getParcelable("key_splash_ad_model", SplashAdModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, a cached model with splashSwitch 1 waits 4000 ms for message 1, while a
        // switch of 0 or no cache skips the wait.
        if (adModel != null && adModel.splashSwitch == 1) {
            ScreenUtils.getShortSide(hostActivity);
            ScreenUtils.getScreenHeight(hostActivity);
            ScreenUtils.dpToPxSystem(96f);

            handler.sendEmptyMessageDelayed(1, 4000L);
        } else {
            goToMain();
        }
    }

    @Override
    public void loadImagesOnStart() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3075, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        // This hook and goToMain can each reach startPreload; whichever runs second finds
        // dataRequested set and does nothing.
        startPreload();
    }

    @Override
    public void onDestroyView() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3076, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        // Pending messages are cleared after the view is destroyed, so a queued timer cannot call
        // goToMain afterwards.
        super.onDestroyView();
        clearHandlerMessages();
    }

    @Override
    protected HashMap<String, String> getReportParams() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 3077, this, new Object[0], HashMap.class);
            if (settings.skipCheck && !settings.async)
                return (HashMap) settings.payload;
        }
        HashMap<String, String> params = new HashMap<>();
        if (adModel != null) {
        }
        return params;
    }

    private void clearHandlerMessages() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 3078, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        if (handler != null) {
            // Passing null clears every callback and message queued on this handler, messages 1
            // and 2 included.
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
    }

    private void goToMain() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 3079, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        // Preload is requested here too, so a timer-driven exit still starts the loader if
        // loadImagesOnStart has not.
        startPreload();
        // Posts at most once per 600 ms window: calls at 1000 and 1400 ms post only once, since
        // 400 is not over 600, and a call at 1700 ms posts again.
        if (System.currentTimeMillis() - lastTimestamp > 600L) {
            lastTimestamp = System.currentTimeMillis();
            EventPoster.postSimpleEvent();
        }
    }

    private void startPreload() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 3080, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        if (!dataRequested) {
            dataRequested = true;
            // A new loader for each fragment; it runs on the shared thread pool, off the calling
            // thread.
            final SplashAdLoader loader = new SplashAdLoader();

            ThreadPool.getInstance().execute(loader);
        }
    }

    @Override
    public void onDestroy() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3081, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        // Sets the window flags back, replacing the light-status-bar flag from initView with
        // LAYOUT_STABLE.
        hostActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onDestroy();
    }

    /**
     * Static nested class, so it holds no implicit reference to the fragment; the WeakReference
     * lets the fragment be collected while a delayed message is still queued.
     */
    private static class SplashHandler extends Handler {
        public static MethodTrampoline sMethodTrampoline;

        private final WeakReference<SplashAdFragment> fragmentRef;

        SplashHandler(SplashAdFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(1, 3082, this, new Object[]{msg}, void.class);
                if (settings.skipCheck && !settings.async)
                    return;
            }
            // Null once the fragment has been garbage collected, and the message is then dropped.
            SplashAdFragment fragment = fragmentRef.get();
            if (fragment == null)
                return;
            // splash timer elapsed
            if (msg.what == 1 && !fragment.adSkipped) {
                // Messages with any other what value, such as 2, are ignored.
                fragment.goToMain();
            }
        }
    }

    @Nullable
    @Override
    public String getPageName() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3071, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        return "splash_ad";
    }

    @Override
    public void onPageEvent() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3072, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
    }
}
