/*
 * Dialog built on PriorityLoginDialog that offers to bind a phone number.
 * BindTelephoneDialog_ViewBinding wires its views and three clickable ids and routes every click
 * to onViewClicked. onViewClicked tells the inherited listener whether the user cancelled or chose
 * to bind, then dismisses the dialog. getPriority returns a fixed priority, bindContext returns no
 * candidate and canShow reports the dialog as showable, unless sMethodTrampoline answers first.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.base.PriorityLoginDialog;
import com.norvarel.open.biz.login.ui.widget.round.RoundRelativeLayout;
import com.norvarel.open.biz.login.ui.widget.round.RoundTextView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.pop.PopCandidate;
import com.norvarel.qukan.pop.PopTargets;

public class BindTelephoneDialog extends PriorityLoginDialog {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Each field here is set from its layout id by BindTelephoneDialog_ViewBinding and reset to
     * null by that class's unbind.
     */
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.btn_known)
    RoundTextView btnKnown;
    @BindView(R.id.btn_bind_telephone)
    RoundTextView btnBindTelephone;
    @BindView(R.id.ll_bind)
    LinearLayout llBind;
    @BindView(R.id.rl_content)
    RoundRelativeLayout rlContent;
    @BindView(R.id.img_top)
    ImageView imgTop;

    /**
     * Protected, so only this package or subclasses can create the dialog; null and 0 are passed
     * to the parent unchanged.
     */
    protected BindTelephoneDialog() {
        super(null, 0);
    }

    @Override
    public int getPriority() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 3720, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        // Fixed priority, not computed from any state of the dialog.
        return 1048577;
    }

    @Override
    public PopCandidate bindContext(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 3718, this, new Object[]{context}, PopCandidate.class);
            if (patch.skipCheck && !patch.async) {
                return (PopCandidate) patch.payload;
            }
        }
        // Returns no candidate for any context.
        return null;
    }

    @Override
    public boolean canShow(PopTargets.TargetKeyProvider keyProvider) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 3719, this, new Object[]{keyProvider}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        // Allows showing for any key provider.
        return true;
    }

    @OnClick({R.id.btn_known, R.id.btn_bind_telephone, R.id.img_exit})
    public void onViewClicked(View view) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 3723, this, new Object[]{view}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Branches on the clicked view's id. btn_known calls listener.onCancel, btn_bind_telephone
        // calls listener.onBind, and img_exit only dismisses without notifying the listener. In
        // the first two cases the listener runs before dismiss; a null listener is skipped, but
        // the dialog still closes.
        if (view.getId() == R.id.btn_known) {
            // 取消
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        } else if (view.getId() == R.id.btn_bind_telephone) {
            // 绑定
            if (listener != null) {
                listener.onBind();
            }
            dismiss();
        } else if (view.getId() == R.id.img_exit) {
            dismiss();
        }
    }
}
