/*
 * Shows a download progress dialog and passes each dismissal on to any number of registered
 * listeners. The constructor inflates the layout, keeps the progress bar and two text views, and
 * makes the dialog its own dismiss listener; onDismiss then calls each registered listener.
 * Callers push values through setProgress, which clamps them to 0..100, and can call canShow
 * before show to check that the owning activity is still alive. Every method first consults the
 * static sMethodTrampoline; when its settings have skipCheck set and async clear, the method
 * returns early, returning the trampoline's payload where it needs a value.
 */
package com.norvarel.qu.open.mdownload.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarel.qu.open.mdownload.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class DownloadDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        IDownloadDialog {
    /**
     * Shared by all instances; while it is null, every method runs its own body unchanged.
     */
    public static MethodTrampoline sMethodTrampoline;
    private ProgressBar progressBar;
    private TextView    tvProgress;
    private TextView    tvCheckBackground;
    /**
     * A listener added twice is kept twice and so called twice, and one remove drops only one
     * copy.
     */
    private final java.util.List<DialogInterface.OnDismissListener> Observerable = new java.util.ArrayList<>();

    /**
     * Uses the QDownAlphaDialog style when no theme is given.
     */
    public DownloadDialog(@NonNull Context context) {
        this(context, R.style.QDownAlphaDialog);
    }

    public DownloadDialog(@NonNull Context context, @StyleRes int themeId) {
        super(context, themeId);
        // The context is cast to Activity, so it must be one or this throws ClassCastException;
        // canShow later checks this owner activity.
        setOwnerActivity((Activity) context);
        // Taps outside the dialog do not close it, so the check-background text is the dialog's
        // own on-screen way to dismiss it.
        setCanceledOnTouchOutside(false);
        // initViews must run first because initListener uses the tvCheckBackground field that it
        // assigns.
        initViews();
        initListener();
    }

    private void initViews() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(2, 9218, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qdown_dialog_downloader, null);
        setContentView(view);

        tvProgress = (TextView) view.findViewById(R.id.qdown_tv_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.qdown_progressbar);

        tvCheckBackground = (TextView) view.findViewById(R.id.qdown_tv_check_background);

        // With the dialog as its own listener, every dismissal, whatever triggers it, passes
        // through onDismiss and reaches the listeners in Observerable.
        setOnDismissListener(this);
    }

    private void initListener() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(2, 9219, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        tvCheckBackground.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 9220, this, new Object[]{v}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Only the check-background text is registered for clicks, so a tap there dismisses the
        // dialog, which in turn notifies the registered dismiss listeners.
        dismiss();
    }

    @Override
    public void setProgress(int progress) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 9221, this, new Object[]{progress}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // A null progressBar, as when initViews returned early, means the update is dropped.
        if (progressBar != null) {
            // Out-of-range values are clamped: -5 shows 0 and 130 shows 100, and the label shows
            // the same clamped number as plain digits, e.g. 42 becomes "42".
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 100) {
                progress = 100;
            }
            progressBar.setProgress(progress);
            tvProgress.setText(progress + "");
        }
    }

    @Override
    public boolean canShow() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 9222, this, new Object[0], Boolean.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                // Here the trampoline's payload, a Boolean, is the answer.
                return ((Boolean) invoke.payload).booleanValue();
            }
        }
        // A missing or finishing owner activity gives false.
        Activity ownerActivity = getOwnerActivity();
        if (ownerActivity == null) {
            return false;
        }
        if (ownerActivity.isFinishing()) {
            return false;
        }
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices skip the
        // destroyed check and pass on the first two checks alone.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !ownerActivity.isDestroyed();
    }

    @Override
    public void show() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 9223, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.show();
    }

    @Override
    public void dismiss() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 9224, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.dismiss();
    }

    @Override
    public void registerDismissListener(DialogInterface.OnDismissListener listener) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 9225, this, new Object[]{listener}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        if (listener == null) {
            return;
        }
        // Null listeners are rejected above, so onDismiss never calls a null entry.
        Observerable.add(listener);
    }

    @Override
    public void unRegisterDismissListener(DialogInterface.OnDismissListener listener) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 9226, this, new Object[]{listener}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        if (listener == null) {
            return;
        }
        Observerable.remove(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 9227, this, new Object[]{dialog}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Listeners run in registration order, and each gets the dialog passed in by the
        // framework.
        for (int i = 0; i < Observerable.size(); i++) {
            Observerable.get(i).onDismiss(dialog);
        }
    }
}
