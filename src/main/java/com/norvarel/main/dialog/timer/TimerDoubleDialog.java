/*
 * Dialog with a timer background image and two layouts bound through ButterKnife. It reports taps
 * on the get-money and close views under one page name and dismisses on either.
 * TimerDoubleDialog_ViewBinding fills and clears its view fields and routes both clicks to
 * onViewClicked. Each method first defers to sMethodTrampoline and returns early, with the payload
 * for non-void results, when its settings have skipCheck set and async clear.
 */
package com.norvarel.main.dialog.timer;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.main.R;
import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class TimerDoubleDialog extends BaseDialog {
    public static MethodTrampoline sMethodTrampoline;

    @BindView(R.id.image_timer_bg)
    NetworkImageView imageTimerBg;
    @BindView(R.id.ll_coin)
    LinearLayout dayLinearLayout;
    @BindView(R.id.ll_how_day)
    LinearLayout llWhichDay;

    /**
     * Passes null to BaseDialog; because the constructor is protected, only this package or
     * subclasses can create the dialog.
     */
    protected TimerDoubleDialog() {
        super(null);
    }

    @NonNull
    public String getReportPageName() {
        MethodTrampoline trampoline = TimerDoubleDialog.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 2859, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return "new_user_gold_double";
    }


    @Override
    protected int getDialogPriority() {
        MethodTrampoline trampoline = TimerDoubleDialog.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 2854, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        return 0;
    }


    @OnClick({R.id.tv_get_money, R.id.img_close})
    public void onViewClicked(View view) {
        MethodTrampoline trampoline = TimerDoubleDialog.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 2858, this, new Object[]{view}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // The ids are checked separately, so a click from a view with any other id is ignored and
        // the dialog stays open; both branches report under getReportPageName.
        int viewId = view.getId();
        if (viewId == R.id.tv_get_money) {
            EventReporter.reportEventPair(getReportPageName(), "get_money");
            dismiss();
        }
        if (viewId == R.id.img_close) {
            EventReporter.reportEventPair(getReportPageName(), "close");
            dismiss();
        }
    }
}
