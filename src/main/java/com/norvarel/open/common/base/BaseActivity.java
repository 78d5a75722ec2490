package com.norvarel.open.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.agile.base.AgileActivity;
import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.utils.Options;
import com.norvarel.open.common.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the app's own screens: applies the status bar config, reports page show and leave under
 * the page name (analytics collects activity pages itself, AUTO mode), and dismisses the dialogs
 * shown over it when it goes away.
 */
public abstract class BaseActivity extends AgileActivity {

    /**
     * Dialogs shown over this screen; onDestroy dismisses them all, then clears the list.
     */
    private List<Dialog> dialogs = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass can override getStatusBarConfig but not skip
        // this step.
        applyStatusBarConfig(getStatusBarConfig());
    }

    /**
     * enabled: the config is applied at all; dismissOnTouch false: immersive, the content draws
     * under a translucent status bar; cancelable: dark status bar icons (false for a light theme).
     */
    private void applyStatusBarConfig(Options options) {
        // A null config, or one not enabled, leaves the status bar as the theme sets it.
        if (options == null || !options.enabled) {
            return;
        }
        if (!options.dismissOnTouch) {
            StatusBarUtils.setTranslucentStatus(this);
        }
        // Runs for immersive screens and others alike; icon darkness is set apart from
        // translucency.
        StatusBarUtils.setStatusBarDarkMode(this, options.cancelable);
    }

    /**
     * Status bar config of this screen; the default keeps the content below a status bar with dark
     * icons.
     */
    public Options getStatusBarConfig() {
        return new Options.Builder().build();
    }

    public boolean useEventBus() {
        return false;
    }

    public abstract String getCurrentPageName();

    /**
     * Whether page show and leave are reported under the page name; a screen that reports its own
     * pages answers false.
     */
    protected boolean shouldReportPage() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String pageName = getCurrentPageName();
        // An empty page name reports nothing. onPause asks for the name again, so show and leave
        // match only if the name stays the same.
        if (shouldReportPage() && !TextUtils.isEmpty(pageName)) {
            EventReporter.reportPageShow(pageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageName = getCurrentPageName();
        if (shouldReportPage() && !TextUtils.isEmpty(pageName)) {
            EventReporter.reportPageLeave(pageName);
        }
    }

    public void addDialog(Dialog dialog) {
        // A null dialog is ignored.
        if (dialogs != null && dialog != null) {
            dialogs.add(dialog);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogs != null && dialogs.size() > 0) {
            for (Dialog dialog : dialogs) {
                if (dialog != null) {
                    if (dialog instanceof BaseDialog) {
                        ((BaseDialog) dialog).dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
            dialogs.clear();
        }
    }
}
