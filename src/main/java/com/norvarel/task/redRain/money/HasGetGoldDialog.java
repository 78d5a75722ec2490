/*
 * Dialog shown once gold has been received, with a background image, a text line and a close
 * button. Its binding wires img_close to onViewClicked, which reports a close click under this
 * dialog's page name and then dismisses it.
 */
package com.norvarel.task.redRain.money;

import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.face.R;
import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

/**
 * 领取金币成功的对话框
 */
public class HasGetGoldDialog extends BaseDialog {
    public static MethodTrampoline sMethodTrampoline;

    @BindView(R.id.img_bg)
    NetworkImageView imgBg;
    @BindView(R.id.tv_content)
    TextView tvContent;

    protected HasGetGoldDialog() {
        super(null);
    }

    @Override
    protected int getDialogPriority() {
        MethodTrampoline trampoline = HasGetGoldDialog.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 12893, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        // Same priority, 1, as GetGoldAndRewordDialog.
        return 1;
    }

    @NonNull
    public String getPageName() {
        MethodTrampoline trampoline = HasGetGoldDialog.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12895, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // The _success suffix separates this dialog's click reports from the reward dialog's,
        // whose name is otherwise the same.
        return "dialog_red_rain_reword_success";
    }

    @OnClick(R.id.img_close)
    public void onViewClicked() {
        MethodTrampoline trampoline = HasGetGoldDialog.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12894, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The click is reported under the name from getPageName before the dialog is dismissed.
        EventReporter.reportViewClick(getPageName(), "close");
        dismiss();
    }
}
