/*
 * Shows a dialog with two text fields, and its positive button acts on whichever field is
 * relevant. If the second field holds text, that text is opened as a URL through UrlOpener. If it
 * is empty, the first field's text is saved to preferences under "key_h5_base_url". A text watcher
 * relabels the positive button on each edit so the label matches the action it will take. Separate
 * show and dismiss listener classes call back into reportShow and reportDismiss, which report page
 * show and leave events under getReportTag.
 */
package com.norvarel.person.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.common.utils.ResourceUtils;
import com.norvarel.open.common.utils.UrlOpener;
import com.norvarel.person.R;
import com.norvarel.person.R2;
import com.norvarel.qukan.ui.span.SpannableBuilder;
import com.norvarel.qukan.ui.span.TextStyle;
import com.norvarel.qukan.ui.view.baseView.QkTextView;

public class EditH5Dialog extends BaseDialog {

    /**
     * Only its text is stored, and only when the second field is empty.
     */
    @BindView(R2.id.title_text_view)
    EditText titleTextView;
    /**
     * Its content decides both the positive button's label and what the positive click does.
     */
    @BindView(R2.id.title_text_view_all)
    EditText titleTextViewAll;
    @BindView(R2.id.negative_button)
    QkTextView negativeButton;
    @BindView(R2.id.positive_button)
    QkTextView positiveButton;


    /**
     * Defaults the theme to R.style.AlphaDialog.
     */
    public EditH5Dialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    public EditH5Dialog(Context context, int themeId) {
        super(context, themeId);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_h5, null);
        setContentView(view);

        // Binding must happen before the text watcher below is attached, because it fills
        // titleTextViewAll and positiveButton.
        ButterKnife.bind(this, view);
        SpannableBuilder title = SpannableBuilder.create().setText("确定退出").setSize(16).setColor(ResourceUtils.getColor(R.color.color_FF303741)).setStyle(TextStyle.BOLD)
                .setText("\n\n")
                .setText("退出浏览器后，你将无法再获得红包奖励").setSize(14).setColor(ResourceUtils.getColor(R.color.color_FF303741)).build();

        // Both listeners keep a reference to this dialog and call its package-private report
        // methods.
        setOnDismissListener(new EditH5DismissListener(this));
        setOnShowListener(new EditH5ShowListener(this));
        titleTextViewAll.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field gives the label "保存" (save), and any text gives "前往" (go),
                // matching the branches in onViewClicked.
                if (TextUtils.isEmpty(s)) {
                    positiveButton.setText("保存");
                } else {
                    positiveButton.setText("前往");
                }
            }
        });


    }

    /**
     * The DialogInterface argument is ignored; only the report tag is sent.
     */
    final void reportDismiss(DialogInterface dialogInterface) {
        EventReporter.reportPageLeave(getReportTag());
    }

    final void reportShow(DialogInterface dialogInterface) {
        EventReporter.reportPageShow(getReportTag());
    }

    @OnClick({R2.id.negative_button, R2.id.positive_button})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.negative_button) {
            dismiss();
        } else if (viewId == R.id.positive_button) {
            // dialogContext is not declared in this class, so it is inherited from BaseDialog.
            if (!TextUtils.isEmpty(titleTextViewAll.getText().toString())) {
                UrlOpener.openUrl(dialogContext, titleTextViewAll.getText().toString());
            } else {
                // An empty first field is stored as an empty string; nothing guards against it.
                PreferenceUtils.putString("key_h5_base_url", titleTextView.getText().toString());
            }

            // Both positive branches dismiss, which in turn fires the dismiss listener's
            // page-leave report.
            dismiss();
        }
    }

    @Override
    protected int getDialogPriority() {
        // The fixed priority 1 is returned to BaseDialog.
        return 1;
    }

    @NonNull
    public String getReportTag() {
        // The same tag is used for both the show and the leave events.
        return "dialog_login_out";
    }
}
