/*
 * Builds the common request parameters as a list of name-value pairs, gathering login state,
 * device identifiers, channel, screen size, network type and app version on every call. Values
 * first read into locals are turned from null into an empty string before use. Values read inline
 * at add time are passed exactly as their source returns them.
 */
package com.norvarel.open.common.api;

import android.app.Application;
import android.os.Build;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用公参
 */
public class CommonParamsBuilder {
    /**
     * 构建公参
     *
     * @return list
     */
    public static List<NameValueUtils.NameValuePair> buildCommonParams() {
        // A new list per call, so a caller can add to or change it without affecting other
        // callers.
        List<NameValueUtils.NameValuePair> pairs = new ArrayList<>();
        Application app = App.get();
        // A missing token becomes "", so a logged-out user still sends a token pair with an empty
        // value.
        String token = LoginHelper.getToken();
        if (token == null) {
            token = "";
        }
        String device_id = DeviceUtil.getDeviceId(App.get());
        if (device_id == null) {
            device_id = "";
        }
        String oaid = InnoMain.getOaid(app);
        if (oaid == null) {
            oaid = "";
        }
        // tk comes from the same InnoMain.loadInfo call that LoginUtil.getDeviceInfo uses.
        String tk = InnoMain.loadInfo(app);
        if (tk == null) {
            tk = "";
        }

        String user_id = LoginHelper.getUserId();
        if (user_id == null) {
            user_id = "";
        }

        String android_id = DeviceUtil.getAndroidId(App.get());
        if (android_id == null) {
            android_id = "";
        }

        String osversion = DeviceUtil.getOsVersion();
        if (osversion == null) {
            osversion = "";
        }

        String dtu = AppUtil.getChannel(app);
        if (dtu == null) {
            dtu = "";
        }
        String modle = DeviceUtil.getModel();
        if (modle == null) {
            modle = "";
        }
        String manuf = DeviceUtil.getBrand();
        if (manuf == null) {
            manuf = "";
        }
        // Pairs are added in a fixed order, and names keep their mixed case and separators exactly
        // as written, e.g. device-Code, Android-Id, Os-Version.
        pairs.add(new NameValueUtils.NameValuePair("token", token));
        pairs.add(new NameValueUtils.NameValuePair("tk", tk));
        // The user id goes out under the name member_id.
        pairs.add(new NameValueUtils.NameValuePair("member_id", user_id));
        pairs.add(new NameValueUtils.NameValuePair("device-Code", device_id));
        pairs.add(new NameValueUtils.NameValuePair("Android-Id", android_id));
        pairs.add(new NameValueUtils.NameValuePair("Os-Version", osversion));
        pairs.add(new NameValueUtils.NameValuePair("Dtu", dtu));
        pairs.add(new NameValueUtils.NameValuePair("oaid", oaid));
        pairs.add(new NameValueUtils.NameValuePair("Os", "android"));
        pairs.add(new NameValueUtils.NameValuePair("Device-Mode", modle));
        pairs.add(new NameValueUtils.NameValuePair("Device-Manu", manuf));
        // Both pairs use the value from DeviceUtil.getBrand, so Device-Manu and Device-Brand carry
        // the same string.
        pairs.add(new NameValueUtils.NameValuePair("Device-Brand", manuf));
        // SDK_INT is an int, so appending "" turns, for example, 29 into "29".
        pairs.add(new NameValueUtils.NameValuePair("Os-Code", Build.VERSION.SDK_INT + ""));
        pairs.add(new NameValueUtils.NameValuePair("Network", NetworkUtil.getNetworkTypeName(app)));
        // Width and height are taken as the shorter and longer screen side rather than by current
        // orientation.
        pairs.add(new NameValueUtils.NameValuePair("Screen-Width", ScreenUtils.getShortSide(App.get()) + ""));
        pairs.add(new NameValueUtils.NameValuePair("Screen-Height", ScreenUtils.getLongSide(App.get()) + ""));
        // Wall-clock milliseconds read at build time, so each call yields a new value.
        pairs.add(new NameValueUtils.NameValuePair("time", System.currentTimeMillis() + ""));
        // The Android id is added a second time under android_id, read directly without the null
        // guard used for Android-Id above.
        pairs.add(new NameValueUtils.NameValuePair("android_id", DeviceUtil.getAndroidId(app)));
        pairs.add(new NameValueUtils.NameValuePair("version-Code", AppUtil.getVersionCode() + ""));
        pairs.add(new NameValueUtils.NameValuePair("version-Name", AppUtil.getVersionName()));
        // tuid is passed as InnoMain.loadTuid returns it, with no null guard.
        pairs.add(new NameValueUtils.NameValuePair("tuid", InnoMain.loadTuid(App.get())));
        return pairs;
    }

}
