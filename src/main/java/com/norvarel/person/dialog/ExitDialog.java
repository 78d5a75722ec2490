/*
 * Sets a two-part styled message on a TextView: a bold size-16 heading and a size-14 body
 * separated by a blank line. The negative button dismisses the dialog and reports "cancel". The
 * positive button runs an optional ConfirmListener and reports "sure" without dismissing. Show and
 * dismiss listener classes call back into reportShow and reportDismiss to report page events under
 * getReportTag.
 */
package com.norvarel.person.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.utils.ResourceUtils;
import com.norvarel.person.R;
import com.norvarel.person.R2;
import com.norvarel.qukan.ui.span.SpannableBuilder;
import com.norvarel.qukan.ui.span.TextStyle;
import com.norvarel.qukan.ui.view.baseView.QkTextView;

/**
 * 退出确认对话框
 */

public class ExitDialog extends BaseDialog {

    /**
     * This is optional; while it is null, the positive click only reports the event.
     */
    private ConfirmListener confirmListener;
    @BindView(R2.id.title_text_view)
    TextView titleTextView;
    @BindView(R2.id.negative_button)
    QkTextView negativeButton;
    @BindView(R2.id.positive_button)
    QkTextView positiveButton;

    public ExitDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    public ExitDialog(Context context, int themeId) {
        super(context, themeId);
        View view = LayoutInflater.from(context).inflate(R.layout.personal_dialog_layout, null);
        setContentView(view);

        ButterKnife.bind(this, view);
        // Each setText starts a new segment, and the size, color and style calls that follow apply
        // to that segment, so the separator carries no styling.
        SpannableBuilder title = SpannableBuilder.create().setText("退出登录").setSize(16).setColor(ResourceUtils.getColor(R.color.color_FF303741)).setStyle(TextStyle.BOLD)
                .setText("\n\n")
                .setText("退出后你将无法收到别人的信息，别人也无法找到你，是否继续？").setSize(14).setColor(ResourceUtils.getColor(R.color.color_FF303741)).build();
        titleTextView.setText(title);

        // Both listeners hold this dialog and call its package-private report methods.
        setOnDismissListener(new ExitDismissListener(this));
        setOnShowListener(new ExitShowListener(this));
    }

    final void reportDismiss(DialogInterface dialogInterface) {
        EventReporter.reportPageLeave(getReportTag());
    }

    final void reportShow(DialogInterface dialogInterface) {
        EventReporter.reportPageShow(getReportTag());
    }

    @OnClick({R2.id.negative_button, R2.id.positive_button})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        // The dialog is dismissed before the "cancel" event is reported.
        if (viewId == R.id.negative_button) {
            dismiss();
            EventReporter.reportEventPair(getReportTag(), "cancel");
        } else if (viewId == R.id.positive_button) {
            // This branch does not call dismiss, so closing the dialog after confirming depends on
            // the listener.
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            EventReporter.reportEventPair(getReportTag(), "sure");
        }
    }

    /**
     * A later call replaces the earlier listener, and passing null turns confirmation back into a
     * report-only click.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    @NonNull
    public String getReportTag() {
        // Used for the page-show and page-leave events and as the first part of each click event
        // pair.
        return "dialog_login_out";
    }

    @Override
    protected int getDialogPriority() {
        // The fixed priority 1 is returned to BaseDialog.
        return 1;
    }
}
