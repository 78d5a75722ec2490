/*
 * Shows a bottom-anchored, full-width dialog with a report row and a cancel row, reporting through
 * an optional ReportCallback. The constructor prepares the window and then calls the overridable
 * initViews, which inflates whatever getLayoutId returns, so subclasses can swap the layout and
 * add rows. show adds the window non-focusable, hides system bars and then restores focusability;
 * show and dismiss both do nothing while dialogContext is invalid. Each method except the click
 * handlers first invokes the static sMethodTrampoline when set, returning early, with its payload
 * where a value is due, when the result has skipCheck true and async false.
 */
package com.norvarel.person.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.utils.ContextUtils;
import com.norvarel.person.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class UserReportDialog extends BaseDialog {
    public static MethodTrampoline sMethodTrampoline;

    private LinearLayout reportLayout;
    private LinearLayout cancelLayout;
    /**
     * Shared with subclasses so they can notify it from their own handlers; it stays null until
     * setReportCallback is called, and every use checks for null.
     */
    protected ReportCallback reportCallback;

    public UserReportDialog(Context context) {
        super(context, R.style.UserReportDialog);
        // setupWindow must run before initViews; initViews is overridable, so a subclass override
        // runs here before the subclass's own constructor body and field initializers.
        setupWindow();
        initViews();
    }

    /**
     * Zeroed decor padding plus MATCH_PARENT width and a minimum width of the screen's pixel width
     * make the content span edge to edge; each step is skipped if getWindow returns null, and the
     * minimum width also needs a non-null dialogContext.
     */
    private void setupWindow() {
        Window window;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7506, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogWindowAnim);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            if (dialogContext != null) {
                window.getDecorView().setMinimumWidth(dialogContext.getResources()
                        .getDisplayMetrics().widthPixels);
            }
        }
        setCanceledOnTouchOutside(true);
    }

    protected void initViews() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7507, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // getLayoutId is virtual, so the inflated layout may be a subclass's, which must still
        // provide ll_report and ll_cancel or the lookups below return null and setOnClickListener
        // throws.
        setContentView(getLayoutId());

        reportLayout = findViewById(R.id.ll_report);
        cancelLayout = findViewById(R.id.ll_cancel);

        reportLayout.setOnClickListener(new ReportClickListener(this));
        cancelLayout.setOnClickListener(new CancelClickListener(this));
    }

    final void onReportClick(View view) {
        // Dismissal comes first; the callback still fires when dismiss does nothing because
        // dialogContext is invalid.
        dismiss();
        if (reportCallback != null) {
            reportCallback.onReport();
        }
    }

    final void onCancelClick(View view) {
        dismiss();
    }

    public int getLayoutId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7508, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        return R.layout.dialog_user_report_layout;
    }

    @Override
    protected int getDialogPriority() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7509, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        // Default priority returned to BaseDialog; subclasses inherit it unless they override.
        return 1;
    }

    @Override
    public void show() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7510, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // On an invalid context nothing is shown. The flag is set before super.show so the window
        // is added non-focusable, system UI is hidden on the now-attached decor view, and only
        // then is the flag cleared so the dialog can take focus again.
        if (!ContextUtils.isInvalidContext(dialogContext)) {
            applyWindowFlags(getWindow());
            super.show();
            hideSystemUi();
            clearWindowFlags(getWindow());
        }
    }

    @Override
    public void dismiss() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7511, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (!ContextUtils.isInvalidContext(dialogContext)) {
            super.dismiss();
        }
    }

    private void applyWindowFlags(Window window) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7512, this, new Object[]{window}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Passing FLAG_NOT_FOCUSABLE as both value and mask sets that one bit and leaves the other
        // window flags unchanged.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void clearWindowFlags(Window window) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7513, this, new Object[]{window}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    protected void hideSystemUi() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7514, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // API 12 to 18 passes View.GONE as the visibility value; API 19 and later hides the
        // navigation bar with sticky immersive mode, which hides it again after a swipe reveals
        // it; API 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Replaces any earlier callback; passing null stops notifications, since both report paths
     * skip a null callback.
     */
    public void setReportCallback(ReportCallback reportCallback) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7515, this, new Object[]{reportCallback}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.reportCallback = reportCallback;
    }

    /**
     * Called once per completed report, from onReportClick or from a subclass such as
     * ReportingDialog.submitReport.
     */
    public interface ReportCallback {
        void onReport();
    }

}
