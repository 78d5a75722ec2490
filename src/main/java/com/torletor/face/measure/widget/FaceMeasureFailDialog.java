/*
 * Full-screen, cancelable dialog with three actions: take a photo, pick a local picture, or close.
 * The first two actions hand control to the attached PhotoBaseFragment and then dismiss the
 * dialog. The close action only dismisses it. A page-show event is reported each time the dialog
 * appears. The fragment has to be supplied through setFragment before the user taps either photo
 * action.
 */
package com.torletor.face.measure.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.face.R;
import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.report.EventReporter;
import com.torletor.base.fragment.PhotoBaseFragment;

public class FaceMeasureFailDialog extends BaseDialog implements View.OnClickListener {
    public FaceMeasureFailDialog(@NonNull Context context) {
        this(context, R.style.AlphaDialog);
    }

    /**
     * Must be set before the take-photo or local-picture button is tapped, because onClick calls
     * into it without a null check.
     */
    PhotoBaseFragment fragment;

    public void setFragment(PhotoBaseFragment fragment) {
        this.fragment = fragment;
    }

    Context context;

    public FaceMeasureFailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Views are bound before the show listener is attached, so the click targets exist as soon
        // as the dialog can be shown.
        initViews();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EventReporter.reportPageShow(getPageName());
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.dialog_facemeasure_fail);
        findViewById(R.id.tv_takephoto).setOnClickListener(this);
        findViewById(R.id.tv_local_pic).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to MATCH_PARENT in both directions and zeroes the decor view's
        // padding, so the layout reaches every screen edge instead of keeping the theme's default
        // insets.
        if (context != null) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                if (window.getDecorView() != null) {
                    window.getDecorView().setPadding(0, 0, 0, 0);
                }
                // The edited attributes take effect only once they are written back to the window.
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_takephoto) {
            fragment.takePhoto();
            dismiss();
        } else if (id == R.id.tv_local_pic) {
            // Passes null as the argument to the fragment's image picker.
            fragment.pickImage(null);
            dismiss();
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }

    @NonNull
    public String getPageName() {
        return null;
    }

    @Override
    protected int getDialogPriority() {
        // Returns the largest possible int as this dialog's priority value for BaseDialog.
        return Integer.MAX_VALUE;
    }
}
