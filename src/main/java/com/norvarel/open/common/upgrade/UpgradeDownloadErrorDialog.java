/*
 * Shows a download-failure prompt with a retry button and a cancel link. Retry is handed to a
 * RetryListener, and cancel dismisses the dialog. When locked, the cancel link is hidden and back
 * presses are ignored, so retry is the only way forward. Touches outside the dialog never close
 * it.
 */
package com.norvarel.open.common.upgrade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.open.common.R;
import com.norvarel.qukan.dialog.PriorityPopupDialog;

public class UpgradeDownloadErrorDialog extends PriorityPopupDialog {

    private final Button retryButton;
    private final TextView cancelView;
    private final RetryListener retryListener;
    /**
     * Set by setLocked; it controls both the cancel link's visibility and back handling.
     */
    private boolean locked;

    public UpgradeDownloadErrorDialog(@NonNull Context context, RetryListener retryListener) {
        super(context, R.style.UpgradeDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_download_err);
        setCanceledOnTouchOutside(false);

        // Must be non-null by the time retry is tapped, because the click calls it directly.
        this.retryListener = retryListener;

        retryButton = findViewById(R.id.btn_retry);
        cancelView = findViewById(R.id.tv_download_cancel);


        bindButtons(retryButton, cancelView);
    }

    /**
     * Unlike a one-way hide, false shows the cancel link again.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        cancelView.setVisibility(locked ? View.GONE : View.VISIBLE);
    }

    private void bindButtons(Button retryButton, TextView cancelView) {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; it stays up while the listener retries.
                retryListener.onRetry();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!locked) {
            super.onBackPressed();
        }
    }

    /**
     * Package-private, so only classes in this package can supply the retry action.
     */
    interface RetryListener {
        void onRetry();
    }
}
