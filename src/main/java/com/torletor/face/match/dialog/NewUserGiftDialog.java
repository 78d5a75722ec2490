/*
 * Shows a dismissible dialog whose background image is loaded from a fixed remote address, with a
 * positive text button and a close icon that both just dismiss it. Construction inflates the
 * layout through initView, then allows cancelling by the back key and by outside taps. As in the
 * other match dialogs, each method defers to the static sMethodTrampoline first and returns early
 * when the result has skipCheck set and async clear.
 */
package com.torletor.face.match.dialog;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.example.face.R;
import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class NewUserGiftDialog extends BaseDialog implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;
    Context context;

    public NewUserGiftDialog(@NonNull Context context) {
        this(context,R.style.AlphaDialog);
    }

    public NewUserGiftDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context =context;
        initView();
        // Unlike AddCreditDialog, this dialog closes on the back key and on outside taps as well
        // as through its buttons.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 13598, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        setContentView(R.layout.dialog_newuser_gift);
        NetworkImageView iv_bg = findViewById(R.id.iv_bg);
        iv_bg.noDefaultLoadImage();
        iv_bg.setImage("https://cdn.app.example/friendship/friendship_app/dialog_newuser_gift_bg.png");


        findViewById(R.id.tv_positive).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    protected int getDialogPriority() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(4, 13599, this, new Object[0], int.class);
            if (result.skipCheck && !result.async) {
                // The trampoline's payload becomes the priority; otherwise the largest int value
                // is used.
                return (Integer) result.payload;
            }
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void onClick(View v) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 13601, this, new Object[]{v}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Both buttons lead to the same result, and neither fires a route or an event, unlike the
        // other match dialogs.
        int id = v.getId();
        if (id == R.id.tv_positive) {
           dismiss();

        }else if (id == R.id.iv_close) {
            dismiss();
        }
    }
}
