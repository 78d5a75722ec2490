/*
 * Shows a modal dialog with a remotely loaded background image and two buttons: the positive one
 * routes to a fixed web page and closes the dialog, while the close button only closes it. The
 * constructor builds the view before setting the cancel rules, and the dialog registers itself as
 * the click listener for both buttons. Each method first checks the static sMethodTrampoline; when
 * it is set and returns skipCheck true with async false, the method stops there, returning the
 * payload where a value is expected.
 */
package com.torletor.face.match.dialog;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.example.face.R;
import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class AddCreditDialog extends BaseDialog implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;
    Context context;

    public AddCreditDialog(@NonNull Context context) {
        this(context,R.style.AlphaDialog);
    }

    public AddCreditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context =context;
        initView();
        // The back key and outside taps cannot close this dialog, so from the user's side it
        // closes only through the dismiss calls in onClick.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 13589, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        setContentView(R.layout.dialog_first_addcredit);

        NetworkImageView iv_bg = findViewById(R.id.iv_bg);
        iv_bg.noDefaultLoadImage();
        iv_bg.setImage("https://cdn.app.example/friendship/friendship_app/dialog_first_addcredit_bg.png");
        findViewById(R.id.iv_positive).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    protected int getDialogPriority() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(4, 13590, this, new Object[0], int.class);
            if (result.skipCheck && !result.async) {
                // The payload must be a non-null Integer here, since the cast and auto-unboxing
                // throw otherwise.
                return (Integer) result.payload;
            }
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void onClick(View v) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 13592, this, new Object[]{v}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        int id = v.getId();
        if (id == R.id.iv_positive) {
            RouteNavigator.navigate(getContext(), "https://pay.app.example/friendship/index.html?fullscreen=1");
            dismiss();
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }
}
