/*
 * Base activity for the login screens that fixes the order of setup in onCreate: saved state, the
 * visible flag, swipe-back through Slidr, doBeforeInit, the layout from getLayoutView, ButterKnife
 * binding, initWidgets, setListener and doAfterInit. Subclasses supply the layout id and override
 * the empty hooks. The lifecycle callbacks keep activityShow, userLeave and cpuResumeTime current,
 * hide the keyboard on pause, and on destroy release the binding and any EventBus registration.
 * The navigation helpers build explicit intents; the result variants go through
 * startActivityForResult, whose override passes each non-null intent to attachIntent. Each
 * implemented method first offers its call to the static sMethodTrampoline and returns early when
 * the result has skipCheck set and async cleared.
 */
package com.norvarel.open.biz.login.ui.base;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;

import org.greenrobot.eventbus.EventBus;

public abstract class LoginBaseActivity extends AppCompatActivity {
    /**
     * A separate static from the adapter's field of the same name; while it is null, every method
     * here runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    public long serverResumeTime;
    /**
     * Set from SystemClock.elapsedRealtime on each resume, so it counts from boot, including deep
     * sleep, and is unaffected by wall-clock changes.
     */
    public long cpuResumeTime;
    /**
     * True from onCreate and from each onResume until the next onPause.
     */
    public boolean activityShow;
    /**
     * Read by initSlidr inside onCreate, after initSavedInstanceState but before doBeforeInit, so
     * a subclass must assign it in a field initializer or in initSavedInstanceState, or Slidr gets
     * a null listener.
     */
    protected SlidrListener slidrConfig;
    /**
     * Created by the binding in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Set by onUserLeaveHint and cleared on each resume, so it tells whether the last departure
     * was the user leaving on purpose, such as pressing Home.
     */
    private boolean userLeave;
    private boolean created;

    /**
     * super.onCreate runs first so the hooks below see a set-up activity. ButterKnife.bind needs
     * the content view from setLayout, so it must stay after it; initWidgets and setListener come
     * after binding so the bound fields are ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 4218, this, new Object[]{savedInstanceState}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        initSavedInstanceState(savedInstanceState);
        setActivityShow(true);
        initSlidr();
        doBeforeInit();
        setLayout();
        created = true;
        unbinder = ButterKnife.bind(this);
        initWidgets();
        setListener();
        doAfterInit();
    }

    @SuppressLint("ResourceType")
    protected void setLayout() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 4220, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // A zero or negative id skips setContentView. getLayoutView is called twice, so it should
        // return the same value both times.
        if (getLayoutView() > 0) {
            setContentView(getLayoutView());
        }
    }

    protected void initSlidr() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 4226, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Attaches a swipe from the left edge only, with a black scrim fading from 0.8 alpha to
        // transparent; distanceThreshold 0.35 and velocityThreshold 5 set how far or how fast the
        // drag must go before the activity is finished.
        int primary = getResources().getColor(R.color.primary);
        int primary_dark = getResources().getColor(R.color.primary_dark);
        Slidr.attach(
                this,
                new SlidrConfig.Builder()
                        .primaryColor(primary)
                        .secondaryColor(primary_dark)
                        .scrimColor(Color.BLACK)
                        .position(SlidrPosition.LEFT)
                        .scrimStartAlpha(0.8f)
                        .scrimEndAlpha(0f)
                        .velocityThreshold(5f)
                        .distanceThreshold(.35f)
                        .edge(true)
                        .listener(slidrConfig)
                        .build()
        );
    }

    /**
     * Empty hook run after Slidr is attached and before setLayout, for work that must precede the
     * content view.
     */
    public void doBeforeInit() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4222, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    /**
     * Empty hook run straight after super.onCreate, before any other setup; the bundle is null on
     * a fresh start.
     */
    public void initSavedInstanceState(Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4221, this, new Object[]{savedInstanceState}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    /**
     * Layout resource id used by setLayout; return zero or less to skip setContentView.
     */
    public abstract int getLayoutView();

    @Override
    protected void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 4227, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onResume();
        // elapsedRealtime keeps counting through sleep, so later differences against this value
        // are not affected by clock changes.
        cpuResumeTime = SystemClock.elapsedRealtime();
        userLeave = false;
        getClass().getSimpleName();
        setActivityShow(true);
        // reportPageShow runs after activityShow is already true, matching reportPageHide in
        // onPause, which runs after it turns false.
        reportPageShow();
    }

    /**
     * Empty hook called after ButterKnife binding, so bound views are usable here.
     */
    public void initWidgets() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4223, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    @Override
    protected void onPause() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 4228, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onPause();
        setActivityShow(false);
        // Hides the soft keyboard for whichever view has focus; with no focused view, nothing is
        // done.
        View view = getCurrentFocus();
        if (view != null) {
            KeyboardUtils.hideKeyboard(this, view);
        }
        reportPageHide();
    }

    /**
     * Empty hook called after initWidgets and before doAfterInit.
     */
    public void setListener() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4225, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    /**
     * Empty hook that runs as the last step of onCreate.
     */
    public void doAfterInit() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4224, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4230, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Exceptions from the default back handling are caught and printed so they do not
        // propagate; in that case the activity may stay open.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it finishes the activity whatever view is
     * passed.
     */
    public void onBack(View v) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4215, this, new Object[]{v}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 4229, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onDestroy();
        // Releases the views bound in onCreate, then unregisters from EventBus only if a subclass
        // registered, checking isRegistered first.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        System.gc();
    }

    @Override
    protected void onUserLeaveHint() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 4216, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onUserLeaveHint();
        // The framework calls onUserLeaveHint before onPause, so userLeave is already true while
        // that onPause runs.
        userLeave = true;
    }

    public boolean isUserLeave() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4217, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Boolean) patchResult.payload).booleanValue();
            }
        }
        // Stays true after the user leaves until the next onResume clears it.
        return userLeave;
    }

    /**
     * Does nothing beyond the hook check; subclasses may override it.
     */
    public void onNewPageRenderedForStatistics() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4240, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    /**
     * activity跳转
     *
     * @param clazz
     */
    public void startActivity(Class<? extends Activity> clazz) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4231, this, new Object[]{clazz}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Delegates with a null bundle, so the intent carries no extras.
        startActivity(clazz, null);
    }

    /**
     * activity带参数的跳转
     *
     * @param clazz
     * @param bundle
     */
    public void startActivity(Class<? extends Activity> clazz, Bundle bundle) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4232, this, new Object[]{clazz, bundle}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Explicit intent for clazz; extras are copied only when a bundle is given.
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * activity跳转带回调
     *
     * @param clazz
     * @param requestCode
     */
    public void startActivity4Res(Class<? extends Activity> clazz, int requestCode) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4233, this, new Object[]{clazz, new Integer(requestCode)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Delegates with a null bundle, so only the request code is carried.
        startActivity4Res(clazz, requestCode, null);
    }

    /**
     * activity带参数的跳转带回调
     *
     * @param clazz
     * @param requestCode
     * @param bundle
     */
    public void startActivity4Res(Class<? extends Activity> clazz, int requestCode, Bundle bundle) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4234, this, new Object[]{clazz, new Integer(requestCode), bundle}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Goes through the startActivityForResult override below, so attachIntent sees this intent
        // before it is started.
        startActivityForResult(intent, requestCode);
    }

    public boolean getActivityShow() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4235, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Boolean) patchResult.payload).booleanValue();
            }
        }
        // Reflects the last setActivityShow call, made from onCreate, onResume and onPause.
        return activityShow;
    }

    public void setActivityShow(boolean show) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4236, this, new Object[]{new Boolean(show)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        activityShow = show;
    }

    @Override
    public void startActivityForResult(@RequiresPermission Intent intent, int requestCode, @Nullable Bundle options) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4237, this, new Object[]{intent, new Integer(requestCode), options}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // A null intent is dropped without any error and no activity starts; otherwise
        // attachIntent runs before the framework call.
        if (intent != null) {
            attachIntent(intent);
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4238, this, new Object[]{fragment, intent, new Integer(requestCode), options}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Starts made from a fragment go through the same null check and attachIntent step.
        if (intent != null) {
            attachIntent(intent);
            super.startActivityFromFragment(fragment, intent, requestCode, options);
        }
    }

    /**
     * Receives every non-null intent before it is started; its body does nothing beyond the hook
     * check.
     */
    private void attachIntent(Intent intent) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 4239, this, new Object[]{intent}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    /**
     * Called last in onResume; does nothing beyond the hook check.
     */
    private void reportPageShow() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 4241, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    /**
     * Called last in onPause, after the keyboard is hidden; does nothing beyond the hook check.
     */
    private void reportPageHide() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 4242, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }
}
