/*
 * Shows a modal dialog with the friend's and the user's avatars, two fixed decorative images and
 * an intimacy line built from the temperature string passed in. The constructor does all setup in
 * order: it inflates the layout, binds the @BindView fields through IntimacyDialog_ViewBinding via
 * ButterKnife, and only then fills images and text. Tapping the close image dismisses the dialog,
 * and getDialogPriority reports 1 to BaseDialog.
 */
package com.norvarel.notification.intimacy;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.notification.R;
import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.utils.ResourceUtils;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.span.SpannableBuilder;
import com.norvarel.qukan.ui.view.CircleImageView;
import com.norvarel.qukan.ui.view.baseView.QkTextView;

public class IntimacyDialog extends BaseDialog {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * These fields are package-private because IntimacyDialog_ViewBinding assigns them directly.
     * They stay null until ButterKnife.bind runs.
     */
    @BindView(R.id.img_head_bg)
    NetworkImageView imgHeadBg;
    @BindView(R.id.img_friend_head)
    CircleImageView imgFriendHead;
    @BindView(R.id.img_oneself_head)
    CircleImageView imgOneselfHead;
    @BindView(R.id.tv_intimacy)
    QkTextView tvIntimacy;
    @BindView(R.id.img_love)
    NetworkImageView imgLove;

    public IntimacyDialog(Context context, String friendHead, String oneselfHead, String temperatureNum) {
        super(context);
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_intimacy_detail, null);
        setContentView(view);
        // This call must come before any view field is used below, since the fields are null until
        // binding.
        ButterKnife.bind(this, view);
        // Taps outside the dialog do not dismiss it; the close icon calls dismiss() instead.
        setCanceledOnTouchOutside(false);

        imgHeadBg.noDefaultLoadImage().setImage("https://cdn.app.example/assets/bg_intimacy_dialog.webp");
        imgLove.noDefaultLoadImage().setImage("https://cdn.app.example/assets/icon_loving_heart.webp");
        // Both avatars get a white border 1dp wide, converted to pixels for the screen density.
        imgFriendHead.noDefaultLoadImage().setBorder(ScreenUtils.dipToPx(1.0F), ResourceUtils.getColor(R.color.white)).setImage(friendHead);
        imgOneselfHead.noDefaultLoadImage().setBorder(ScreenUtils.dipToPx(1.0F), ResourceUtils.getColor(R.color.white)).setImage(oneselfHead);

        // temperatureNum is shown with a ℃ suffix after the fixed label, so "36" appears as "36℃".
        // The label and the value each get their own color.
        SpannableBuilder text = SpannableBuilder.create()
                .setText("亲密度 ")
                .setColor(Color.parseColor("#ff303741"))
                .setText(temperatureNum + "℃")
                .setColor(Color.parseColor("#FC5647"))
                .build();
        tvIntimacy.setText(text);
    }

    /**
     * The close image's click listener in IntimacyDialog_ViewBinding calls this, and it only
     * dismisses the dialog.
     */
    @OnClick(R.id.img_close)
    public void onViewClicked() {
        // hot patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = IntimacyDialog.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 3108, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        dismiss();
    }

    /**
     * BaseDialog reads this priority, and it is 1 unless a patch returns another value.
     */
    @Override
    protected int getDialogPriority() {
        // hot patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = IntimacyDialog.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 3107, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        return 1;
    }
}
