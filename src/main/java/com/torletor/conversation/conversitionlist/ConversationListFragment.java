/*
 * Shows the conversation list page inside the shared ConversationBaseFragment and hands the list
 * logic to a ConversationListPresenter kept in the inherited manager field. initPresenter creates
 * that presenter, and initView adjusts the root layout and sets the title. onVisibilityChanged
 * asks for login whenever the page becomes visible without a user id. The Route annotation
 * registers the fragment under a route string. Each overridden method first consults the static
 * sMethodTrampoline and returns early when a set trampoline reports skipCheck true and async
 * false.
 */
package com.torletor.conversation.conversitionlist;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norvarel.framework.annotation.Route;
import com.norvarel.notification.R;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.torletor.conversation.ConversationBaseFragment;
import com.torletor.conversation.ConversationListView;
import com.torletor.conversation.conversitionlist.presenter.ConversationListPresenter;

/**
 * 消息列表界面
 */
@Route("qt_friend_ship://com.norvarel.friendship/fragment/home/message")
public class ConversationListFragment extends ConversationBaseFragment implements ConversationListView {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void initPresenter() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13566, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The presenter gets this fragment as its ConversationListView, so it can call refreshList
        // and onLoadFinished back on it. Constructing it also adds the close-friends entry and
        // registers the presenter for offline thread results.
        manager = new ConversationListPresenter(this);
    }

    @Override
    public void initView() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13567, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // The parent setup runs first. The root view's layout params are then cast to
        // MarginLayoutParams, which throws ClassCastException for any other params type. They get
        // a 50 dp bottom margin, converted to pixels.
        super.initView();
        ((ViewGroup.MarginLayoutParams) contentView.findViewById(R.id.root).getLayoutParams()).bottomMargin = ScreenUtils.dipToPx(50.0F);
        setTitle("消息");
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, final boolean ignoreHiddenState) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13568, this, new Object[]{new Boolean(isVisible), new Boolean(ignoreHiddenState)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onVisibilityChanged(isVisible, ignoreHiddenState);
        // Checks login whenever the page comes into view and the user id is null or empty. This
        // repeats on every return until a user id exists.
        if (isVisible && TextUtils.isEmpty(LoginHelper.getUserId())) {
            LoginHelper.checkLogin(getActivity());
        }
    }

    @Override
    @NonNull
    public String getPageName() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13565, this, new Object[0], String.class);
            if (result.skipCheck && !result.async) return (String) result.payload;
        }
        return null;
    }
}
