/*
 * Base for app dialogs that sends the first show() through the DialogManager singleton, which
 * decides by priority whether the dialog may appear over one already tracked for the same activity
 * class. The platform gets one dismiss listener and one show listener, both dispatcher objects
 * that fan events out to lists kept here. The constructor puts a handler in the dismiss list that
 * clears the dialog's Rx subscriptions. The context must be an Activity, since show() casts it.
 */
package com.norvarel.open.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.open.common.R;
import com.norvarel.open.common.base.BaseActivity;
import com.norvarel.open.common.base.BaseWebActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog extends AppCompatDialog {

    /**
     * Cleared before DialogManager is consulted, so the manager's nested show() call takes the
     * direct path.
     */
    private boolean isFirstShow = true;
    private BaseDialog baseDialog;
    protected Context dialogContext;
    private DialogInterface.OnDismissListener inDismissListener;
    private List<OnDismissListener> dismissListenerList;
    private DialogInterface.OnShowListener inShowListener;
    private List<OnShowListener> showListenerList;
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * Read by DialogManager.showDialog: 0 never displaces a tracked dialog, 1 displaces only one
     * of priority 0, and Integer.MAX_VALUE displaces any; other values are not shown while another
     * dialog is tracked.
     */
    protected abstract int getDialogPriority();

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public BaseDialog(@NonNull Context context) {
        this(context, R.style.AlphaDialog);
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public BaseDialog(@NonNull Context context, int theme) {
        super(context, theme);
        baseDialog = this;
        dialogContext = context;
        // Goes through the overridden setOnDismissListener, so the handler joins the listener list
        // and the dispatcher becomes the platform listener.
        setOnDismissListener(new DialogDismissHandler(this));
    }

    final void cleanupOnDismiss(DialogInterface dialog) {
        unDispose();
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, edges included; e.g. a
     * 50x30 view at (100,200) accepts x 100..150 and y 200..230, using measured size.
     */
    protected boolean isClickView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int btnWidth = view.getMeasuredWidth();
        int btnHeight = view.getMeasuredHeight();
        if ((event.getRawX() >= location[0]
                && event.getRawX() <= location[0] + btnWidth)
                && (event.getRawY() >= location[1] && event.getRawY() <= location[1] + btnHeight)) {
            return true;
        }
        return false;
    }

    protected void setDialogRandomMargin(View view, int randomLength) {
        // picks the bottom (0) or top (1) margin and a length of one or two times randomLength
        int[] positions = {0, 1};
        int randomPosition = positions[(int) (Math.random() * positions.length)];
        int[] multiples = {1, 2};
        int realRandomLength = multiples[(int) (Math.random() * multiples.length)] * randomLength;
        // Throws ClassCastException unless the layout params are MarginLayoutParams; the margin
        // not picked keeps its value, e.g. randomLength 20 sets top or bottom to 20 or 40.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();
        if (randomPosition == 0) {
            marginLayoutParams.bottomMargin = realRandomLength;
        } else {
            marginLayoutParams.topMargin = realRandomLength;
        }
        view.setLayoutParams(marginLayoutParams);
    }

    @Override
    public void setOnDismissListener(@NonNull DialogInterface.OnDismissListener listener) {
        // Only the first call hands a listener to the platform, and that listener is the
        // dispatcher; the argument itself is only stored in the list.
        if (inDismissListener == null) {
            initDismissListener();
            if (inDismissListener != null)
                super.setOnDismissListener(inDismissListener);
        }

        if (dismissListenerList == null) {
            dismissListenerList = new ArrayList<>();
        }

        if (!dismissListenerList.contains(listener)) {
            dismissListenerList.add(listener);
        }
    }

    @Override
    public void show() {
        if (isFirstShow) {
            isFirstShow = false;
            // The manager may call show() on this dialog again, which now takes the else branch,
            // or it may decline; since the flag is already false, any later show() skips the
            // priority check.
            DialogManager.getInstance().showDialog((Activity) dialogContext, baseDialog);
            if (dialogContext instanceof BaseActivity) {
                ((BaseActivity) dialogContext).addDialog(this);
            } else if (dialogContext instanceof BaseWebActivity) {
                ((BaseWebActivity) dialogContext).addDialog(this);
            }
        } else {
            // Shows and registers under the activity's class name only while that activity is
            // alive; otherwise nothing happens.
            if (ActivityUtil.isActivityAlive((Activity) dialogContext)) {
                super.show();
                DialogManager.getInstance().addDialog(dialogContext.getClass().getName(),
                        baseDialog);
            }
        }
    }

    @Override
    public void dismiss() {
        // removeDialog drops the entry only if this same instance is stored.
        super.dismiss();
        DialogManager.getInstance().removeDialog(dialogContext.getClass().getName(),
                baseDialog);
    }

    private void initDismissListener() {
        if (inDismissListener == null) {
            inDismissListener = new DialogDismissDispatcher(this);
        }
    }

    /**
     * Called by DialogDismissDispatcher; runs each listener, then drops both lists, so listeners,
     * the constructor's cleanup handler included, are not called on a later dismissal unless set
     * again.
     */
    final void notifyDismissListeners(DialogInterface dialog) {
        if (dismissListenerList != null && dismissListenerList.size() > 0) {
            for (DialogInterface.OnDismissListener listener : dismissListenerList) {
                listener.onDismiss(dialog);
            }
            dismissListenerList.clear();
            dismissListenerList = null;
        }
        if (showListenerList != null && showListenerList.size() > 0) {
            showListenerList.clear();
            showListenerList = null;
        }
    }

    @Override
    public void setOnShowListener(@NonNull DialogInterface.OnShowListener listener) {
        // As with dismiss, only the first call installs the dispatcher with the platform;
        // arguments join the list, skipping duplicates by equals.
        if (inShowListener == null) {
            initShowListener();
            if (inShowListener != null)
                super.setOnShowListener(inShowListener);
        }

        if (showListenerList == null) {
            showListenerList = new ArrayList<>();
        }

        if (!showListenerList.contains(listener)) {
            showListenerList.add(listener);
        }
    }

    private void initShowListener() {
        if (inShowListener == null) {
            inShowListener = new DialogShowDispatcher(this);
        }
    }

    final void notifyShowListeners(DialogInterface dialog) {
        if (showListenerList != null && showListenerList.size() > 0) {
            for (DialogInterface.OnShowListener listener : showListenerList) {
                listener.onShow(dialog);
            }
        }
    }

    /**
     * Subscriptions are cleared by cleanupOnDismiss for as long as the constructor's handler is
     * still in the dismiss list.
     */
    protected void addDispose(final io.reactivex.disposables.Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    private void unDispose() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }
}
