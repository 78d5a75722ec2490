/*
 * Connects a UserInfoActivity to the views in source. The constructor looks up each view by
 * resource id and stores it in the matching activity field. It also wires five of these views to
 * the activity's onViewClicked through debouncing listeners. unbind reverses this by clearing the
 * fields and detaching the listeners, and it can succeed only once per binding. Both run on the UI
 * thread, and source must already contain every referenced id when the constructor runs.
 */
package com.norvarel.person.biz.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.common.utils.flowlayout.TagFlowLayout;
import com.norvarel.person.R;
import com.norvarel.person.view.CustomScrollView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Hook for unbind only; each click listener has its own.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Set in the constructor and cleared by unbind, which uses its nullness to detect a second
     * call.
     */
    private UserInfoActivity target;

    /**
     * Views that got click listeners, kept so unbind can detach the listeners after the activity's
     * fields are cleared. Each is non-null from construction until unbind.
     */
    private View viewIvBack;
    private View viewTvEdit;
    private View viewIvActionEdit;
    private View viewLlChatGreet;
    private View viewLlChatPrivate;

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
        this.target = target;

        // Reused for each clickable view, so the same object is cast into the activity field and
        // kept for unbind.
        View view;
        // Required lookups throw IllegalStateException naming the field when the id is missing
        // from source or the view has another type. A layout lacking any of these ids therefore
        // fails at bind time rather than on first use.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollView.class);
        target.ivNickPic = Utils.findRequiredViewAsType(source, R.id.iv_nick_pic, "field 'ivNickPic'", NetworkImageView.class);
        target.tvNickNameBanner = Utils.findRequiredViewAsType(source, R.id.tv_nick_name_banner, "field 'tvNickNameBanner'", TextView.class);
        target.ivRealNameState = Utils.findRequiredViewAsType(source, R.id.iv_real_name_state, "field 'ivRealNameState'", ImageView.class);
        target.ivOnlineState = Utils.findRequiredViewAsType(source, R.id.iv_online_state, "field 'ivOnlineState'", ImageView.class);
        target.tvOnlineText = Utils.findRequiredViewAsType(source, R.id.tv_online_text, "field 'tvOnlineText'", TextView.class);
        target.flNickPic = Utils.findRequiredViewAsType(source, R.id.fl_nick_pic, "field 'flNickPic'", FrameLayout.class);
        target.llRealName = Utils.findRequiredViewAsType(source, R.id.ll_real_name, "field 'llRealName'", LinearLayout.class);
        target.tvRealNameTip = Utils.findRequiredViewAsType(source, R.id.tv_real_name_tip, "field 'tvRealNameTip'", TextView.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.tvNtimacy = Utils.findRequiredViewAsType(source, R.id.tv_ntimacy, "field 'tvNtimacy'", TextView.class);
        target.tvNtimacyUnit = Utils.findRequiredViewAsType(source, R.id.tv_ntimacy_unit, "field 'tvNtimacyUnit'", TextView.class);
        target.ivIntimacy = Utils.findRequiredViewAsType(source, R.id.iv_intimacy, "field 'ivIntimacy'", ImageView.class);
        target.llNtimacy = Utils.findRequiredViewAsType(source, R.id.ll_ntimacy, "field 'llNtimacy'", LinearLayout.class);
        target.tvBasicUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_basic_user_info, "field 'tvBasicUserInfo'", TextView.class);
        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'flowLayout'", TagFlowLayout.class);
        target.tvUserSignatureTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_signature_title, "field 'tvUserSignatureTitle'", TextView.class);
        target.tvUserSignature = Utils.findRequiredViewAsType(source, R.id.tv_user_signature, "field 'tvUserSignature'", TextView.class);
        target.ivUserSignnatureEdit = Utils.findRequiredViewAsType(source, R.id.iv_user_signnature_edit, "field 'ivUserSignnatureEdit'", ImageView.class);
        target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // For clickable views, the untyped lookup comes first and castView checks the type
        // separately. This way one View instance serves the field, the saved reference and the
        // listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // Each listener is its own anonymous class with its own hook field; the hook ids run from
        // 7448 to 7452 across the five. All five forward to the same onViewClicked, which receives
        // the clicked View to tell them apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            // DebouncingOnClickListener calls doClick only for clicks it lets through, so a rapid
            // repeat tap does not reach the activity twice.
            @Override
            public void doClick(View v) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7448, this, new Object[]{v}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // Captures the constructor's target parameter, not the field, so this call does
                // not depend on this.target still being set.
                target.onViewClicked(v);
            }
        });
        // Plain lookups are interleaved with clickable ones. Their order only decides which
        // missing id is reported first.
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        viewTvEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7449, this, new Object[]{v}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_action_edit, "field 'ivActionEdit' and method 'onViewClicked'");
        target.ivActionEdit = Utils.castView(view, R.id.iv_action_edit, "field 'ivActionEdit'", ImageView.class);
        viewIvActionEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7450, this, new Object[]{v}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.onViewClicked(v);
            }
        });
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_chat_greet, "field 'llChatGreet' and method 'onViewClicked'");
        target.llChatGreet = Utils.castView(view, R.id.ll_chat_greet, "field 'llChatGreet'", LinearLayout.class);
        viewLlChatGreet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7451, this, new Object[]{v}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_chat_private, "field 'llChatPrivate' and method 'onViewClicked'");
        target.llChatPrivate = Utils.castView(view, R.id.ll_chat_private, "field 'llChatPrivate'", LinearLayout.class);
        viewLlChatPrivate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7452, this, new Object[]{v}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.onViewClicked(v);
            }
        });
        target.llChatPannel = Utils.findRequiredViewAsType(source, R.id.ll_chat_pannel, "field 'llChatPannel'", LinearLayout.class);
        target.llGiftWall = Utils.findRequiredViewAsType(source, R.id.ll_gift_wall, "field 'llGiftWall'", LinearLayout.class);
        target.tvGiftCount = Utils.findRequiredViewAsType(source, R.id.tv_gift_count, "field 'tvGiftCount'", TextView.class);
        target.rlUserSignature = Utils.findRequiredViewAsType(source, R.id.rl_user_signature, "field 'rlUserSignature'", RelativeLayout.class);
        // All 33 activity fields assigned here are nulled again in unbind.
        target.llOnLine = Utils.findRequiredViewAsType(source, R.id.ll_online, "field 'llOnLine'", LinearLayout.class);
    }

    /**
     * CallSuper requires any overriding subclass to call this implementation.
     */
    @CallSuper
    @Override
    public void unbind() {
        // When the hook returns early, nothing is cleared and target stays set, so a later unbind
        // still does the work.
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7447, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        UserInfoActivity target = this.target;
        // A second call fails here rather than dereferencing the already-null saved views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding counts as unbound even if a later step throws.
        this.target = null;

        // Drops the activity's references to the old views. Activity code that reads these fields
        // after unbind gets null.
        target.scrollView = null;
        target.ivNickPic = null;
        target.tvNickNameBanner = null;
        target.ivRealNameState = null;
        target.ivOnlineState = null;
        target.tvOnlineText = null;
        target.flNickPic = null;
        target.llRealName = null;
        target.tvRealNameTip = null;
        target.llBannerBottom = null;
        target.tvNtimacy = null;
        target.tvNtimacyUnit = null;
        target.ivIntimacy = null;
        target.llNtimacy = null;
        target.tvBasicUserInfo = null;
        target.flowLayout = null;
        target.tvUserSignatureTitle = null;
        target.tvUserSignature = null;
        target.ivUserSignnatureEdit = null;
        target.tvUserId = null;
        target.recyclerView = null;
        target.ivBack = null;
        target.tvNickName = null;
        target.tvEdit = null;
        target.ivActionEdit = null;
        target.llTitle = null;
        target.llChatGreet = null;
        target.llChatPrivate = null;
        target.llChatPannel = null;
        target.llGiftWall = null;
        target.tvGiftCount = null;
        target.rlUserSignature = null;
        target.llOnLine = null;

        // Each listener captured the activity, so leaving a listener attached would keep the
        // activity reachable from its view.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvEdit.setOnClickListener(null);
        viewTvEdit = null;
        viewIvActionEdit.setOnClickListener(null);
        viewIvActionEdit = null;
        viewLlChatGreet.setOnClickListener(null);
        viewLlChatGreet = null;
        viewLlChatPrivate.setOnClickListener(null);
        viewLlChatPrivate = null;
    }
}
