/*
 * Shows a binding-success dialog with a background image, a reward text and an invite button. Its
 * views are assigned by BindSuccessDialog_ViewBinding. Each of the three buttons reports an event
 * pair from getPageName() and its action, then dismisses. The invite and watch buttons also open a
 * view intent first, but only when a model is set. Each method first asks the static
 * sMethodTrampoline, whose result can take the place of its own.
 */
package com.norvarel.share.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.norvarel.qukan.ui.view.baseView.QkTextView;
import com.norvarel.share.R;
import com.norvarel.share.model.BindSuccessModel;

/**
 * 绑定成功界面
 */
public class BindSuccessDialog extends BaseDialog {

    /**
     * Package-private so the binding class can assign these fields and clear them in unbind.
     */
    @BindView(R.Id.img_bg)
    NetworkImageView imgBg;
    @BindView(R.Id.tv_get_gold)
    TextView tvGetGold;
    @BindView(R.Id.tv_invite_new_user)
    QkTextView tvInviteNewUser;

    /**
     * Supplies inviteNewUserUrl for the invite button; while it is null, the invite and watch
     * buttons only report and dismiss.
     */
    private BindSuccessModel model;
    private Context context;

    protected BindSuccessDialog() {
        super(null);
    }


    @OnClick({R.Id.img_close, R.Id.tv_invite_new_user, R.Id.tv_look_tv})
    public void onViewClicked(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 12787, this, new Object[]{view}, void.class);
            if(result.skipCheck && !result.async){
                return ;
            }
        }
        // All three buttons share this handler, and the view id picks the branch.
        int id = view.getId();
        if (id == R.Id.img_close) {
            EventReporter.reportEventPair(getPageName(), "close");
            dismiss();
        } else if (id == R.Id.tv_invite_new_user) {
            EventReporter.reportEventPair(getPageName(), "invite_apprentice");
            if(model!=null){
                // The URL comes from the model and is opened with ACTION_VIEW through the dialog's
                // context.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.inviteNewUserUrl));
                getContext().startActivity(intent);
            }
            dismiss();
        } else if(id == R.Id.tv_look_tv){
            // This branch opens a fixed URI that does not depend on the model's content, yet it
            // still fires only when a model is set.
            EventReporter.reportEventPair(getPageName(), "invite_look_tv");
            if(model!=null){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rz_browser://home?tab=news"));
                getContext().startActivity(intent);
            }
            dismiss();
        }
    }

    @NonNull
    public String getPageName() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 12786, this, new Object[]{}, String.class);
            if(result.skipCheck && !result.async){
                return (String) result.payload;
            }
        }
        // Used as the first part of every event pair this dialog reports.
        return "dialog_bind_success";
    }

    @Override
    protected int getDialogPriority() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4, 12785, this, new Object[]{}, int.class);
            if(result.skipCheck && !result.async){
                return (int) result.payload;
            }
        }
        // Returns 0, while BindInviteDialog returns 1.
        return 0;
    }

    public static MethodTrampoline sMethodTrampoline;
}
