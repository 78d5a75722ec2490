/*
 * Gives page fragments a shared lifecycle: it reports page show and leave events through
 * EventReporter as visibility changes, pairs MobclickAgent page start and end calls in onResume
 * and onPause, and adds a bottom margin to the root view when the fragment's route asks for one.
 * Subclasses supply getPageName and may override empty hooks that the lifecycle calls in a fixed
 * order: afterCreate after onCreate, then initPresenter, initViews and initListener from initView,
 * loadImagesOnStart from onStart, loadData on lazy load, onPageEvent after each show and
 * afterPause at the end of onPause.
 */
package com.norvarel.open.common.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.agile.base.AgileFragment;
import com.norvarel.agile.uitl.ViewUtils;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.router.RouteUrls;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseFragment extends AgileFragment {
    /**
     * When set, each method that consults it first calls invoke with its own fixed id, this
     * instance and its arguments. A result with skipCheck true and async false makes that method
     * return at once, with the result's payload as its return value where it has one, so none of
     * the body below runs.
     */
    public static MethodTrampoline sMethodTrampoline;


    @Override
    public void initData(Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4785, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4784, this, new Object[]{view, savedInstanceState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onViewCreated(view, savedInstanceState);
        // hasBottomMargin reads the route from the arguments, and the margin of 50 dp is converted
        // by ScreenUtil.dpToPx. The root view's layout params must already be MarginLayoutParams,
        // since the cast throws ClassCastException for any other kind.
        if (hasBottomMargin()) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = ScreenUtil.dpToPx(50);
        }
    }

    @Override
    public void onInvisible() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4786, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onInvisible();
        // An empty page name skips only the report; the visibility change in super has already
        // happened.
        if(!TextUtils.isEmpty(getPageName())){
            EventReporter.reportPageLeave(getPageName(),getReportParams());
        }
    }

    @Override
    public void onVisible(boolean fromResume, boolean needAutoRefresh) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4787, this, new Object[]{Boolean.valueOf(fromResume), Boolean.valueOf(needAutoRefresh)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onVisible(fromResume, needAutoRefresh);
        if(!TextUtils.isEmpty(getPageName())){
            EventReporter.reportPageShow(getPageName(),getReportParams());
        }
        // onPageEvent runs whether or not a show was reported, so pages with an empty name still
        // get it.
        onPageEvent();
    }

    /**
     * Extra parameters sent with the page show and leave reports. The default is a new empty map
     * on each call, so a subclass can add its own keys without sharing state between calls.
     */
    protected HashMap<String,String> getReportParams() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4788, this, new Object[0], HashMap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (HashMap) patchSettings.payload;
            }
        }
        return new HashMap();
    }

    @Override
    public boolean isCustomized() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4791, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4790, this, new Object[]{context}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onAttach(context);
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        hostActivity = (BaseActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4789, this, new Object[]{activity}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onAttach(activity);
        // This overload keeps any Activity, without the BaseActivity cast of the Context overload.
        hostActivity = activity;
    }


    @Override
    public void onDestroy() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4792, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onDestroy();
        // contentView is inherited; it is released only when set, after super has finished its own
        // teardown.
        if (contentView != null) {
            ViewUtils.release(contentView);
        }
    }

    public void finishActivity() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4793, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // getActivity is null once the fragment is detached, and then nothing is finished.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            fragmentActivity.finish();
        }
    }

    /**
     * 友盟页面埋点
     */
    @Override
    public void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4794, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onResume();
        // An empty name falls back to the class's simple name, and onPause builds the name the
        // same way, so each page start has a matching page end. For example, a subclass
        // HomeFragment that returns "" is tracked as HomeFragment.
        String pageName = getPageName();
        MobclickAgent.onPageStart(TextUtils.isEmpty(pageName) ? getClass().getSimpleName() : pageName);
    }

    /**
     * May be empty. That turns off the EventReporter show and leave reports and makes the
     * MobclickAgent calls use the class name instead.
     */
    @NonNull
    public abstract String getPageName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gets the same saved state, which is null on a first creation.
        afterCreate(savedInstanceState);
    }

    /**
     * Runs at the end of onCreate, before the views exist.
     */
    public void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        loadImagesOnStart();
    }

    /**
     * Runs on each start, once the views exist; pages preload their pictures here.
     */
    public void loadImagesOnStart() {
    }

    /**
     * Runs at the end of onPause.
     */
    public void afterPause() {
    }

    /**
     * Runs each time the page becomes visible, after its page show is reported.
     */
    public void onPageEvent() {
    }

    /**
     * The view steps, in order: the presenter first (the views use it), then the views, then
     * their listeners.
     */
    @Override
    public void initView() {
        initPresenter();
        initViews();
        initListener();
    }

    public void initPresenter() {
    }

    public void initViews() {
    }

    public void initListener() {
    }

    /**
     * Loads the page's data the first time it becomes visible.
     */
    @Override
    public void onLazyLoad() {
        loadData();
    }

    public void loadData() {
    }

    /**
     * Registers the page on EventBus for its lifetime when it answers true.
     */
    @Override
    public boolean isRegisterEventBus() {
        return isUseEventBus();
    }

    /**
     * Default false; a subclass returns true to be registered through isRegisterEventBus.
     */
    public boolean isUseEventBus() {
        return false;
    }

    @Override
    public void onPause() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4795, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onPause();
        String pageName = getPageName();
        MobclickAgent.onPageEnd(TextUtils.isEmpty(pageName) ? getClass().getSimpleName() : pageName);
        // afterPause runs last, after the page end is recorded.
        afterPause();
    }

    /**
     * 根据路由参数 bottommargin 判断是否需要底部边距
     */
    public boolean hasBottomMargin() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4796, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        Uri uri = RouteUrls.parseUri(getFragmentRoute());
        // A missing route, or one that parseUri does not turn into a Uri, gives no margin.
        if (uri == null) {
            return false;
        } else {
            // Only the exact value "1" counts. A route ending in ?bottommargin=1 gives true, while
            // bottommargin=true or a missing parameter gives false.
            return TextUtils.equals("1", uri.getQueryParameter("bottommargin"));
        }
    }

    /**
     * Prefers extra_key_fragment_route and falls back to raw_uri when that is null or empty. It
     * returns null when the fragment has no arguments.
     */
    private String getFragmentRoute() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4797, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        Bundle bundle = getArguments();
        if (bundle == null)
            return null;
        String route = bundle.getString("extra_key_fragment_route");
        if (TextUtils.isEmpty(route)) {
            route = bundle.getString("raw_uri");
        }
        return route;
    }

}
