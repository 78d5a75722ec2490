/*
 * Decides whether the user still has to accept the privacy terms by reading a stored flag, then
 * either calls back at once or shows a TipsDialog whose agree click calls back later. One lazily
 * created instance keeps a weak reference to the last dialog it showed, so dismissDialog() and the
 * no-argument showDialog() can act on it without keeping it alive. Call showTipsIfNeeded first;
 * the no-argument showDialog only re-shows a dialog that is already tracked.
 */
package com.norvarel.main.privacy;

import android.content.Context;

import com.norvarel.open.common.utils.PreferenceUtils;

import java.lang.ref.WeakReference;

public class PrivacyManager {
    /**
     * Weak, so a dropped dialog and the Context it holds can still be collected; null when nothing
     * is tracked.
     */
    private WeakReference<TipsDialog> dialogRef = null;

    public interface PrivacyCallback {
        void onDecided();
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and that
     * initialisation is thread-safe.
     */
    private static class InstanceHolder {
        private static final PrivacyManager instance = new PrivacyManager();
    }

    public static PrivacyManager getInstance() {
        return InstanceHolder.instance;
    }

    public void showTipsIfNeeded(Context context, PrivacyCallback callback) {
        dismissDialog();
        if (!shouldShowTips()) {
            if (callback != null) {
                callback.onDecided();
            }
            return;
        }
        showDialog(context, callback);
    }

    private void showDialog(Context context, PrivacyCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onDecided();
            }
            return;
        }
        // The callback is not run here; it waits for the agree click, passed through
        // AgreementListener.
        final TipsDialog dialog = new TipsDialog(context, new AgreementListener(callback));
        if (dialogRef != null && dialogRef.get() != null) {
            dismissDialog();
        }
        dialogRef = new WeakReference<>(dialog);
        dialog.show();
    }

    final static void invokeCallback(PrivacyCallback callback, Boolean agree) {
        if (callback != null) {
            callback.onDecided();
        }
    }

    public void dismissDialog() {
        TipsDialog dialog;
        if (dialogRef != null && (dialog = dialogRef.get()) != null) {
            dialog.dismiss();
            dialogRef.clear();
            dialogRef = null;
        }
    }

    /**
     * Shows the tracked dialog again while consent is still needed and it is not on screen.
     */
    public void showDialog() {
        TipsDialog dialog;
        if (shouldShowTips() && dialogRef != null && (dialog = dialogRef.get()) != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * True until the dialog's agree button stores the flag as true; when nothing is stored yet,
     * the default of false means the tips are shown.
     */
    public boolean shouldShowTips() {
        return !PreferenceUtils.getBoolean("key_user_has_agree", false);
    }
}
