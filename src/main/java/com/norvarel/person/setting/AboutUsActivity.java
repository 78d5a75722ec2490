/*
 * Shows the about page reached through the route in its @Route annotation. It displays a title, an
 * app name and slogan block, the logged-in user's id with the app version, and two rows that open
 * the user agreement and privacy policy pages. configViews binds the views through ButterKnife and
 * fills in the texts; the other BaseActivity hooks do no work past the trampoline check. Clicks on
 * the two rows reach onViewClicked through the generated view binding, which reports an event
 * tagged with getCurrentPageName and opens the matching page.
 */
package com.norvarel.person.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.open.common.base.BaseActivity;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.ResourceUtils;
import com.norvarel.open.common.utils.UrlOpener;
import com.norvarel.person.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.span.SpannableBuilder;
import com.norvarel.qukan.ui.span.TextStyle;

@Route(value = {"qt_friend_ship://com.norvarel.friendship/activity/about_us"})
public class AboutUsActivity extends BaseActivity {


    // These three fields are filled by ButterKnife.bind in configViews and stay null before that
    // call.
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_ic_describe)
    TextView tvIcDescribe;
    @BindView(R.id.tv_user_info)
    TextView tvUserInfo;

    @Override
    public int getLayoutId() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7595, this, new Object[0], int.class);
            if (ps.skipCheck && !ps.async) {
                return (Integer) ps.payload;
            }
        }
        return R.layout.layou_about_us_activity;
    }

    @Override
    public void configViews() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7596, this, new Object[0], void.class);
            if (ps.skipCheck && !ps.async) {
                return;
            }
        }
        // This must run before the setText calls below, because the TextView fields are null until
        // bound.
        ButterKnife.bind(this);
        textTitle.setText(ResourceUtils.getString(R.string.about_us));
        // Builds two styled lines joined by a newline segment: the app name plus "APP" at size 16
        // in bold, then a line at size 11 in a second color.
        SpannableBuilder describe = SpannableBuilder.create()
                .setText(ResourceUtils.getString(R.string.app_name) + "APP").setColor(Color.parseColor("#FF303741")).setSize(16).setStyle(TextStyle.BOLD).setText("\n")
                .setText("有你的地方 才有爱").setColor(Color.parseColor("#FF5D646E")).setSize(11).build();
        tvIcDescribe.setText(describe);
        // For a user id of 123, the first line reads "我的UID：123"; the second is the app name
        // followed by "Ver " and the value of AppUtil.getVersionName().
        SpannableBuilder userInfo = SpannableBuilder.create().setText(String.format("我的UID：%s", LoginHelper.getUserId())).setText("\n")
                .setText(String.format("%sVer %s", ResourceUtils.getString(R.string.app_name), AppUtil.getVersionName())).build();
        tvUserInfo.setText(userInfo);
    }

    @Override
    public void initSimpleData(Bundle bundle) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7597, this, new Object[]{bundle}, void.class);
            if (ps.skipCheck && !ps.async) {
                return;
            }
        }
    }

    @Override
    public void initPresenter() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7598, this, new Object[0], void.class);
            if (ps.skipCheck && !ps.async) {
                return;
            }
        }
    }

    @Override
    public void initMultiData() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7599, this, new Object[0], void.class);
            if (ps.skipCheck && !ps.async) {
                return;
            }
        }
    }

    // Nothing is fetched, because all of the content comes from resources, LoginHelper and AppUtil
    // in configViews.
    @Override
    public void requestData() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7600, this, new Object[0], void.class);
            if (ps.skipCheck && !ps.async) {
                return;
            }
        }
    }

    @OnClick({R.id.fl_user_agreement, R.id.fl_privacy_policy})
    public void onViewClicked(View view) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7601, this, new Object[]{view}, void.class);
            if (ps.skipCheck && !ps.async) {
                return;
            }
        }
        // Dispatches on the clicked view's id; the binding attaches this method only to these two
        // rows, so any other id does nothing.
        int i = view.getId();
        if (i == R.id.fl_user_agreement) {
            // The agreement branch reports the event before opening its page, while the privacy
            // branch opens first and reports after.
            EventReporter.reportEventPair(getCurrentPageName(), "user_agreement");
            UrlOpener.openUrl(this, "https://app-h5.example/agreement/index.html?fullscreen=1");
        } else if (i == R.id.fl_privacy_policy) {
            // Both pages open through UrlOpener with a fullscreen=1 query parameter.
            UrlOpener.openUrl(this, "https://app-h5.example/privacy/index.html?fullscreen=1");
            EventReporter.reportEventPair(getCurrentPageName(), "privacy_policy");
        }
    }

    @Override
    public String getCurrentPageName() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7602, this, new Object[0], String.class);
            if (ps.skipCheck && !ps.async) {
                return (String) ps.payload;
            }
        }
        // This page name goes to EventReporter with each click event.
        return "about";
    }

    // Static hook read by every method of the activity; while it is null, they all run their own
    // bodies.
    public static MethodTrampoline sMethodTrampoline;
}
