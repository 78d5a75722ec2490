/*
 * Shows the settings screen and dispatches its rows. configViews binds the views and fills the
 * title, cache size, about label and the vs_h5 stub row. onViewClicked maps six clicked ids to
 * routing, an upgrade check, cache clearing, logout, a help page or the about screen, and reports
 * a click event for each. A sticky event-bus subscriber keeps hasNewVersion current so the upgrade
 * check receives the latest flag. Every method except the two package-private callbacks first
 * consults the static hot-patch hook and returns early when its result says to skip.
 */
package com.norvarel.person.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.open.common.base.BaseActivity;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.upgrade.AppUpgrader;
import com.norvarel.open.common.upgrade.UpgradeFlag;
import com.norvarel.open.common.utils.BuildEnv;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.ResourceUtils;
import com.norvarel.open.common.utils.ToastUtils;
import com.norvarel.open.common.utils.UrlOpener;
import com.norvarel.person.R;
import com.norvarel.person.R2;
import com.norvarel.person.dialog.EditH5Dialog;
import com.norvarel.person.dialog.ExitDialog;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("qt_friend_ship://com.norvarel.friendship/activity/setting")
public class SettingActivity extends BaseActivity {
    // Hot-patch hook; when set, a patch may replace the body of the methods below
    public static MethodTrampoline sMethodTrampoline;

    @BindView(R2.id.text_title)
    TextView textTitle;
    @BindView(R2.id.tv_new_version)
    TextView tvNewVersion;
    @BindView(R2.id.tv_cache_size)
    TextView tvCacheSize;
    @BindView(R2.id.tv_about)
    TextView tvAbout;
    @BindView(R2.id.vs_h5)
    ViewStub vsH5;
    @BindView(R2.id.fl_help)
    FrameLayout flHelp;

    /**
     * Latest upgrade flag seen on the event bus, false until an UpgradeFlag arrives; passed as the
     * third argument of checkUpgrade when the update row is clicked.
     */
    private boolean hasNewVersion;

    @Override
    public int getLayoutId() {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7620, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        return R.layout.layout_setting;
    }

    @Override
    public void configViews() {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7621, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // refreshViews writes through the bound fields, so it must follow the bind call.
        ButterKnife.bind(this);
        refreshViews();
    }

    private void refreshViews() {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 7623, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        textTitle.setText(ResourceUtils.getString(R.string.setting));
        updateCacheSize();
        // The app name and the literal APP are joined before formatting; for an app name of Demo
        // the label becomes 关于DemoAPP.
        tvAbout.setText(String.format("关于%s", ResourceUtils.getString(R.string.app_name) + "APP"));

        // A ViewStub can be inflated only once and a second inflate throws, so refreshViews must
        // not run twice in this branch; here only configViews calls it. The listener goes on the
        // view that inflate returns, because the stub itself leaves the hierarchy.
        if (BuildEnv.isOnlineEnv()) {
            vsH5.inflate().setOnClickListener(new SettingClickListener(this));
        } else {
            // When isOnlineEnv is false the stub is hidden instead of inflated, so the extra row
            // never appears.
            vsH5.setVisibility(View.GONE);
        }
    }

    private void updateCacheSize() {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 7624, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Starting from an empty string means a failure while measuring the cache leaves the size
        // label blank, instead of showing an old value or crashing the screen.
        String cacheSizeText = "";
        try {
            cacheSizeText = FileUtil.getCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvCacheSize.setText(cacheSizeText);
    }

    private void showEditH5Dialog() {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 7625, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        EditH5Dialog avatarDialog = new EditH5Dialog(this);
        avatarDialog.show();
    }

    @Override
    public String getCurrentPageName() {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7632, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return "setting";
    }

    @Override
    public void initMultiData() {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7627, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    @Override
    public void initPresenter() {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7626, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    @Override
    public void initSimpleData(Bundle bundle) {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7619, this, new Object[]{bundle}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    @Override
    public void requestData() {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7628, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    /**
     * Six ids share this handler; every branch reports a view click with the page name from
     * getCurrentPageName and a fixed label, and an unknown id does nothing after the hook check.
     */
    @OnClick({R2.id.fl_account_management, R2.id.fl_update, R2.id.fl_clear_cache, R2.id.tv_login_out, R2.id.fl_help, R2.id.fl_about_us})
    public void onViewClicked(View view) {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7629, this, new Object[]{view}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        int id = view.getId();
        if (id == R.id.fl_account_management) {
            // 账号管理
            Router.build("qt_friend_ship://com.norvarel.friendship/activity/account").go(this);
            EventReporter.reportViewClick(getCurrentPageName(), "account_setting");
        } else if (id == R.id.fl_update) {
            // 更新
            AppUpgrader.getInstance(this).checkUpgrade(this, true, hasNewVersion);
            EventReporter.reportViewClick(getCurrentPageName(), "check_update");
        } else if (id == R.id.fl_clear_cache) {
            // 清理缓存
            FileUtil.clearCache(SettingActivity.this);
            // Recomputing after clearCache makes the label show the size left over; the toast is
            // shown whenever clearCache returns.
            updateCacheSize();
            ToastUtils.showToast("已清理");
            EventReporter.reportViewClick(getCurrentPageName(), "clear_cache");
        } else if (id == R.id.tv_login_out) {
            // 登出
            showExitDialog();
            // Reported right after showExitDialog returns, so the event counts the dialog being
            // opened, whether or not the user then confirms.
            EventReporter.reportViewClick(getCurrentPageName(), "login_out");
        } else if (id == R.id.fl_help) {
            // The help row opens a fixed feedback page whose query string carries channel and app
            // name parameters; only this branch uses UrlOpener.
            UrlOpener.openUrl(this,
                    "https://feedback.example/inapp/feedback/index.html?channel=Sample.friendship&app_name=Sample.friendship&chinese_name=\u00e6\u009c\u0089\u00e7\u0088\u00b1");
            EventReporter.reportViewClick(getCurrentPageName(), "help");
        } else if (id == R.id.fl_about_us) {
            Router.build("qt_friend_ship://com.norvarel.friendship/activity/about_us").go(this);
            EventReporter.reportViewClick(getCurrentPageName(), "about");
        }
    }

    private void showExitDialog() {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 7630, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The confirm listener is built with both this activity and this exact dialog instance,
        // matching the ExitDialog parameter that onExitConfirmed takes.
        ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.setConfirmListener(new SettingExitListener(this, exitDialog));
        exitDialog.show();
    }

    /**
     * Dismissing before finish keeps the dialog from outliving its activity window; logout runs
     * between them, so the activity closes only after LoginHelper.logout returns.
     */
    final void onExitConfirmed(ExitDialog exitDialog) {
        exitDialog.dismiss();
        LoginHelper.logout();
        finish();
    }

    /**
     * The view argument is not read; each call shows a new EditH5Dialog through showEditH5Dialog,
     * which the hook can also skip.
     */
    final void onH5Clicked(View view) {
        showEditH5Dialog();
    }

    /**
     * Being sticky, this also receives the last UpgradeFlag posted before the activity registered,
     * so the flag is known even if the event fired earlier. It runs on the main thread, the same
     * thread as the click handler that reads hasNewVersion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpgradeRedDotEvent(UpgradeFlag upgradeFlag) {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7631, this, new Object[]{upgradeFlag}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // A null flag keeps the previous value rather than resetting it to false.
        if (upgradeFlag != null) {
            hasNewVersion = upgradeFlag.getValue();
        }
    }

    @Override
    public boolean useEventBus() {
        MethodTrampoline sMethodTrampoline = SettingActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7622, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // Returns true; nothing in this class registers with EventBus itself, so
        // onUpgradeRedDotEvent depends on the caller of this method acting on that answer.
        return true;
    }
}
