/*
 * Shows a popup with a single confirm button that closes it. The title bar is removed before the
 * layout is set, and touches outside the dialog do not close it. The confirm button is the only
 * view given a click listener.
 */
package com.norvarel.open.common.upgrade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norvarel.open.common.R;
import com.norvarel.qukan.dialog.PriorityPopupDialog;

public class UpgradeNewestDialog extends PriorityPopupDialog implements View.OnClickListener {
    private final Button confirmButton;

    public UpgradeNewestDialog(@NonNull Context context) {
        super(context, R.style.UpgradeDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_newest);
        setCanceledOnTouchOutside(false);

        confirmButton = findViewById(R.id.btn_confirm);

        bindButton(confirmButton);
    }

    private void bindButton(Button confirmButton) {
        confirmButton.setOnClickListener(this);
    }

    /**
     * Any click routed here cancels the dialog; the view id is not checked, because only the
     * confirm button is bound.
     */
    @Override
    public void onClick(View v) {
        cancel();
    }
}
