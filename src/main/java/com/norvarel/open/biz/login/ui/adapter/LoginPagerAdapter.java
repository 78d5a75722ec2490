/*
 * Builds the five login pages of a ViewPager on demand. instantiateItem picks a layout and view
 * holder by position (0 phone code, 1 account password, 2 one-tap, 3 WeChat, 4 history), binds the
 * holder with ButterKnife, and caches both the view and the holder by position so destroyItem,
 * onTabSelected, fillPhone and destroyHolders can find them later. The listener, login items and
 * login source must be set before a page is instantiated, because a holder receives those values
 * only when it is created. Each method apart from the constructors first offers its call to the
 * static sMethodTrampoline and returns the result's payload when skipCheck is set and async is
 * cleared.
 */
package com.norvarel.open.biz.login.ui.adapter;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.model.AccountListModel;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.config.LoginTipConfig;
import com.norvarel.open.biz.login.ui.holder.AccountLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.FastLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.HistoryLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.LoginActionListener;
import com.norvarel.open.biz.login.ui.holder.PhoneLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.ViewStateListener;
import com.norvarel.open.biz.login.ui.holder.WechatLoginViewHolder;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginPagerAdapter extends PagerAdapter {
    /**
     * Indexed by page position in the same order instantiateItem uses: 0 phone, 1 account, 2 fast,
     * 3 WeChat, 4 history.
     */
    public final static String[] loginTabKeys = {"tel_login", "account_login", "fast_login", "wechat_login", "history_login"};
    /**
     * Titles for positions 0 to 3; the history page at position 4 has no entry here.
     */
    public final static String[] tabTitles = {"手机验证码", "账号密码", "一键登录", "微信登录"};
    /**
     * When non-null, the guard at the top of each method sends the call through it first; when
     * null, every method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Counts onTabSelected calls on this adapter instance only, so a new adapter starts storing
     * from 1 again.
     */
    private int selectCount = 0;
    private Context context;
    /**
     * Page views keyed by position, written in instantiateItem and read by destroyItem; entries
     * are never removed, so a page created again replaces its old view.
     */
    private Map<Integer, View> views;
    private List<String> historyList;
    /**
     * Holders keyed by position; fillPhone relies on key 0 always holding a PhoneLoginViewHolder,
     * which instantiateItem ensures.
     */
    private Map<Integer, ViewStateListener> viewHolders;
    private LoginActionListener listener;
    private String configText;
    private List<AccountListModel.AccountInfo> loginItems;
    private String loginSource;
    private boolean configFlag;
    private String configLabel;
    /**
     * Passed to every holder except the history one; for position 3 it also chooses the
     * alternative WeChat layout.
     */
    private boolean newPersion;

    public LoginPagerAdapter(Context context) {
        this.context = context;
        // Initial capacity 5 matches the page count that getCount returns.
        views = new HashMap<>(5);
        viewHolders = new HashMap<>(5);

        // The tip settings are copied once here, so a later change to LoginTipConfig does not
        // reach an existing adapter.
        configText = LoginTipConfig.tipText;
        configFlag = LoginTipConfig.tipVisible;
        configLabel = LoginTipConfig.tipUrl;
    }

    /**
     * A null history becomes an empty list, so the field is never null after this constructor.
     */
    public LoginPagerAdapter(Context context, List historyList, boolean newPersion) {
        this(context);
        this.historyList = historyList;
        this.newPersion = newPersion;
        if (this.historyList == null) {
            this.historyList = new ArrayList<>();
        }
    }

    /**
     * Returns this so it can be chained after construction; call it before pages are created,
     * since each holder keeps the listener it was given.
     */
    public LoginPagerAdapter setLoginListener(LoginActionListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4188, this, new Object[]{listener}, LoginPagerAdapter.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (LoginPagerAdapter) patchResult.payload;
            }
        }
        this.listener = listener;
        return this;
    }

    @Override
    public int getCount() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4189, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Integer) patchResult.payload).intValue();
            }
        }
        // Fixed at five pages, one for each entry in loginTabKeys.
        return 5;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4190, this, new Object[]{view, object}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Boolean) patchResult.payload).booleanValue();
            }
        }
        // instantiateItem returns the page view itself as the key object, so a reference
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4191, this, new Object[]{container, new Integer(position)}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return patchResult.payload;
            }
        }
        View view;
        ViewStateListener viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Any position other than 1 to 4, including 0, falls through to the phone page.
        if (position == 4) {
            view = layoutInflater.inflate(R.layout.view_history_login, container, false);
            viewHolder = new HistoryLoginViewHolder(context, view, listener, loginItems, loginSource);
        } else if (position == 3) {
            view = layoutInflater.inflate(newPersion ? R.layout.view_newpersion_wechat_login : R.layout.view_wechat_login, container, false);
            viewHolder = new WechatLoginViewHolder(context, view, listener, newPersion);
        } else if (position == 2) {
            view = layoutInflater.inflate(R.layout.view_fast_login, container, false);
            viewHolder = new FastLoginViewHolder(context, view, listener, newPersion);
        } else if (position == 1) {
            view = layoutInflater.inflate(R.layout.view_account_login, container, false);
            viewHolder = new AccountLoginViewHolder(context, view, listener, newPersion);
        } else {
            view = layoutInflater.inflate(R.layout.view_phone_login, container, false);
            viewHolder = new PhoneLoginViewHolder(context, view, listener, newPersion);
            // Only the phone page is hidden here, so on creation it goes through onHide and then
            // the shared onShow below.
            viewHolder.onHide();
        }
        // Binding targets the holder, so its annotated fields are filled from this page's view
        // before onShow runs.
        ButterKnife.bind(viewHolder, view);
        viewHolder.onShow();
        views.put(position, view);
        viewHolders.put(position, viewHolder);
        // Position 0 is inserted at child index 0 when other pages are already attached, keeping
        // the phone page first; every other page is appended. Example: with pages 1 and 2
        // attached, a new page 0 goes before both.
        if (container.getChildCount() == 0) {
            container.addView(view);
        } else if (position == 0) {
            container.addView(view, 0);
        } else {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4192, this, new Object[]{container, new Integer(position), object}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // This bound uses getCount, so every page position can be removed. The holder stays cached
        // either way.
        if (position >= 0 && position < getCount()) {
            container.removeView(views.get(position));
        }
    }

    public void onTabSelected(int position) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4193, this, new Object[]{new Integer(position)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Incremented before writing, so the first selection stores 1 under key_select_num.
        selectCount++;
        PreferenceUtil.putValue(context, "key_select_num", selectCount);
        // A position whose page was never created, or whose holder was cleared by destroyHolders,
        // is skipped.
        if (viewHolders != null && position >= 0 && viewHolders.get(position) != null) {
            viewHolders.get(position).onHide();
        }
    }

    public void destroyHolders() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4198, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Calls onDestroy on each cached holder, then the map is emptied, so later onTabSelected
        // and fillPhone calls find no holder.
        if (viewHolders != null && viewHolders.size() > 0) {
            for (int key : viewHolders.keySet()) {
                viewHolders.get(key).onDestroy();
            }
        }
        viewHolders.clear();
    }

    public void setLoginItems(List<AccountListModel.AccountInfo> loginItems) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4199, this, new Object[]{loginItems}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Only a history page created after this call sees the new list; an existing
        // HistoryLoginViewHolder keeps the list it was built with.
        this.loginItems = loginItems;
    }

    public void setLoginSource(String loginSource) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4200, this, new Object[]{loginSource}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Like the login items, read only when the history page is created.
        this.loginSource = loginSource;
    }

    public void fillPhone(String phone) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4201, this, new Object[]{phone}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Null or empty input is ignored, so an existing phone field is never cleared this way.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Writes only if the phone page already exists; before that, the number is dropped rather
        // than kept for later.
        if (viewHolders != null && viewHolders.containsKey(0)) {
            ((PhoneLoginViewHolder) viewHolders.get(0)).edtLoginPhone.setText(phone);
        }
    }
}
