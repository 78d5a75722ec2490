/*
 * Shows the account management screen and records whether its phone and wx rows are bound.
 * getLayoutId supplies the layout. configViews binds the views through ButterKnife, sets the title
 * and calls updateBindState to fill the two rows and their flags. onResume repeats that refresh
 * each time the screen returns to the front. onViewClicked reads the two flags, so a bind event is
 * reported only for a row that is not bound yet. Every method first asks the static hot-patch hook
 * and returns early when the hook's result says to skip the normal body.
 */
package com.norvarel.person.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.open.common.base.BaseActivity;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.utils.ResourceUtils;
import com.norvarel.person.R;
import com.norvarel.person.R2;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * The Router target string; SettingActivity opens this screen by building the same string, so both
 * must change together.
 */
@Route("qt_friend_ship://com.norvarel.friendship/activity/account")
public class AccountActivity extends BaseActivity {
    // Hot-patch hook; when set, a patch may replace the body of the methods below
    public static MethodTrampoline sMethodTrampoline;
    @BindView(R2.id.text_title)
    TextView textTitle;
    @BindView(R2.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R2.id.tv_wx_name)
    TextView tvWxName;
    /**
     * Set to true once updateBindState finds a non-empty value for the row; nothing here sets them
     * back to false, so a bound row stays bound for the life of this instance.
     */
    private boolean phoneBound, wxBound;

    @Override
    public int getLayoutId() {
        // Reading the static hook into a local once means the null check and the invoke use the
        // same object even if the field is reassigned in between. A result replaces this method
        // only when skipCheck is true and async is false; then its payload is unboxed as the
        // layout id, otherwise the layout below is used.
        MethodTrampoline sMethodTrampoline = AccountActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7607, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        return R.layout.layout_account_activity;
    }

    @Override
    public void configViews() {
        MethodTrampoline sMethodTrampoline = AccountActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7608, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Binding must come before the title and updateBindState, since both write through the
        // fields that ButterKnife assigns here.
        ButterKnife.bind(this);
        textTitle.setText(ResourceUtils.getString(R.string.account_management));
        updateBindState();
    }

    @Override
    protected void onResume() {
        MethodTrampoline sMethodTrampoline = AccountActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 7609, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Refreshing on every resume, not only in configViews, lets the rows pick up values that
        // changed while the screen was in the background.
        super.onResume();
        updateBindState();
    }

    private void updateBindState() {
        MethodTrampoline sMethodTrampoline = AccountActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 7611, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Each row changes only for a non-empty value: it then shows the value, marks the row
        // bound and clears all four compound drawables; an empty or null value leaves the layout's
        // text, drawables and flag as they were.
        String phoneNum = "";
        if (!TextUtils.isEmpty(phoneNum)) {
            tvPhoneNum.setText(phoneNum);
            phoneBound = true;
            tvPhoneNum.setCompoundDrawables(null, null, null, null);
        }
        String wxName = "";
        if (!TextUtils.isEmpty(wxName)) {
            tvWxName.setText(wxName);
            wxBound = true;
            tvWxName.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public String getCurrentPageName() {
        MethodTrampoline sMethodTrampoline = AccountActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7606, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return "account";
    }

    @Override
    public void initMultiData() {
        MethodTrampoline sMethodTrampoline = AccountActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7610, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    @Override
    public void initPresenter() {
        MethodTrampoline sMethodTrampoline = AccountActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7613, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    @Override
    public void initSimpleData(Bundle bundle) {
        MethodTrampoline sMethodTrampoline = AccountActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7612, this, new Object[]{bundle}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    @Override
    public void requestData() {
        MethodTrampoline sMethodTrampoline = AccountActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7614, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    @OnClick({R2.id.fl_bind_phone, R2.id.fl_bind_wx})
    public void onViewClicked(View view) {
        MethodTrampoline sMethodTrampoline = AccountActivity.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7615, this, new Object[]{view}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        int id = view.getId();
        // Ids are compared against R.id at run time, while the annotation above uses R2 constants;
        // both name the same two views. A click on a row that is already bound does nothing beyond
        // the hook check.
        if (id == R.id.fl_bind_phone) {
            // 绑定手机
            if (!phoneBound) {
                EventReporter.reportEventPair(getCurrentPageName(), "bind_phone");
            }
        } else if (id == R.id.fl_bind_wx) {
            // 绑定微信
            if (!wxBound) {
                EventReporter.reportEventPair(getCurrentPageName(), "bind_wx");
            }
        }
    }

}
