/*
 * Shows a dialog with a tip text and a confirm button that closes the dialog. The constructor sets
 * the layout and applies an optional button background and tip from LoginUtils.getLoginConfig. It
 * then wires the button through NotGetCaptchaClickListener to dismissDialog, which ends in
 * dismiss.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.base.PriorityLoginDialog;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class NotGetCaptchaDialog extends PriorityLoginDialog {
    public static MethodTrampoline sMethodTrampoline;
    Button confirmButton;
    TextView tipsView;

    public NotGetCaptchaDialog(Context context) {
        // Without an explicit theme, the AlphaDialog style is used.
        this(context, R.style.AlphaDialog);
    }

    public NotGetCaptchaDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Replaces the window background with a default ColorDrawable before the content is set.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_not_get_captcha);

        tipsView = (TextView) findViewById(R.id.tv_tips);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        int laterUseId = LoginUtils.getLoginConfig().getLoginButtonBg();
        // Zero means no background resource was configured, so the layout's own background stays.
        if (laterUseId != 0){
            confirmButton.setBackgroundResource(laterUseId);
        }
        String tips = LoginUtils.getLoginConfig().getCaptchaTip();
        // A null or empty tip keeps the text from the layout.
        if (tips != null && !tips.equals("")){
            tipsView.setText(tips);
        }
        confirmButton.setOnClickListener(NotGetCaptchaClickListener.create(this));
    }

    void dismissDialog(View view) {
        // A hotfix patch may take over this method
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4098, 4184, this, new Object[] { view }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        dismiss();
    }
}
