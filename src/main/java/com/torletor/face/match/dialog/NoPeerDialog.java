/*
 * Shows a dismissible dialog with a remote header image and two text buttons, and reports a
 * page-show event each time it appears. The positive button dismisses the dialog and then posts a
 * NoPeerConfirmEvent on the default EventBus so a subscriber elsewhere can react; the negative
 * button only dismisses. Each method, including the show listener's, first consults a static
 * sMethodTrampoline and returns early when the result has skipCheck set and async clear.
 */
package com.torletor.face.match.dialog;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import com.example.face.R;
import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.torletor.event.NoPeerConfirmEvent;

import org.greenrobot.eventbus.EventBus;

public class NoPeerDialog extends BaseDialog implements View.OnClickListener {
   public static MethodTrampoline sMethodTrampoline;
   Context context;

    public NoPeerDialog(@NonNull Context context) {
        this(context,R.style.AlphaDialog);
    }

    public NoPeerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context =context;
        initView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The show listener is set in the constructor, so the report fires on every show of this
        // instance, not just the first.
        setOnShowListener(new DialogInterface.OnShowListener() {
            // This field belongs to the anonymous listener class and shadows the dialog's own
            // sMethodTrampoline, so the two are set separately.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onShow(DialogInterface dialog) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings result = trampoline.invoke(1, 13597, this, new Object[]{dialog}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                // The page name comes from getReportPage, which yields null unless the trampoline
                // supplies a payload.
                EventReporter.reportPageShow(getReportPage());
            }
        });
    }

    private void initView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 13593, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        setContentView(R.layout.dialog_match_nopeer);
        NetworkImageView iv_topbg = findViewById(R.id.iv_topbg);
        iv_topbg.noDefaultLoadImage();
        iv_topbg.setImage("https://cdn.app.example/friendship/friendship_app/dialog_match_nopeer_topbg.png");

        findViewById(R.id.tv_negative).setOnClickListener(this);
        findViewById(R.id.tv_positive).setOnClickListener(this);
    }

    @Override
    protected int getDialogPriority() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(4, 13594, this, new Object[0], int.class);
            if (result.skipCheck && !result.async) {
                return (Integer) result.payload;
            }
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void onClick(View v) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 13596, this, new Object[]{v}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        int id = v.getId();
        // The dialog is dismissed before the event is posted, and only this button produces the
        // event.
        if (id == R.id.tv_positive) {
            dismiss();
            EventBus.getDefault().post(new NoPeerConfirmEvent());
        } else if (id == R.id.tv_negative) {
            dismiss();
        }

    }

    @NonNull
    public String getReportPage() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 13595, this, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                // A payload from the trampoline is cast to String, so it must be a String or null.
                return (String) result.payload;
            }
        }
        return null;
    }
}
