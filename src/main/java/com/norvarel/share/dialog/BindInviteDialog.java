/*
 * Shows an invite-binding dialog with a head image, a name and a background image. Its views are
 * assigned by BindInviteDialog_ViewBinding. Tapping bind or close reports an event pair built from
 * getPageName() and the action, then dismisses. Bind also hands the model to the OnBindListener
 * when one is set. Each method first asks the static sMethodTrampoline, whose result can take the
 * place of its own.
 */
package com.norvarel.share.dialog;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.share.R;
import com.norvarel.share.model.BindInviteModel;

/**
 * 绑定邀请码界面
 */
public class BindInviteDialog extends BaseDialog {

    /**
     * Package-private so the binding class can assign these fields and clear them in unbind.
     */
    @BindView(R.Id.img_head)
    NetworkImageView imgHead;
    @BindView(R.Id.tv_name)
    TextView tvName;
    @BindView(R.Id.img_bg)
    NetworkImageView imgBg;

    /**
     * Passed as-is to OnBindListener.onBind on a bind tap; it may be null.
     */
    private BindInviteModel model;

    private OnBindListener listener;

    /**
     * Callback fired only from the bind button, before the dialog is dismissed.
     */
    public interface  OnBindListener{
        void onBind(BindInviteModel model);
    }

    protected BindInviteDialog() {
        super(null);
    }

    @OnClick({R.Id.tv_bind, R.Id.img_close})
    public void onViewClicked(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 12778, this, new Object[]{view}, void.class);
            if(result.skipCheck && !result.async){
                return ;
            }
        }

        // Both buttons share this handler, so the view id picks the branch; other ids do nothing.
        int id = view.getId();
        if (id == R.Id.tv_bind) {
            EventReporter.reportEventPair(getPageName(), "bind");
            // With no listener the bind tap still reports its event and dismisses.
            if(listener!=null){
                listener.onBind(model);
            }
            dismiss();
        } else if (id == R.Id.img_close) {
            EventReporter.reportEventPair(getPageName(), "close");
            dismiss();
        }
    }

    @NonNull
    public String getPageName() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 12777, this, new Object[]{}, String.class);
            if(result.skipCheck && !result.async){
                return (String) result.payload;
            }
        }
        // Used as the first part of every event pair this dialog reports.
        return "dialog_bind_invite";
    }

    @Override
    protected int getDialogPriority() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4, 12776, this, new Object[]{}, int.class);
            if(result.skipCheck && !result.async){
                return (int) result.payload;
            }
        }
        // Returns 1, while BindSuccessDialog returns 0.
        return 1;
    }

    public static MethodTrampoline sMethodTrampoline;
}
