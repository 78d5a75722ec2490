/*
 * Binds the detail activity's views from an inflated layout using ButterKnife helpers. The
 * constructor looks up each required view by id, casts it and stores it in an activity field. For
 * imgBack, tvName, flSend and llIntimacy it also keeps the raw view and sets a debouncing click
 * listener that calls onViewClicked. unbind may run at most once: it nulls every bound activity
 * field, detaches the four listeners and clears the saved views. unbind and each listener first
 * offer their call to their own static trampoline.
 */
package com.norvarel.notification.messageDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.notification.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.view.baseView.QkTextView;

/**
 * 消息详情活动 View 绑定。
 *
 * 负责将布局文件中的视图与 Java 成员变量绑定，并设置点击事件的监听。
 */
public class MessageDetailActivity_ViewBinding implements Unbinder {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * This field is non-null from construction until the first unbind. unbind uses it both as the
     * activity whose fields are cleared and as the guard against a second unbind.
     */
    private MessageDetailActivity target;
    /**
     * These are the raw views that were given click listeners, kept so that unbind can remove
     * those listeners.
     */
    private View imgBackView;
    private View tvNameView;
    private View flSendView;
    private View llIntimacyView;

    /**
     * 构造函数：完成布局与代码的绑定。
     *
     * @param target 消息详情活动实例
     * @param source 关联的布局视图
     */
    @UiThread
    public MessageDetailActivity_ViewBinding(MessageDetailActivity target, View source) {
        this.target = target;

        // 绑定返回按钮，并设置点击事件监听
        View view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
        // findRequiredView throws, naming the description string, if the id is missing from the
        // layout. castView then fails the same way if the view at img_back is not a
        // NetworkImageView.
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", NetworkImageView.class);
        imgBackView = view;
        // Each click listener is its own anonymous class with its own static trampoline field and
        // id, so intercepting one of the four clicks leaves the others untouched.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View doClick) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings settings = methodTrampoline.invoke(1, 3174, this, new Object[]{doClick}, Void.TYPE);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }

                // target here is the captured constructor parameter, not the field. It still
                // points at the activity after unbind clears the field, so only removing the
                // listener in unbind stops these calls.
                target.onViewClicked(doClick);
            }
        });

        // 绑定未读消息数量控件
        target.tvUnreadNum = Utils.findRequiredViewAsType(source, R.id.tv_unread_num, "field 'tvUnreadNum'", QkTextView.class);

        // 绑定用户名称控件，并设置点击事件监听
        view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onViewClicked'");
        // tv_name goes through the same find-then-cast step. All four clickable views call the
        // same onViewClicked, which has to tell them apart by the view it receives.
        target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
        tvNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View doClick) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings settings = methodTrampoline.invoke(1, 3175, this, new Object[]{doClick}, Void.TYPE);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }

                target.onViewClicked(doClick);
            }
        });

        // 绑定消息内容列表控件
        target.rcvMessageDetail = Utils.findRequiredViewAsType(source, R.id.rcv_message_detail, "field 'rcvMessageDetail'", RecyclerView.class);

        // 绑定消息内容容器控件
        target.llMessageContent = Utils.findRequiredViewAsType(source, R.id.ll_message_content, "field 'llMessageContent'", LinearLayout.class);

        // 绑定标题内容容器控件
        target.rlTitleContent = Utils.findRequiredViewAsType(source, R.id.rl_title_content, "field 'rlTitleContent'", RelativeLayout.class);

        // 绑定状态栏视图控件
        target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");

        // 绑定消息输入框控件
        target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edt_message, "field 'edtMessage'", EditText.class);

        // 绑定发送按钮容器控件，并设置点击事件监听
        view = Utils.findRequiredView(source, R.id.fl_send, "field 'flSend' and method 'onViewClicked'");
        target.flSend = Utils.castView(view, R.id.fl_send, "field 'flSend'", FrameLayout.class);
        flSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View doClick) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    // Each wrapper passes its own id to the trampoline. When skipCheck is set and
                    // async is clear, the send click is dropped before onViewClicked.
                    PatchSettings settings = methodTrampoline.invoke(1, 3176, this, new Object[]{doClick}, Void.TYPE);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }

                target.onViewClicked(doClick);
            }
        });

        // 绑定亲密度信息容器控件，并设置点击事件监听
        view = Utils.findRequiredView(source, R.id.ll_intimacy, "field 'llIntimacy' and method 'onViewClicked'");
        target.llIntimacy = Utils.castView(view, R.id.ll_intimacy, "field 'llIntimacy'", LinearLayout.class);
        llIntimacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View doClick) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings settings = methodTrampoline.invoke(1, 3177, this, new Object[]{doClick}, Void.TYPE);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }

                target.onViewClicked(doClick);
            }
        });

        // 绑定亲密度图标控件
        target.imgIntimacy = Utils.findRequiredViewAsType(source, R.id.img_intimacy, "field 'imgIntimacy'", NetworkImageView.class);

        // 绑定亲密度文字控件
        target.tvIntimacy = Utils.findRequiredViewAsType(source, R.id.tv_intimacy, "field 'tvIntimacy'", TextView.class);

        // 绑定礼物图标控件
        target.imgGift = Utils.findRequiredViewAsType(source, R.id.img_gift, "field 'imgGift'", NetworkImageView.class);
    }

    /**
     * 解绑视图，清理引用。
     */
    @Override
    @CallSuper
    public void unbind() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The trampoline check runs before the guard, so an intercepted unbind leaves target
            // and every binding in place.
            PatchSettings settings = methodTrampoline.invoke(1, 3173, this, new Object[0], Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // Checking target before clearing anything makes a second unbind throw
        // IllegalStateException, rather than failing later on the saved views, which are already
        // null.
        MessageDetailActivity activity = target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first so that any later unbind call hits the guard above.
        target = null;

        // The same thirteen fields the constructor set are cleared here, so the activity keeps no
        // view references after unbinding.
        activity.imgBack = null;
        activity.tvUnreadNum = null;
        activity.tvName = null;
        activity.rcvMessageDetail = null;
        activity.llMessageContent = null;
        activity.rlTitleContent = null;
        activity.statusBarView = null;
        activity.edtMessage = null;
        activity.flSend = null;
        activity.llIntimacy = null;
        activity.imgIntimacy = null;
        activity.tvIntimacy = null;
        activity.imgGift = null;

        // 清除控件的点击事件监听器并置空
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        // As with imgBack, the listener is removed before the reference is dropped, because once
        // the field is null the view can no longer be reached to detach it.
        tvNameView.setOnClickListener(null);
        tvNameView = null;
        flSendView.setOnClickListener(null);
        flSendView = null;
        llIntimacyView.setOnClickListener(null);
        llIntimacyView = null;
    }
}
