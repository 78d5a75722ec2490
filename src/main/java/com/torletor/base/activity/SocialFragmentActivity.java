/*
 * Hosts a single routed fragment inside a generic activity. configViews reads the target route
 * from the launching intent, then showFragment resolves it through Router, sending http(s) routes
 * to the web fragment route, and adds the result to vg_fragment_container; if no route or no
 * fragment is found, the activity shows a message and finishes. The status bar options are derived
 * from the same route through StatusBarHelper, and back presses go to the hosted fragment first.
 * Each method begins with the same sMethodTrampoline check, returning early when skipCheck is true
 * and async false.
 */
package com.torletor.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.norvarel.bridge.WebViewKeys;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.norvarel.open.common.R;
import com.norvarel.open.common.base.BaseActivity;
import com.norvarel.open.common.base.BaseFragment;
import com.norvarel.open.common.router.RouteUrls;
import com.norvarel.open.common.utils.Options;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.torletor.base.StatusBarHelper;

/**
 * @desc social中显示fragment的activity
 **/
@Route("qt_friend_ship://uniform/activity/fragment_activity")
public class SocialFragmentActivity extends BaseActivity {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Set by showFragment; it stays null before that or when routing yields nothing, and
     * onBackPressed only consults it when non-null.
     */
    public BaseFragment mfragment;

    @Override
    public int getLayoutId() {
        MethodTrampoline methodTrampoline = SocialFragmentActivity.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13410, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer) patchSettings.payload;
            }
        }
        // The layout has to contain vg_fragment_container, because showFragment adds the fragment
        // there.
        return R.layout.activity_social_fragment;
    }

    /**
     * Apart from the trampoline check this hook does nothing; the same holds for initPresenter,
     * initMultiData and requestData.
     */
    @Override
    public void initSimpleData(Bundle bundle) {
        MethodTrampoline methodTrampoline = SocialFragmentActivity.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13409, this, new Object[]{bundle}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    @Override
    public void initPresenter() {
        MethodTrampoline methodTrampoline = SocialFragmentActivity.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13412, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    @Override
    public void configViews() {
        MethodTrampoline methodTrampoline = SocialFragmentActivity.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13411, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Route resolution returns null when none of the three intent extras is set.
        String routeStr = getFragmentRoute();
        if (TextUtils.isEmpty(routeStr)) {
            // An empty route ends the activity at once, so showFragment never runs for it.
            MsgUtils.showSuccess(this, "未找到页面");
            finish();
            return;
        }

        showFragment(routeStr);
    }

    @Override
    public void initMultiData() {
        MethodTrampoline methodTrampoline = SocialFragmentActivity.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13413, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    @Override
    public void requestData() {
        MethodTrampoline methodTrampoline = SocialFragmentActivity.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13414, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    @Override
    public Options getStatusBarConfig() {
        MethodTrampoline methodTrampoline = SocialFragmentActivity.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13415, this, new Object[0], Options.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Options) patchSettings.payload;
            }
        }
        Options.Builder optionsBuilder = new Options.Builder();
        // getFragmentRoute reads the intent afresh on each call, so both flags below come from the
        // same route string.
        if (StatusBarHelper.isImmersive(getFragmentRoute())) {
            // Only immersive routes touch these two setters; otherwise they keep the builder's
            // defaults.
            optionsBuilder.setEnabled(true);
            optionsBuilder.setDismissOnTouch(false);
        }

        // Cancelable is the inverse of the light flag: lighttheme=1 gives false, and anything
        // else, including a null route, gives true.
        if (StatusBarHelper.isLightTheme(getFragmentRoute())) {
            optionsBuilder.setCancelable(false);
        } else {
            optionsBuilder.setCancelable(true);
        }

        return optionsBuilder.build();
    }

    @Override
    public void onBackPressed() {
        MethodTrampoline methodTrampoline = SocialFragmentActivity.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13416, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // A fragment that returns true from onBack has handled the press and the activity stays;
        // false, or no fragment, falls through to the default behaviour.
        if (mfragment != null && mfragment.onBack()) {
            return;
        }

        super.onBackPressed();
    }

    private String getFragmentRoute() {
        MethodTrampoline methodTrampoline = SocialFragmentActivity.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(2, 13418, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        Intent intent = getIntent();
        // Lookup order is extra_key_fragment_route, then raw_uri, then the WebViewKeys.webviewUrl
        // extra; the first non-empty value wins, and null is returned if all are empty.
        String routeStr = intent.getStringExtra("extra_key_fragment_route");
        if (TextUtils.isEmpty(routeStr)) {
            routeStr = intent.getStringExtra("raw_uri");
        }
        if (TextUtils.isEmpty(routeStr)) {
            routeStr = intent.getStringExtra(WebViewKeys.webviewUrl);
        }
        return routeStr;
    }

    private void showFragment(String routeStr) {
        MethodTrampoline methodTrampoline = SocialFragmentActivity.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(2, 13419, this, new Object[]{routeStr}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A route that RouteUrls.isHttpUrl accepts is opened through the fragment_web route with
        // itself as pageUrl; any other route is built directly, and pageUrl comes from the
        // intent's pageUrl extra, which may be null.
        mfragment = (BaseFragment) Router.build(RouteUrls.isHttpUrl(routeStr) ? "qt_friend_ship://uniform/fragment/fragment_web" : routeStr)
                .with("pageUrl", RouteUrls.isHttpUrl(routeStr) ? routeStr : getIntent().getStringExtra("pageUrl")).getFragment(this);

        if (mfragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.vg_fragment_container, mfragment);
            // commitAllowingStateLoss lets the commit go ahead even after the activity state has
            // been saved, and executePendingTransactions runs it immediately instead of later on
            // the main thread.
            transaction.show(mfragment).commitAllowingStateLoss();
            manager.executePendingTransactions();
        } else {
            // Same outcome as an empty route in configViews.
            MsgUtils.showSuccess(this, "未找到页面");
            finish();
        }
    }

    @NonNull
    @Override
    public String getCurrentPageName() {
        MethodTrampoline methodTrampoline = SocialFragmentActivity.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13420, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return null;
    }
}
