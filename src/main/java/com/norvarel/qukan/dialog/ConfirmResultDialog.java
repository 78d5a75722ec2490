/*
 * A confirm/cancel dialog that is centred and nudged upward once shown. A click on its confirm
 * button, close icon or cancel button becomes a numeric result for a ResultListener, and then the
 * dialog cancels itself. ConfirmResultDialog_ViewBinding fills in the view fields, and its click
 * listeners call onClick(). onConfirmClicked() and onCancelClicked() are PopupDialog hooks that a
 * subclass can fill in.
 */
package com.norvarel.qukan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.common.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ConfirmResultDialog extends PriorityPopupDialog {
    /**
     * When set, show(), cancel() and onClick() first hand it their receiver and arguments. A
     * result with skipCheck set and async clear ends the method before its normal body.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Read only in onClick(); when null, the result is simply not reported.
     */
    private ResultListener listener;
    @BindView(R.id.du_btn_cancel)
    Button mDuBtnCancel;
    @BindView(R.id.du_btn_confirm)
    Button mDuBtnConfirm;
    @BindView(R.id.dcr_img_title)
    protected ImageView mDcrImgTitle;
    @BindView(R.id.dcr_img_close)
    protected ImageView mDcrImgClose;
    @BindView(R.id.dcr_text_title)
    TextView mDcrTextTitle;
    @BindView(R.id.dcr_text_desc)
    protected TextView mDcrTextDesc;
    @BindView(R.id.du_view_btn_diving)
    View mDuViewBtnDiving;
    @BindView(R.id.dcr_view_btn_top_diving)
    protected View mDuViewBtnTopDiving;

    public interface ResultListener {
        //参数为0代表点击确定，参数为1代表点击取消或关闭
        void onDialogResult(int res);
    }

    @Override
    public void show() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10627,this,new Object[0],Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lps = window.getAttributes();
            lps.gravity = Gravity.CENTER;
            // With Gravity.CENTER, a negative vertical margin moves the window up by that fraction
            // of the container height, e.g. -0.05 × 1920 px = about 96 px higher.
            lps.verticalMargin = -0.05f;
            window.setAttributes(lps);
        }
    }

    @Override
    public void cancel() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10638,this,new Object[0],Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        super.cancel();
    }

    @OnClick({2131296263, 2131296261, 2131296264})
    public void onClick(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10639,this,new Object[]{view},Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        int id = view.getId();
        int res;
        if (id == com.norvarel.qukan.common.R.id.du_btn_confirm) {
            onConfirmClicked();
            res = 0;
        } else if (id == com.norvarel.qukan.common.R.id.dcr_img_close || id == com.norvarel.qukan.common.R.id.du_btn_cancel) {
            onCancelClicked();
            res = 1;
        } else {
            res = 1;
        }
        if (this.listener != null) {
            this.listener.onDialogResult(res);
        }
        // The listener runs before cancel(), so it sees the dialog still open; cancel() then goes
        // through this class's override and on up the PopupDialog and ExitReportDialog chain.
        this.cancel();
    }

    protected ConfirmResultDialog() {
        super(null, 0);
    }
}
