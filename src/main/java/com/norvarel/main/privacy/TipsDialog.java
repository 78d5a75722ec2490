/*
 * Builds a consent dialog whose text links to the user agreement and the privacy policy, and whose
 * two buttons settle consent. Agreeing stores the flag that PrivacyManager reads, calls the
 * ClickCallback with true and dismisses; disagreeing dismisses and finishes the host Activity.
 * Show and dismiss events are reported under one fixed key through ShowListener and
 * DismissListener. show and dismiss do nothing while ContextUtils reports the context unavailable.
 */
package com.norvarel.main.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.main.R;
import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.dialog.ClickCallback;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.utils.ContextUtils;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.common.utils.UrlOpener;
import com.norvarel.qukan.ui.span.SpannableBuilder;

public class TipsDialog extends BaseDialog {
    @BindView(R.id.tv_tips_content)
    TextView tvTipsContent;
    /**
     * Notified only on agree, before the dialog is dismissed; may be null.
     */
    private ClickCallback agreeListener;

    public TipsDialog(Context context, ClickCallback clickCallback) {
        this(context, R.style.AlphaDialog, clickCallback);
    }

    public TipsDialog(Context context, int themeResId, ClickCallback clickCallback) {
        super(context, themeResId);
        this.agreeListener = clickCallback;
        // Content is set up in the constructor, so tvTipsContent is already bound when the spans
        // below attach to it.
        setupContent();
    }

    private void setupContent() {
        setContentView(R.layout.layout_use_dialog);
        // Fills tvTipsContent and wires both button clicks through TipsDialog_ViewBinding; it must
        // run after setContentView so the views exist.
        ButterKnife.bind(this);
        //初始化dialog所有区域 不响应点击事件
        setCancelable(false);
        // With setCancelable(false) as well, neither the back key nor a touch outside closes the
        // dialog, so the user has to answer with a button.
        setCanceledOnTouchOutside(false);
        setOnShowListener(new ShowListener(this));
        setOnDismissListener(new DismissListener(this));

        //富文本协议点击
        ClickableSpan clickableSpanUserAgree = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the span clickable but removes the default underline from the link text.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                UrlOpener.openUrl(dialogContext, "https://web.example/agreement/index.html?fullscreen=1");
                // Reports which link was tapped, under the dialog's key.
                EventReporter.reportEventPair(TipsDialog.this.getReportKey(), "user_agreement");
            }
        };


        //富文本协议点击
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                UrlOpener.openUrl(dialogContext, "https://web.example/privacy/index.html?fullscreen=1");
                EventReporter.reportEventPair(TipsDialog.this.getReportKey(), "privacy_policy");
            }
        };

        // Text is built as a chain of segments; each bracketed title is followed by its colour and
        // by its own link span on tvTipsContent.
        SpannableBuilder.Builder builder = SpannableBuilder.create()
                .setText("有爱APP非常重视您的隐私保护和个人信息保护，" +
                        "在你使用有爱APP前，请你认真阅读并了解").setText(String.format("《有爱用户协议》"))
                .setColor(Color.parseColor("#FF565CDD")).setLink(tvTipsContent, clickableSpanUserAgree).setText("及")
                .setText("《有爱隐私政策》").setColor(Color.parseColor("#FF565CDD"))
                .setLink(tvTipsContent, clickableSpanPrivacy).setText("，点击我知道了即表示你已阅读并同意全部条款。");
        SpannableBuilder spannableStringBuilder = builder.build();
        tvTipsContent.setText(spannableStringBuilder);
    }

    final void onShown(DialogInterface dialog) {
        EventReporter.reportPageShow(getReportKey());
    }

    final void onDismissed(DialogInterface dialog) {
        EventReporter.reportPageLeave(getReportKey());
    }

    @OnClick({R.id.tv_disagree, R.id.tv_agree})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.tv_disagree) {//不同意
            // No callback runs and the flag stays unset, so shouldShowTips() stays true and the
            // dialog can appear again next time.
            EventReporter.reportEventType(getReportKey(), "disagree");
            dismiss();
            ((Activity) dialogContext).finish();
        } else if (i == R.id.tv_agree) {//同意
            EventReporter.reportEventPair(getReportKey(), "agree");
            // The flag is written before the callback runs, so any code started from the callback
            // already sees shouldShowTips() as false.
            PreferenceUtils.putBoolean("key_user_has_agree", true);
            if (agreeListener != null) {
                agreeListener.onClick(true);
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        // When ContextUtils reports the context unavailable, the call is skipped without error;
        // dismiss below applies the same check.
        if (!ContextUtils.isUnavailable(dialogContext)) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (!ContextUtils.isUnavailable(dialogContext)) {
            super.dismiss();
        }
    }

    @NonNull
    public String getReportKey() {
        // Fixed key shared by every event this dialog reports.
        return "dialog_agree_app_tips";
    }

    @Override
    protected int getDialogPriority() {
        // The largest int value, so no other dialog can return a higher priority.
        return Integer.MAX_VALUE;
    }
}
