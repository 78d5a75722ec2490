/*
 * Shows a centered, non-cancelable result dialog with a title image, optional title and
 * description text, and confirm/cancel buttons, and reports which control closed it through a
 * ResultListener. The constructor inflates the layout and binds the views, so the chainable
 * setters can be called at any point after construction. When the static sMethodTrampoline is set,
 * every method first invokes it and returns early if the returned settings have skipCheck true and
 * async false; setters then return the settings' payload. A click on confirm, cancel or the close
 * icon calls the listener first and then cancel().
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.base.PriorityLoginDialog;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 结果确认弹框：标题图片、标题文字、描述文字以及确认/取消按钮
 */
public class ConfirmResultDialog extends PriorityLoginDialog {

    /**
     * Shared by all instances; while it is null, every method runs only its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    @BindView(R2.id.dcr_img_title)
    protected ImageView mDcrImgTitle;       // 标题图片
    @BindView(R2.id.dcr_img_close)
    protected ImageView mDcrImgClose;       // 关闭
    @BindView(R2.id.dcr_text_title)
    TextView mDcrTextTitle;                 // 标题文字
    @BindView(R2.id.dcr_text_desc)
    protected TextView mDcrTextDesc;        // 描述性文字
    @BindView(R2.id.du_btn_confirm)
    Button mDuBtnConfirm;                   // 确认按钮
    @BindView(R2.id.du_btn_cancel)
    Button mDuBtnCancel;                    // 取消按钮
    @BindView(R2.id.du_view_btn_diving)
    View mDuViewBtnDiving;                  // 确认取消按钮之间的分隔线
    @BindView(R2.id.dcr_view_btn_top_diving)
    protected View mDuViewBtnTopDiving;     // 按钮上面的分隔线

    /**
     * Only one listener is kept, so a later call replaces the earlier one, and passing null turns
     * off click reporting.
     */
    public void setResultListener(ResultListener listener) {
        // The trampoline receives a per-method id, the receiver, the arguments and the return
        // type; the body is skipped only when skipCheck is true and async is false, and every
        // other combination falls through.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3804, this, new Object[]{listener}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        resultListener = listener;
    }

    private ResultListener resultListener;

    public ConfirmResultDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    /**
     * initView must run here, before any setter, because the setters dereference the bound view
     * fields.
     */
    public ConfirmResultDialog(Context context, int theme) {
        super(context, theme);

        initView();
        // With cancelable false, the back key and outside touches do not dismiss the dialog, so
        // the cancel() call in onClick is the path that closes it.
        setCancelable(false);
    }

    public void initView() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3805, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        setContentView(R.layout.account_dialog_confirm_result);
        // Binding goes through ConfirmResultDialog_ViewBinding, which fills the view fields and
        // attaches click listeners that forward to onClick.
        ButterKnife.bind(this);
    }

    @Override
    public void show() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3806, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        super.show();
        // getWindow() can return null, and in that case the default placement is kept.
        Window window = getWindow();   //弹框居中
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            // The vertical margin is a fraction of the container height, and a negative value
            // lifts the centered window; on a 2000-pixel-tall container it moves up about 100
            // pixels.
            layoutParams.verticalMargin = -0.05f;   //弹框稍稍上移
            window.setAttributes(layoutParams);
        }
    }

    /**
     * @param confirmText - 空时，隐藏确认按钮
     */
    @Deprecated
    public ConfirmResultDialog setConfirmText(String confirmText) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3807, this, new Object[]{confirmText}, ConfirmResultDialog.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ConfirmResultDialog) patchSettings.payload;
            }
        }

        // Empty or null text hides the confirm button and the divider between the buttons, and the
        // remaining cancel button takes the single-button background; this method never sets them
        // visible again for non-empty text.
        if (TextUtils.isEmpty(confirmText)) {
            mDuBtnConfirm.setVisibility(View.GONE);
            mDuViewBtnDiving.setVisibility(View.GONE);
            mDuBtnCancel.setBackgroundResource(R.drawable.account_selector_confirm_result);
        }
        mDuBtnConfirm.setText(confirmText);
        return this;
    }

    /**
     * @param cancelText - 空时, 隐藏取消按钮
     */
    @Deprecated
    public ConfirmResultDialog setCancelText(String cancelText) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3808, this, new Object[]{cancelText}, ConfirmResultDialog.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ConfirmResultDialog) patchSettings.payload;
            }
        }

        // Mirrors setConfirmText: empty or null text hides cancel and the divider, and gives
        // confirm the single-button background.
        if (TextUtils.isEmpty(cancelText)) {
            mDuBtnCancel.setVisibility(View.GONE);
            mDuViewBtnDiving.setVisibility(View.GONE);
            mDuBtnConfirm.setBackgroundResource(R.drawable.account_selector_confirm_result);
        }
        mDuBtnCancel.setText(cancelText);
        return this;
    }

    /**
     * 设置非必须显示性文字
     *
     * @param titleText - 空时，隐藏标题文字
     */
    public ConfirmResultDialog setTitleText(String titleText) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3812, this, new Object[]{titleText}, ConfirmResultDialog.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ConfirmResultDialog) patchSettings.payload;
            }
        }

        // Visibility follows the text on every call, so a title hidden by empty text is shown
        // again by a later non-empty one.
        if (!TextUtils.isEmpty(titleText)) {
            mDcrTextTitle.setVisibility(View.VISIBLE);
        } else {
            mDcrTextTitle.setVisibility(View.GONE);
        }
        mDcrTextTitle.setText(titleText);
        return this;
    }

    /**
     * 设置标题图片
     *
     * @param titleImaegId - 图片资源id
     */
    public ConfirmResultDialog setTitleImage(@DrawableRes int titleImaegId) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3814, this, new Object[]{titleImaegId}, ConfirmResultDialog.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ConfirmResultDialog) patchSettings.payload;
            }
        }

        // The resource id is applied as given, and the image view is never hidden here.
        mDcrImgTitle.setImageResource(titleImaegId);
        return this;
    }

    /**
     * @param descText - 空时，隐藏描述文字
     */
    public ConfirmResultDialog setDescText(String descText) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3816, this, new Object[]{descText}, ConfirmResultDialog.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ConfirmResultDialog) patchSettings.payload;
            }
        }

        // Same visibility rule as setTitleText, so a null or empty description takes no space in
        // the layout.
        if (!TextUtils.isEmpty(descText)) {
            mDcrTextDesc.setVisibility(View.VISIBLE);
        } else {
            mDcrTextDesc.setVisibility(View.GONE);
        }
        mDcrTextDesc.setText(descText);
        return this;
    }


    @Override
    public void cancel() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3817, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Reached from onClick after the listener has run, and Dialog.cancel() dismisses the
        // dialog.
        super.cancel();
    }

    @OnClick({R2.id.du_btn_confirm, R2.id.du_btn_cancel, R2.id.dcr_img_close})
    public void onClick(View v) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3818, this, new Object[]{v}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        int id = v.getId();
        // clickTag is 0 only for the confirm button; cancel, the close icon and any other view all
        // report 1, so a listener cannot tell cancel from close.
        int clickTag = 0;
        if (id == R.id.du_btn_confirm) {
            // 确认
            clickTag = 0;
        } else if (id == R.id.du_btn_cancel) {
            // 取消
            clickTag = 1;
        } else {
            // close 图标及其他
            clickTag = 1;
        }

        // The listener runs before cancel(), while the dialog is still showing; with no listener
        // set, a click only closes the dialog.
        if (resultListener != null) {
            resultListener.onButtonClick(clickTag);
        }
        cancel();
    }


    /**
     * Receives 0 for confirm and 1 for cancel or close.
     */
    public interface ResultListener {
        void onButtonClick(int clickTag);
    }
}
