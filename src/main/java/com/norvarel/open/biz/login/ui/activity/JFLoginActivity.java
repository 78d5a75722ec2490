/*
 * Runs a login screen whose pager holds one page per login way: phone, account and password,
 * WeChat, and further pages for new users and remembered accounts. The static launchers pack
 * intent extras, or the screen is opened by a URI. doBeforeInit reads those extras or query
 * parameters. initWidgets builds the pager adapter, setListener wires the pager and the
 * page-holder callbacks, and doAfterInit picks the first page, either from a history-account
 * lookup raced against a 2000 ms timeout or from the stored last login type and default_way. Every
 * login path ends in onLoginSuccess or onLoginFailed, which share currentLoginWay as the index
 * into the tracking paths. EventBus subscriptions live from doBeforeInit until onDestroy and let
 * other code switch tabs, close the screen or submit a captcha.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.ui.dialog.CommonDialogBuilder;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.fastlogin.FastLoginManager;
import com.norvarel.open.biz.login.model.AccountListModel;
import com.norvarel.open.biz.login.model.LoginModel2;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.LoginResultNotifier;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.adapter.LoginPagerAdapter;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.base.LoginWayInfo;
import com.norvarel.open.biz.login.ui.base.NetNoticeDialog;
import com.norvarel.open.biz.login.ui.config.LoginErrorHandler;
import com.norvarel.open.biz.login.ui.event.LoginEvent;
import com.norvarel.open.biz.login.ui.event.RefreshEvent;
import com.norvarel.open.biz.login.ui.event.StepEvent;
import com.norvarel.open.biz.login.ui.event.TabSwitchEvent;
import com.norvarel.open.biz.login.ui.holder.LoginActionListener;
import com.norvarel.open.biz.login.ui.report.PageEventReporter;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.open.biz.login.ui.widget.LoginViewPager;
import com.norvarel.open.biz.login.ui.widget.SlowScroller;
import com.norvarel.open.biz.login.ui.widget.click.TouchFeedbackListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.pop.PopManager;
import com.norvarel.qukan.pop.PopTargets.TargetKeyProvider;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页
 */
public class JFLoginActivity extends LoginBaseActivity implements View.OnClickListener, TargetKeyProvider {

    /**
     * When non-null, every method and callback in this class first calls invoke with fixed numeric
     * arguments, the receiver (null for static methods), the call arguments and the return type.
     * If the returned settings have skipCheck set and async clear, the method returns at once,
     * casting payload to the return type where there is one, and none of the body below it runs.
     * When this field is null, every body runs as written.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Tab index used as the fallback page: a failed fast login, the "no such user" confirm button
     * and resetToFirstPage all move the pager here.
     */
    public static final int DEFAULT_LOGIN_WAY = 0;

    /**
     * The two close buttons sit on opposite sides of the header; doAfterInit and
     * updateHeaderForPage decide which one is visible.
     */
    @BindView(R2.id.iv_close)
    ImageView ivClose;
    @BindView(R2.id.iv_close_left)
    ImageView ivCloseLeft;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.vp_login)
    LoginViewPager vpLogin;
    /**
     * mdHeader is the regular title bar, and newPersonHeader hosts the configured custom view in
     * new-person mode; updateHeaderForPage switches between the two.
     */
    @BindView(R2.id.view_header)
    RelativeLayout mdHeader;
    @BindView(R2.id.header_new_person_skip)
    RelativeLayout newPersonHeader;

    /**
     * Set by whichever of the three history-lookup callbacks or the 2000 ms timeout runs first, so
     * only that one chooses the page and hides the progress dialog. It is never reset.
     */
    private boolean loginCallbackDone;
    private boolean withSkip = false;
    /**
     * -1 means no page has been chosen yet. Any other value is an index into
     * LoginPagerAdapter.loginTabKeys and LoginTracker.LOGIN_PAGE_PATHS. reportLoginWayShow maps 0
     * to phone, 1 to account and 2 to WeChat. doAfterInit picks 3 after a WeChat login or for a
     * new person, and 4 when history accounts are shown.
     */
    private int currentLoginWay = -1;
    private LoginPagerAdapter pagerAdapter;
    /**
     * -1 means no caller waits for a result; any other value is dispatched through
     * LoginResultNotifier after a successful login.
     */
    private int callbackCode = -1;
    /**
     * Read from the auto_login_way extra. Only the value 1 has an effect: it starts a WeChat login
     * in onResume.
     */
    private int autoLoginWay = -1;
    /**
     * Cleared once the automatic login has started, so a later onResume does not start it again.
     */
    private boolean autoLoginPending = true;
    /**
     * Handed to the login service after success. It comes from the from_page extra, or from the
     * URI query, where a missing parameter yields null.
     */
    private String fromPage = "";
    /**
     * Filled by loadLoginWays, which leaves it with at least one entry. doAfterInit checks the
     * stored login type against it.
     */
    private List<String> loginWays;
    /**
     * Along with loginTargetPage, this is re-read from every intent by initPage. Either flag (or a
     * target of "register") sends a three-page pager to page 0.
     */
    private boolean toTelLoginImmediate;
    private String loginTargetPage;
    private LoginActionListener loginHolderListener;
    /**
     * Also written to preferences under is_hide_other on every launch that carries extras.
     */
    private boolean hideOther;
    /**
     * When true, showGuestModeDialog shows nothing.
     */
    private boolean hideGuestTips;
    /**
     * Null when the screen was opened without extras, for example by a URI, in which case
     * readUriParams fills the fields instead; finish checks it.
     */
    private Bundle extras;
    private String from;
    /**
     * A tab key that overrides the computed first page in doAfterInit and showCurrentPage; a key
     * not in loginTabKeys maps to page 0.
     */
    private String defaultWay;
    /**
     * Passed to the adapter as the login source only when the history lookup returns accounts.
     */
    private String historyLoginWarning;
    private boolean historyLoginOpen;
    /**
     * Set only from the URI parameter new_persion, and cleared again if any login type was stored
     * earlier. It changes the header layout and the default page.
     */
    private boolean newPerson = false;


    public static final String FROM_TYPE_DEFAULT = "normal";
    private static final Interpolator scrollInterpolator;
    /**
     * Server codes read from LoginApiException.code that get a confirm dialog. POSITIVE_BTN_TEXT
     * gives each code its confirm button label.
     */
    public static final int LOGIN_CODE_PWD_ERR = 40105;
    public static final int LOGIN_CODE_NO_USER = 40121;
    public static final int LOGIN_CODE_INACTIVATED = 40122;
    /**
     * get returns null for a code with no entry, which handleLoginApiError treats as "show no
     * dialog".
     */
    public static final SparseArray<String> POSITIVE_BTN_TEXT = new SparseArray<>();
    public static final SparseArray<String> INTERRUPT_JUMP_PAGE = new SparseArray<>();
    /**
     * Created lazily by showProgressDialog and reused afterwards; cancelProgressDialog does
     * nothing while it is still null.
     */
    private NetNoticeDialog progressDialog;
    public static final int STRICT_LOGIN_TEL = 101;
    public static final int STRICT_LOGIN_WECHAT = 102;
    /**
     * These strings are stored under key_login_type after success and sent to tracking and to the
     * login service. Fast login uses the literal "fast_login" instead.
     */
    public static final String INNO_TEL_LOGIN = "tel_login";
    public static final String INNO_ACCOUNT_LOGIN = "account_login";
    public static final String WECHAT_LOGIN = "wechat_login";


    static {
        // Confirm labels: retrieve password for a wrong password, log in without registering for
        // an unknown user, and contact customer service for an inactive account.
        POSITIVE_BTN_TEXT.put(LOGIN_CODE_PWD_ERR, "找回密码");
        POSITIVE_BTN_TEXT.put(LOGIN_CODE_NO_USER, "免注册登录");
        POSITIVE_BTN_TEXT.put(LOGIN_CODE_INACTIVATED, "联系客服");

        // A quintic ease-out used by the pager's replacement scroller: f(t) = (t-1)^5 + 1. For
        // example f(0)=0, f(0.5)=1-0.03125=0.96875 and f(1)=1, so most of the motion happens early
        // and the page settles slowly.
        scrollInterpolator = new Interpolator() {
            /**
             * @param t A value between 0 and 1.0 indicating our current point
             *          in the animation where 0 represents the start and 1.0 represents
             *          the end
             * @return The interpolation value. This can be more than 1.0 for
             * interpolators which overshoot their targets, or less than 0 for
             * interpolators that undershoot their targets.
             */
            @Override
            public float getInterpolation(float t) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4107, this, new Object[]{t}, Float.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (Float) patchSettings.payload;
                    }
                }

                // Shifting t into [-1, 0] makes the fifth power run from -1 up to 0, and adding 1
                // maps that onto [0, 1].
                t -= 1.0F;
                return t * t * t * t * t + 1.0F;
            }
        };

    }

    /**
     * Delegates with auto_login_way -1, so no automatic login starts.
     */
    public static void start(Context context, int code) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4037, (Object) null, new Object[]{context, code}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // -1 picks the int overload, not the LoginWayInfo one.
        start(context, code, -1);
    }


    /*
     * @param code callback_code
     * @param way
     */
    public static void start(Context context, int code, LoginWayInfo way) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4038, (Object) null, new Object[]{context, code, way}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK for it.
        Intent intent = new Intent(context, JFLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // way is dereferenced without a check. Its default way and source become the default_way
        // and from_page extras that doBeforeInit reads.
        intent.putExtra("callback_code", code);
        intent.putExtra("default_way", way.getDefaultWay());
        intent.putExtra("from_page", way.getFrom());
        context.startActivity(intent);
    }

    /*
     * @param code callback_code
     * @param login_way
     */
    public static void start(Context context, int code, int login_way) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4039, (Object) null, new Object[]{context, code, login_way}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        Intent intent = new Intent(context, JFLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("callback_code", code);
        // Only 1 has an effect: onResume then starts a WeChat login straight away.
        intent.putExtra("auto_login_way", login_way);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4040, (Object) null, new Object[]{context}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // "normal" is the same value as FROM_TYPE_DEFAULT.
        start(context, "normal");
    }

    /**
     * @param context      context
     * @param defaultWay   defaultWay
     * @param isHideOthers 是否隐藏切换登录方式
     */
    public static void startActivity(Context context, String defaultWay, boolean isHideOthers) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4041, (Object) null, new Object[]{context, defaultWay, isHideOthers}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Fills in false for both the guest tips and the history lookup.
        startActivity(context, defaultWay, isHideOthers, false, false);
    }

    public static void startActivity(Context context, String defaultWay, boolean isHideOthers, boolean isHideGuestTips) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4042, (Object) null, new Object[]{context, defaultWay, isHideOthers, isHideGuestTips}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        startActivity(context, defaultWay, isHideOthers, isHideGuestTips, false);
    }

    public static void startActivity(Context context, String defaultWay, boolean isHideOthers, boolean isHideGuestTips, boolean isHistoryLoginOpen) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4043, (Object) null, new Object[]{context, defaultWay, isHideOthers, isHideGuestTips, isHistoryLoginOpen}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // A null warning and callback code -1 mean no history warning text and no result dispatch.
        startActivity(context, defaultWay, isHideOthers, isHideGuestTips, isHistoryLoginOpen, null, -1);
    }

    /**
     * 标准的跳转登录页方法；
     *
     * @param context            context
     * @param defaultWay         历史开关打开，可设置为history
     * @param isHistoryLoginOpen 是否打开历史开关
     */
    public static void startActivity(Context context, String defaultWay, boolean isHideOthers, boolean isHideGuestTips, boolean isHistoryLoginOpen, String historyLoginWarning, int callbackCode) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4044, (Object) null, new Object[]{context, defaultWay, isHideOthers, isHideGuestTips, isHistoryLoginOpen, historyLoginWarning, callbackCode}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Every startActivity overload ends here; each option becomes the extra that doBeforeInit
        // reads back.
        Intent intent = new Intent(context, JFLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("default_way", defaultWay);
        intent.putExtra("is_hide_other", isHideOthers);
        intent.putExtra("is_hide_guest_tips", isHideGuestTips);
        intent.putExtra("is_history_login_open", isHistoryLoginOpen);
        intent.putExtra("history_login_warning", historyLoginWarning);
        intent.putExtra("callback_code", callbackCode);
        context.startActivity(intent);
    }

    public static void startActivityForResultNew(Activity activity, String defaultWay, boolean isHideOthers, int requestCode) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4045, (Object) null, new Object[]{activity, defaultWay, isHideOthers, requestCode}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Defaults to no history lookup and no warning.
        startActivityForResultNew(activity, defaultWay, isHideOthers, requestCode, false, null);
    }

    /**
     * @param activity
     * @param defaultWay
     * @param isHideOthers
     * @param requestCode
     * @param isHistoryLoginOpen
     * @param historyLoginWarning
     */
    public static void startActivityForResultNew(Activity activity, String defaultWay, boolean isHideOthers, int requestCode, boolean isHistoryLoginOpen, String historyLoginWarning) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4046, (Object) null, new Object[]{activity, defaultWay, isHideOthers, requestCode, isHistoryLoginOpen, historyLoginWarning}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // No NEW_TASK flag is needed because the caller is an Activity. callback_code and
        // is_hide_guest_tips are not set, so they read back as -1 and false. onLoginSuccess sets
        // RESULT_OK for the requesting activity.
        Intent intent = new Intent(activity, JFLoginActivity.class);
        intent.putExtra("default_way", defaultWay);
        intent.putExtra("is_hide_other", isHideOthers);
        intent.putExtra("is_history_login_open", isHistoryLoginOpen);
        intent.putExtra("history_login_warning", historyLoginWarning);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, String from) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4047, (Object) null, new Object[]{context, from}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Defaults to not jumping to phone login.
        start(context, from, false);
    }

    public static void start(Context context, String from, boolean isTelLogin) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4048, (Object) null, new Object[]{context, from, isTelLogin}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Defaults to no skip button.
        start(context, from, isTelLogin, false);
    }

    /**
     * @param context
     * @param from
     * @param isTelLogin
     * @param withSkip   是否显示跳过按钮
     */
    public static void start(Context context, String from, boolean isTelLogin, boolean withSkip) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4049, (Object) null, new Object[]{context, from, isTelLogin, withSkip}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        Intent intent = new Intent(context, JFLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // initPage reads to_tel_login_immediate_key and with_skip, not doBeforeInit, so
        // onNewIntent refreshes them on a second launch too.
        intent.putExtra("from", from);
        intent.putExtra("to_tel_login_immediate_key", isTelLogin);
        intent.putExtra("with_skip", withSkip);
        context.startActivity(intent);
    }

    /**
     * onSwitchLoginWay reaches the pager through this getter.
     */
    public LoginViewPager getVpLogin() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4050, this, new Object[0], LoginViewPager.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (LoginViewPager) patchSettings.payload;
            }
        }

        return vpLogin;
    }

    public int getCurrentLoginWay() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4051, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer) patchSettings.payload;
            }
        }

        return currentLoginWay;
    }

    /**
     * Only stores the index; it neither moves the pager nor updates the header.
     */
    public void setCurrentLoginWay(int currentLoginWay) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4052, this, new Object[]{currentLoginWay}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        this.currentLoginWay = currentLoginWay;
    }

    @Override
    public int getLayoutView() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4053, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer) patchSettings.payload;
            }
        }

        // The layout whose ids the @BindView fields refer to.
        return R.layout.account_activity_login_switch;
    }

    @Override
    public void doBeforeInit() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4054, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // The base set-up runs first. The EventBus registration made here is undone in onDestroy;
        // until then the bus holds this activity as a subscriber.
        super.doBeforeInit();
        EventBus.getDefault().register(this);
        extras = getIntent().getExtras();
        // Each key falls back to its default when missing, for example callback_code to -1 and the
        // flags to false.
        if (extras != null) {
            from = extras.getString("from", "");
            callbackCode = extras.getInt("callback_code", -1);
            defaultWay = extras.getString("default_way", "");
            hideOther = extras.getBoolean("is_hide_other", false);
            hideGuestTips = extras.getBoolean("is_hide_guest_tips", false);
            historyLoginOpen = extras.getBoolean("is_history_login_open", false);
            historyLoginWarning = extras.getString("history_login_warning");
            // Written on every launch that has extras, so a later launch without the flag stores
            // false.
            PreferenceUtil.putValue(this, "is_hide_other", hideOther);
            autoLoginWay = extras.getInt("auto_login_way", -1);
            fromPage = extras.getString("from_page", "");
        } else {
            // Without extras, only fromPage, defaultWay and newPerson come from the URI; all other
            // fields keep their defaults.
            readUriParams();
        }
        // from stays null on the URI path, and this turns it into an empty string.
        if (TextUtils.isEmpty(from)) {
            from = "";
        }
        // Runs last, reading the same intent for the flags that onNewIntent also refreshes.
        initPage(getIntent());
    }

    private void readUriParams() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4055, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        Intent intent = getIntent();
        // getQueryParameter returns null for a missing parameter, so defaultWay and fromPage can
        // become null here.
        Uri uri = intent.getData();
        if (uri != null) {
            fromPage = uri.getQueryParameter("from_page");
            defaultWay = uri.getQueryParameter("default_way");
            newPerson = uri.getBooleanQueryParameter("new_persion", false);
        }
        // onLoginSuccess writes key_login_type, so any stored value means this device has logged
        // in before and new-person mode is turned off.
        String fromLoginType = PreferenceUtil.getString(this, "key_login_type", "");
        if (!TextUtils.isEmpty(fromLoginType)) {
            newPerson = false;
        }
        Log.i("TEST", "isNewPerson:" + newPerson);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4056, this, new Object[]{intent}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return the new intent. Only the flags in initPage
        // are refreshed; callbackCode, defaultWay and the other extras keep their first-launch
        // values.
        setIntent(intent);
        initPage(getIntent());
        // Despite its name, this may move the pager to page 0 under the new flags.
        reportPageHide();
    }

    private void reportPageHide() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4057, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        boolean register = isRegisterFrom(loginTargetPage);
        // The same condition as the runnable posted in setListener. Only setCurrentItem is called
        // here; if the page actually changes, the page-change listener updates currentLoginWay and
        // notifies the adapter.
        if (vpLogin != null && pagerAdapter != null && pagerAdapter.getCount() == 3 && (toTelLoginImmediate || register)) {
            vpLogin.setCurrentItem(0, false);
        }
    }

    public void initPage(Intent intent) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4058, this, new Object[]{intent}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // A null intent leaves the previous flag values as they are.
        if (intent != null) {
            toTelLoginImmediate = intent.getBooleanExtra("to_tel_login_immediate_key", false);
            loginTargetPage = intent.getStringExtra("login_target_page");
            withSkip = intent.getBooleanExtra("with_skip", false);
        }
    }

    @Override
    public void initWidgets() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4059, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        super.initWidgets();
        ivClose.setOnTouchListener(new TouchFeedbackListener());
        ivCloseLeft.setOnTouchListener(new TouchFeedbackListener());

        // Must run before the adapter is built, because the adapter takes the loaded list.
        loadLoginWays();
        pagerAdapter = new LoginPagerAdapter(this, loginWays, newPerson);
        vpLogin.setAdapter(pagerAdapter);
        // Paging is turned off; every tab change in this class goes through setCurrentItem.
        vpLogin.setPagingEnabled(false);
        setViewPagerScroller(vpLogin);

        // Checked once, when the widgets are set up.
        showGuestModeDialog();
    }

    /**
     * 弹窗提示游客模式数据新增警告
     */
    private void showGuestModeDialog() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4060, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Shown only to a user in guest mode. The message warns that logging into an existing
        // account discards the guest account's coins, and suggests a new phone number or WeChat to
        // keep them.
        if (hideGuestTips) return;
        UserModel userModel = LoginUtils.getLoginService().getUser();
        if (userModel != null && userModel.isGuestMode()) {
            CommonDialogBuilder dialogBuilder = new CommonDialogBuilder(this);
            dialogBuilder.setMessageText("您正以游客模式游玩，如果登录已注册账号，游客账号的金币资产将消失。如果希望保留资产，请以新手机号或微信号登录。");
            // The confirm button has no action beyond the trampoline check.
            dialogBuilder.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4100, this, new Object[]{dialog, which}, Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                }
            }).setPositiveButtonBackground(R.drawable.account_dialog_positive_btn_bg);
            dialogBuilder.show();
        }
    }

    private void loadLoginWays() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4061, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // If the stored list is empty, the first tab key is added so the adapter always has one
        // entry. This calls add on the returned list, so that list must be mutable.
        loginWays = LoginUtils.getAccountList();
        if (loginWays.size() == 0) {
            loginWays.add(LoginPagerAdapter.loginTabKeys[0]);
        }
    }

    private void setViewPagerScroller(LoginViewPager viewPager) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4062, this, new Object[]{viewPager}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        try {
            // Swaps the support ViewPager's private mScroller for a SlowScroller driven by the
            // quintic interpolator above. This changes how page transitions animate.
            SlowScroller scroller = new SlowScroller(this, scrollInterpolator);
            // 通过反射替换ViewPager内部的Scroller
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            // setAccessible is required because the field is private.
            mScroller.setAccessible(true);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void setListener() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4064, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Dereferences vpLogin and pagerAdapter, so it must run after initWidgets has built them.
        super.setListener();
        // The posted runnable runs after the current main-thread work, so it can override a page
        // that was set before it runs.
        vpLogin.post(new Runnable() {
            @Override
            public void run() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4108, this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                if (vpLogin == null || pagerAdapter == null) {
                    return;
                }
                boolean isRegisterSource = isRegisterFrom(loginTargetPage);
                // For example, a three-page adapter with loginTargetPage "register" goes to page
                // 0, while a two-page adapter stays where it is.
                if (pagerAdapter.getCount() == 3 && (toTelLoginImmediate || isRegisterSource)) {
                    vpLogin.setCurrentItem(0, false);
                    if (pagerAdapter != null) {
                        // The adapter is told about the tab 10 ms after the page switch rather
                        // than at once.
                        vpLogin.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (sMethodTrampoline != null) {
                                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4109, this, new Object[0], Void.TYPE);
                                    if (patchSettings.skipCheck && !patchSettings.async) {
                                        return;
                                    }
                                }

                                pagerAdapter.onTabSelected(0);
                            }
                        }, 10);
                    }
                    // 记录当前登录页面
                    currentLoginWay = 0;
                }
            }
        });
        // Only onPageSelected does work: it keeps currentLoginWay in step with the pager, notifies
        // the adapter and reports which page was shown.
        vpLogin.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4110, this, new Object[]{position, positionOffset, positionOffsetPixels}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4111, this, new Object[]{position}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                // Page changes made through setCurrentItem arrive here as well, which is how
                // resetToFirstPage and onSwitchLoginWay update currentLoginWay.
                currentLoginWay = position;
                if (pagerAdapter != null) {
                    pagerAdapter.onTabSelected(position);
                }
                reportLoginWayShow();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4112, this, new Object[]{state}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
            }
        });
        // Bridges page-holder actions to logins. Submitted credentials start a password login,
        // onLoginRequested starts WeChat, and onLoginCancelled starts fast login. Mode changes and
        // results move the pager. fastLogin's failure path also calls this listener.
        loginHolderListener = new LoginActionListener() {

            @Override
            public void onCredentialsSubmitted(String account, String password) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4113, this, new Object[]{account, password}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                loginByAccount(account, password);
            }

            @Override
            public void onLoginRequested() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4115, this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                loginByWechat();
            }

            @Override
            public void onLoginCancelled() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4116, this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                fastLogin();
            }

            @Override
            public void onLoginModeChanged(int modeIndex) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4117, this, new Object[]{modeIndex}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                // Ignored once the activity is no longer alive or the pager is gone.
                if (!ActivityUtil.isActivityAlive(JFLoginActivity.this) || vpLogin == null)
                    return;
                currentLoginWay = modeIndex;
                // The header is updated before the switch so new-person pages 2 and 3 show the
                // custom header.
                updateHeaderForPage(modeIndex);
                vpLogin.setCurrentItem(modeIndex, false);
            }

            @Override
            public void onLoginResult(int modeIndex, String phoneNumber) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4118, this, new Object[]{modeIndex, phoneNumber}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                if (!ActivityUtil.isActivityAlive(JFLoginActivity.this) || vpLogin == null)
                    return;
                // The phone number is filled in after switching; pagerAdapter is not null-checked
                // here.
                vpLogin.setCurrentItem(modeIndex, false);
                pagerAdapter.fillPhone(phoneNumber);
            }
        };
        pagerAdapter.setLoginListener(loginHolderListener);
    }

    @Override
    protected void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4065, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        super.onResume();
        // 微信登录
        if (autoLoginPending && autoLoginWay == 1) {
            // Set to 2 before the request, so the success and failure tracking use the WeChat page
            // path.
            currentLoginWay = 2;
            loginByWechat();
            // Cleared after starting, so the login runs once per activity instance.
            autoLoginPending = false;
        }
    }

    /**
     * 以下为eventbus方法type传入
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishCurrentEvent(RefreshEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4066, this, new Object[]{event}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Any RefreshEvent posted while this screen is registered closes it.
        finishCurrent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchLoginWay(TabSwitchEvent tabEvent) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4067, this, new Object[]{tabEvent}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // A null event is ignored. The tab index is passed on without a range check.
        if (tabEvent != null)
            getVpLogin().setCurrentItem(tabEvent.tabIndex, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputCapchaEvent(LoginEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4068, this, new Object[]{event}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // An empty password is ignored. Without a network only a toast appears, and the captcha
        // login is still attempted.
        if (!TextUtils.isEmpty(event.password)) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                LoginUtils.showToast(this, "网络尚未连接");
            }
            loginByCaptcha(event.account, event.password, event.loginType);
        }
    }

    public void showProgressDialog(int gravity) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4069, this, new Object[]{gravity}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // No dialog is shown on an activity that is finishing.
        if (isFinishing())
            return;
        if (progressDialog == null) {
            progressDialog = new NetNoticeDialog(this);
        }
        // The single instance is reused. PopManager decides whether it actually appears.
        if (!progressDialog.isShowing()) {
            PopManager.tryShow(this, progressDialog);
        }
    }

    public void cancelProgressDialog() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4070, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    private void loginByAccount(final String account, String password) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4071, this, new Object[]{account, password}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // On success, response.data goes straight to onLoginSuccess. On failure the account is
        // passed on so the wrong-password dialog can open password retrieval for it. Cancel does
        // nothing.
        LoginManager.getInstance().loginByPassword(this, account, password, new LoginCallback<LoginApiResponse<UserModel>>() {
            @Override
            public void onSuccess(LoginApiResponse<UserModel> response) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4119, this, new Object[]{response}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                UserModel userModel = response.data;
                onLoginSuccess(userModel, INNO_ACCOUNT_LOGIN);
            }

            @Override
            public void onFailed(Throwable e) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4120, this, new Object[]{e}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                onLoginFailed(e, account, INNO_ACCOUNT_LOGIN);
            }

            @Override
            public void onCancel() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4121, this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
            }
        });
    }

    /*
     * @param loginType 登录方式区分：验证码登录 | 一键登录
     */
    public void loginByCaptcha(final String telephone, String captchaCode, final int loginType) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4072, this, new Object[]{telephone, captchaCode, loginType}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // The phone number is saved before the request, so it is kept even when the login fails.
        HolderUtil.saveTelephone(this, telephone);
        LoginManager.getInstance().loginByCaptcha(this, telephone, captchaCode, loginType, new LoginCallback<LoginApiResponse<UserModel>>() {
            @Override
            public void onSuccess(LoginApiResponse<UserModel> response) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4122, this, new Object[]{response}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                UserModel userModel = response.data;
                // A non-null user is marked type 1 and given the phone number before saving; null
                // data is passed on as null.
                if (userModel != null) {
                    userModel.setType(1);
                    userModel.setTelephone(telephone);
                }
                onLoginSuccess(userModel, INNO_TEL_LOGIN);
            }

            @Override
            public void onFailed(Throwable e) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4123, this, new Object[]{e}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                // Captcha failures pass an empty account to the error dialogs.
                onLoginFailed(e, "", INNO_TEL_LOGIN);
            }

            @Override
            public void onCancel() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4124, this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
            }
        });

    }

    private void loginByWechat() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4073, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Uses "normal", the same value as FROM_TYPE_DEFAULT.
        LoginManager.getInstance().loginByWeChat(this, "normal", new LoginCallback<LoginApiResponse<LoginModel2>>() {
            @Override
            public void onSuccess(LoginApiResponse<LoginModel2> response) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4126, this, new Object[]{response}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                // Only the token, the member id and, if user info exists, the type are copied into
                // a new UserModel; its other fields keep their defaults.
                LoginModel2 loginModel = response.data;
                UserModel model = new UserModel();
                model.setToken(loginModel.getToken());
                model.setMemberId(loginModel.getMemberId());
                if (loginModel.getUserInfo() != null) {
                    model.setType(loginModel.getUserInfo().getType());
                }
                onLoginSuccess(model, WECHAT_LOGIN);
            }

            @Override
            public void onFailed(Throwable e) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4127, this, new Object[]{e}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                onLoginFailed(e, "", WECHAT_LOGIN);
            }

            @Override
            public void onCancel() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4125, this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
            }
        });
    }

    public void fastLogin() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4074, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Success reports type "fast_login". Failure falls back to the default page before
        // reporting.
        LoginManager.getInstance().fastLogin(this, new LoginCallback<LoginApiResponse<UserModel>>() {
            @Override
            public void onSuccess(LoginApiResponse<UserModel> response) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4128, this, new Object[]{response}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                UserModel userModel = response.data;
                Log.i("qttTag", "onSuccess");
                onLoginSuccess(userModel, "fast_login");
            }

            @Override
            public void onFailed(Throwable e) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4129, this, new Object[]{e}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                Log.i("qttTag", "onFailed");
                // With no adapter or pager, nothing happens, not even failure tracking.
                if (pagerAdapter == null || vpLogin == null) {
                    return;
                }
                // Goes through the holder listener so the header and currentLoginWay switch to
                // page 0 first, and the failure is then tracked under page 0's path.
                loginHolderListener.onLoginModeChanged(DEFAULT_LOGIN_WAY);
                onLoginFailed(e, "", "fast_login");
            }

            @Override
            public void onCancel() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4130, this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
            }
        });
    }

    /**
     * 登录成功回调
     *
     * @param user
     * @param loginType
     */
    public void onLoginSuccess(final UserModel user, String loginType) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4075, this, new Object[]{user, loginType}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // -1 becomes 0 so that LOGIN_PAGE_PATHS is indexed in range.
        if (currentLoginWay == -1) {
            currentLoginWay = 0;
        }
        cancelProgressDialog();
        // The stored type is what readUriParams and doAfterInit read on the next launch.
        PreferenceUtil.putValue(this, "key_login_type", loginType);
        // Token reports are taken just before and just after saveUser, around the point where the
        // user is saved.
        LoginTracker.trackTokenReport("before_save");
        LoginUtils.getLoginService().saveUser(this, user);
        LoginTracker.trackTokenReport("login_success");
        LoginTracker.trackLoginSuccess(LoginTracker.LOGIN_PAGE_PATHS[currentLoginWay], loginType);
        // member_id is added only when there is a user; action always carries the login type.
        HashMap<String, Object> map = new HashMap<>(16);
        if (user != null) {
            map.put("member_id", user.getMemberId());
        }
        map.put("action", loginType);
        InnoMain.changeValueMap(map);
        // RESULT_OK answers startActivityForResultNew callers. This method does not close the
        // screen itself.
        setResult(RESULT_OK);
        LoginUtils.getLoginService().login(this, loginType, fromPage);
        PreferenceUtil.putBoolean(this, "has_logined_flag", true);
        // Only callers that passed a code other than -1 are notified, with an empty message.
        if (callbackCode != -1) {
            LoginResultNotifier.getInstance().dispatchResult(callbackCode, "");
        }
    }

    /**
     * 登录失败回调
     *
     * @param e
     */
    public void onLoginFailed(Throwable e, String account, String loginType) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4076, this, new Object[]{e, account, loginType}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (currentLoginWay == -1) {
            currentLoginWay = 0;
        }
        // These defaults stay unless a known error code below replaces the message.
        String errorKey = "";
        String loginResultMsg = "登录失败";
        cancelProgressDialog();
        // Offline short cut: it tracks loginType followed by "；网络异常" (note the full-width
        // semicolon) and shows a toast. The error handler, dialogs and the detailed tracking below
        // are skipped.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            errorKey = loginType + "；网络异常";
            LoginTracker.trackLoginFail(LoginTracker.LOGIN_PAGE_PATHS[currentLoginWay], errorKey);
            LoginUtils.showToast(this, "连接失败，请稍后重试");
            return;
        }
        int errorCode = 0;
        // Client codes 1002 (WeChat not installed) and 1004 (login cancelled) get their own toast
        // and result message. Any other code keeps the generic "登录失败" message and shows no toast,
        // though the code is still tracked.
        if (e instanceof LoginErrorException) {
            LoginErrorException errorException = (LoginErrorException) e;
            errorCode = errorException.errorCode;
            switch (errorException.errorCode) {
                case 1002:
                    loginResultMsg = "微信-你还没有安装微信";
                    LoginUtils.showToast(this, "你还没有安装微信");
                    break;
                case 1004:
                    loginResultMsg = "微信-你已取消登录";
                    LoginUtils.showToast(this, "你已取消登录");
                    break;
                default:
                    break;
            }
        } else if (e instanceof LoginApiException) {
            LoginUtils.showConnectError(this, e);
        } else {
            LoginUtils.showToast(this, "连接失败，请稍后重试");
        }

        // 错误处理
        boolean isErrorHandled = LoginErrorHandler.handleLoginError(this, e);
        if (isErrorHandled && (e instanceof LoginApiException)) {
            handleLoginApiError(account, e);
        }
        // For example, a WeChat cancel with message "m" tracks "wechat_login;m;微信-你已取消登录;1004". An
        // error that is not a LoginErrorException keeps code 0, so it tracks "…;登录失败" with no code
        // suffix.
        LoginTracker.trackLoginFail(LoginTracker.LOGIN_PAGE_PATHS[currentLoginWay], loginType + ";" + e.getMessage() + ";" + loginResultMsg + ((errorCode == 0) ? "" : (";" + errorCode)));
    }

    private void handleLoginApiError(String account, Throwable e) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4077, this, new Object[]{account, e}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // The keyboard is hidden before any dialog appears.
        KeyboardUtils.hideKeyboard(findViewById(android.R.id.content));
        if (e instanceof LoginApiException) {
            LoginApiException apiException = (LoginApiException) e;
            // 账号密码错误弹窗，未注册账号弹窗
            String positiveText = POSITIVE_BTN_TEXT.get(apiException.code);
            // Codes with no label yield null, so no dialog is shown; the StepEvent below is still
            // posted.
            if (!TextUtils.isEmpty(positiveText) && ActivityUtil.isActivityAlive(this)) {
                if (apiException.code == LOGIN_CODE_NO_USER) {
                    // Records that the "no such user" guide was shown.
                    PageEventReporter.onShow("/page/account_login", "guide.show");
                }
                showLoginErrorDialog(account, apiException, positiveText);
            }
            // A StepEvent carrying the server code is posted for every LoginApiException, whether
            // or not a dialog appeared.
            StepEvent event = new StepEvent();
            event.step = apiException.code;
            EventBus.getDefault().post(event);
        }
    }

    private void showLoginErrorDialog(final String account, final LoginApiException apiException, String positiveText) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4078, this, new Object[]{account, apiException, positiveText}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // The dialog has an empty title, the exception message as its text, a cancel button and
        // the code's confirm label. Its result goes to handleLoginErrorCode along with the
        // account.
        ConfirmResultDialog resultDialog = new ConfirmResultDialog(this);
        resultDialog.setTitleText("").setDescText(apiException.getMessage()).setTitleImage(R.mipmap.account_icon_login_error).setCancelText("取消").setConfirmText(positiveText).setResultListener(action -> handleLoginErrorCode(apiException, account, action));
        PopManager.tryShow(this, resultDialog);
    }

    void handleLoginErrorCode(LoginApiException apiException, String account, int action) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4098, 4096, this, new Object[]{apiException, account, action}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // 1 表示弹窗被取消
        if (action == 1) {
            // Records that the "no such user" guide was dismissed.
            if (apiException.code == LOGIN_CODE_NO_USER) {
                PageEventReporter.onShow("/page/account_login", "guide.close");
            }
            return;
        }
        // Confirm actions: 40105 opens password retrieval for the account, 40121 returns to the
        // first page, and 40122 opens customer service. Any other code does nothing.
        switch (apiException.code) {
            case LOGIN_CODE_PWD_ERR:// 账号或密码错误
                onLoginPwdError(account);
                break;
            case LOGIN_CODE_NO_USER:// 未注册账号
                if (apiException.code == LOGIN_CODE_NO_USER) {
                    PageEventReporter.onShow("/page/account_login", "guide.login");
                }
                resetToFirstPage();
                break;
            case LOGIN_CODE_INACTIVATED:// 账号未激活
                onLoginFrozen();
                break;
            default:
                break;
        }
    }

    public void onLoginPwdError(String telephone) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4079, this, new Object[]{telephone}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Receives the account entered on the password page, which may be a phone number.
        JFFindPwdActivity.start(this, telephone);
    }

    private void resetToFirstPage() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4080, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Does nothing until both the adapter and the pager exist.
        if (pagerAdapter == null || vpLogin == null) {
            return;
        }
        // If the page changes, the page-change listener updates currentLoginWay.
        vpLogin.setCurrentItem(DEFAULT_LOGIN_WAY, false);
    }

    public void onLoginFrozen() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4081, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        LoginUtils.getLoginService().showCustomerService(this);
    }

    public void finishCurrent() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4082, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Goes through the overridden finish below, so leaving is tracked.
        finish();
    }

    private void reportLoginWayShow() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4083, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Indices outside the tab key range are skipped. In-range indices other than 0, 1 and 2
        // report nothing.
        if (currentLoginWay == -1 || currentLoginWay >= LoginPagerAdapter.loginTabKeys.length) {
            return;
        }
        if (currentLoginWay == DEFAULT_LOGIN_WAY) {
            PageEventReporter.onShow("/page/tel_login", "tel_login.show");
        } else if (currentLoginWay == 1) {
            PageEventReporter.onShow("/page/account_login", "account_login.show");
        } else if (currentLoginWay == 2) {
            PageEventReporter.onShow("/page/wechat_login", "wechat_login.show");
        }
    }

    /**
     * 是否注册来源
     *
     * @param loginTargetPage
     * @return
     */
    private boolean isRegisterFrom(String loginTargetPage) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4084, this, new Object[]{loginTargetPage}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }

        boolean isRegisterSource = false;
        try {
            // True only for the exact value "register"; null or empty gives false.
            if (!TextUtils.isEmpty(loginTargetPage)) {
                isRegisterSource = "register".equals(loginTargetPage);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return isRegisterSource;
    }

    @Override
    public void doAfterInit() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4085, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        super.doAfterInit();

        // New-person mode with a configured custom view: that view fills the new-person header,
        // the status bar becomes translucent, the left close button shows and the regular header
        // is hidden.
        if (newPerson && LoginUtils.getLoginConfig().getCustomView() != null) {
            newPersonHeader.addView(LoginUtils.getLoginConfig().getCustomView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ivCloseLeft.setVisibility(View.VISIBLE);
            mdHeader.setVisibility(View.GONE);
        } else {
            // 0 means no custom back icon; otherwise both close buttons get it. The config chooses
            // which side's button is visible.
            int headerIconRes = LoginUtils.getLoginConfig().getBackIcon();
            if (headerIconRes != 0) {
                ivCloseLeft.setImageResource(headerIconRes);
                ivClose.setImageResource(headerIconRes);
            }
            if (LoginUtils.getLoginConfig().isCloseOnLeft()) {
                ivCloseLeft.setVisibility(View.VISIBLE);
            } else {
                ivClose.setVisibility(View.VISIBLE);
            }
        }

        // A configured title background, which also makes the status bar translucent in every
        // mode.
        int headerId = LoginUtils.getLoginConfig().getTitleBg();
        if (headerId != 0) {
            mdHeader.setBackgroundResource(headerId);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The last login type drives the default page below and is also sent with trackEnterLogin.
        String loginType = PreferenceUtil.getString(this, "key_login_type", "");
        // History branch: show the progress dialog, ask for remembered accounts for the mobile
        // number known to FastLoginManager, and race the reply against a 2000 ms timeout.
        // loginCallbackDone lets only the first finisher choose the page.
        if (historyLoginOpen) {
            showProgressDialog(2);
            LoginManager.getInstance().getHistoryLogins(this, FastLoginManager.getInstance().getMobile(), new LoginCallback<LoginApiResponse<AccountListModel>>() {
                @Override
                public void onSuccess(LoginApiResponse<AccountListModel> response) {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4101, this, new Object[]{response}, Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }

                    if (loginCallbackDone)
                        return;
                    loginCallbackDone = true;
                    cancelProgressDialog();
                    AccountListModel data = response.data;
                    // No accounts: open the WeChat page if it is enabled, otherwise page 0.
                    if (data == null || data.getAccounts() == null || data.getAccounts().isEmpty()) {
                        if (LoginManager.getInstance().isWechatLoginEnabled()) {
                            currentLoginWay = 2;
                        } else {
                            currentLoginWay = 0;
                        }
                        showCurrentPage();
                    } else {
                        // Accounts found: open page 4 with them and the warning text.
                        // showCurrentPage keeps page 4 even when defaultWay is set.
                        currentLoginWay = 4;
                        pagerAdapter.setLoginItems(data.getAccounts());
                        pagerAdapter.setLoginSource(historyLoginWarning);
                        showCurrentPage();
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4102, this, new Object[]{e}, Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }

                    if (loginCallbackDone)
                        return;
                    loginCallbackDone = true;
                    cancelProgressDialog();
                    if (LoginManager.getInstance().isWechatLoginEnabled()) {
                        currentLoginWay = 2;
                    } else {
                        currentLoginWay = 0;
                    }
                    showCurrentPage();
                }

                @Override
                public void onCancel() {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4103, this, new Object[0], Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }

                    if (loginCallbackDone)
                        return;
                    loginCallbackDone = true;
                    cancelProgressDialog();
                    if (LoginManager.getInstance().isWechatLoginEnabled()) {
                        currentLoginWay = 2;
                    } else {
                        currentLoginWay = 0;
                    }
                    showCurrentPage();
                }
            });
            // 超时后不再等待历史账号结果
            vpLogin.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4104, this, new Object[0], Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }

                    if (loginCallbackDone)
                        return;
                    loginCallbackDone = true;
                    cancelProgressDialog();
                    if (LoginManager.getInstance().isWechatLoginEnabled()) {
                        currentLoginWay = 2;
                    } else {
                        currentLoginWay = 0;
                    }
                    showCurrentPage();
                }
            }, 2000);
        } else {
            // Worked example: with WeChat enabled and a stored "account_login" that is in
            // loginWays, the result is page 2; with WeChat disabled it is 1. A stored
            // "wechat_login" gives 3 either way, and a type found only in the history list gives
            // 0.
            if (LoginManager.getInstance().isWechatLoginEnabled()) {
                currentLoginWay = 2;
            } else {
                currentLoginWay = 0;
            }
            List<String> historyList = LoginUtils.getHistoryList();
            if (WECHAT_LOGIN.equals(loginType)) {
                currentLoginWay = 3;
            } else if (loginWays.contains(loginType)) {
                if (LoginManager.getInstance().isWechatLoginEnabled()) {
                    currentLoginWay = 2;
                } else if (INNO_ACCOUNT_LOGIN.equals(loginType)) {
                    currentLoginWay = 1;
                } else {
                    currentLoginWay = 0;
                }
            } else if (historyList.contains(loginType)) {
                currentLoginWay = 0;
            }
            // A new person with no stored login type gets page 3, overriding the checks above.
            if (TextUtils.isEmpty(loginType) && newPerson) {
                currentLoginWay = 3;
            }

            //登录之前的页面由参数决定
            if (!TextUtils.isEmpty(defaultWay))
                currentLoginWay = indexOfLoginWay(defaultWay);
            // Page 2 is allowed only while WeChat login is enabled; otherwise page 0 is used.
            if (currentLoginWay == 2 && !LoginManager.getInstance().isWechatLoginEnabled()) {
                currentLoginWay = 0;
            }
            if (currentLoginWay == -1) {
                currentLoginWay = 0;
            }

            // The pager switches without animation, and the adapter is told 10 ms later.
            vpLogin.setCurrentItem(currentLoginWay, false);
            if (pagerAdapter != null) {
                vpLogin.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sMethodTrampoline != null) {
                            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4105, this, new Object[0], Void.TYPE);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }

                        pagerAdapter.onTabSelected(currentLoginWay);
                    }
                }, 10);
            }
        }

        // In the history branch these lines run right away, before the lookup has chosen a page,
        // so they see the index as it stands at that moment.
        updateHeaderForPage(currentLoginWay);
        LoginTracker.trackEnterLogin(LoginManager.getInstance().isWechatLoginEnabled(), currentLoginWay, HolderUtil.getSimCount(), loginType, defaultWay);
        LoginTracker.trackTokenReport("enter_login_page");
    }

    private void updateHeaderForPage(int index) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4086, this, new Object[]{index}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Only new-person mode changes the header.
        if (!newPerson)
            return;
        // Pages 2 and 3 show the custom header with the left close button. Every other page shows
        // the regular header.
        if (index == 2 || index == 3) {
            newPersonHeader.setVisibility(View.VISIBLE);
            mdHeader.setVisibility(View.GONE);
            ivCloseLeft.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
        } else {
            newPersonHeader.setVisibility(View.GONE);
            mdHeader.setVisibility(View.VISIBLE);
            // When the config puts the close button on the left, the button visibility is left
            // unchanged.
            if (!LoginUtils.getLoginConfig().isCloseOnLeft()) {
                ivClose.setVisibility(View.VISIBLE);
                ivCloseLeft.setVisibility(View.GONE);
            }
        }
    }

    private void showCurrentPage() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4087, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Returns if the pager is gone by the time a late callback arrives.
        if (vpLogin == null) {
            return;
        }
        // defaultWay wins over the history result, except when page 4 was chosen for history
        // accounts.
        if (!TextUtils.isEmpty(defaultWay) && currentLoginWay != 4) {
            currentLoginWay = indexOfLoginWay(defaultWay);
        }
        // Page 2 falls back to 0 when WeChat login is disabled.
        if (currentLoginWay == 2 && !LoginManager.getInstance().isWechatLoginEnabled()) {
            currentLoginWay = 0;
        }
        vpLogin.setCurrentItem(currentLoginWay, false);
        if (pagerAdapter != null) {
            vpLogin.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4106, this, new Object[0], Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }

                    pagerAdapter.onTabSelected(currentLoginWay);
                }
            }, 10);
        }
    }

    /**
     * 每次登录之前的页面由参数决定
     *
     * @param defaultWay
     * @return
     */
    private int indexOfLoginWay(String defaultWay) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4088, this, new Object[]{defaultWay}, Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer) patchSettings.payload;
            }
        }

        // A linear search through loginTabKeys. A key that is missing or null gives 0; for
        // example, a defaultWay equal to loginTabKeys[2] gives 2.
        int index = 0;
        for (int i = 0, n = LoginPagerAdapter.loginTabKeys.length; i < n; i++) {
            if (LoginPagerAdapter.loginTabKeys[i].equals(defaultWay)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * State for the title tap gesture in onQlab.
     */
    private int qlabTapCount;
    private long lastTapTime;

    @OnClick(R2.id.tv_title)
    public void onQlab() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4089, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // A tap more than 1000 ms after the previous one resets the count and does not count
        // itself. So it takes six taps, each within a second of the last, for the count to reach 5
        // and call onLoginPageShown; the count then starts over. The first tap ever always resets,
        // because lastTapTime starts at 0.
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastTapTime > 1000) {
            qlabTapCount = 0;
            lastTapTime = currentTimeMillis;
            return;
        }
        lastTapTime = currentTimeMillis;
        qlabTapCount++;
        if (qlabTapCount >= 5) {
            LoginUtils.getLoginService().onLoginPageShown(this);
            qlabTapCount = 0;
        }
    }

    @Override
    @OnClick({R2.id.iv_close, R2.id.iv_close_left})
    public void onClick(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4090, this, new Object[]{view}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Taps that come too quickly are dropped.
        if (ClickUtil.isDoubleClick()) {// 过滤掉点击过快
            return;
        }
        // Page close is tracked only once a page has been chosen.
        if (currentLoginWay != -1) {
            LoginTracker.trackEvent(LoginTracker.LOGIN_PAGE_PATHS[currentLoginWay], "page_close");
        }
        KeyboardUtils.hideKeyboard(ivClose);
        finish();
    }

    @Override
    protected void onStop() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4092, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4093, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Undoes the registration made in doBeforeInit, and releases the adapter's holders before
        // the base teardown.
        EventBus.getDefault().unregister(this);
        if (pagerAdapter != null) {
            pagerAdapter.destroyHolders();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4094, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (null != extras) {
            LoginUtils.isLoggedIn();
            if (currentLoginWay != -1) {
                String tag = LoginPagerAdapter.loginTabKeys[currentLoginWay];
            }
        }
        // Every exit is tracked as leaving the login page, and key_select_num is reset to 0 in
        // preferences.
        LoginTracker.trackTokenReport("leave_login_page");
        PreferenceUtil.putValue(this, "key_select_num", 0);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4095, this, new Object[]{requestCode, resultCode, data}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Adds nothing beyond the trampoline check.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initSlidr() {
        // The base implementation is never called here, so the base class's behaviour for this
        // hook does not run on this screen.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4063, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }
    @Override
    public String getTargetViewKey() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4091, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        // The key under which PopManager identifies this screen.
        return "login";
    }

}
