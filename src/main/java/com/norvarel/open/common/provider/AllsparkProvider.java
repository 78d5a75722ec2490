package com.norvarel.open.common.provider;

import android.app.Application;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.open.common.api.CommonParamsBuilder;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.common.base.HybridBridgeApi;
import com.norvarel.open.qbase.QBaseService;
import com.norvarel.open.qbase.abswitch.ConfigCallback;
import com.norvarel.open.qbase.qapp.BaseQApp;

import java.util.ArrayList;

/**
 * The app's base settings for the qbase layer (QBaseFacade). getAppId is reported as the native
 * id.
 */
@QkServiceDeclare(api = QBaseService.class, singleton = true)
public class AllsparkProvider implements QBaseService {

    private static final String NATIVE_ID = "friendship";

    private final BaseQApp h5Bridge = new HybridBridgeApi();
    private Application application;
    private String userId;

    @Override
    public String getAppId() {
        return NATIVE_ID;
    }

    @Override
    public String getAppSecret() {
        return "YOUR_INNO_APP_SECRET";
    }

    @Override
    public boolean isDebugMode() {
        return BaseApplication.isDebug();
    }

    @Override
    public String getBuildType() {
        return BaseApplication.isDebug() ? "debug" : "release";
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getOaid() {
        return "v2";
    }

    @Override
    public String getFlagAppId() {
        return NATIVE_ID;
    }

    @Override
    public String getDepartmentId() {
        return NATIVE_ID;
    }

    @Override
    public String getBizAppName() {
        return NATIVE_ID;
    }

    @Override
    public String getAbExpTopic() {
        return "friendship_ab_exp";
    }

    @Override
    public BaseQApp getH5Bridge() {
        return h5Bridge;
    }

    @Override
    public ArrayList<NameValueUtils.NameValuePair> getCommonParams() {
        return new ArrayList<>(CommonParamsBuilder.buildCommonParams());
    }

    /**
     * The flag loader applies the switches itself; nothing more is done with the result.
     */
    @Override
    public ConfigCallback getAbSwitch() {
        return null;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void attachApplication(Application application) {
        this.application = application;
    }

    @Override
    public void initSdk(Application application) {
        this.application = application;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getCpcConfig() {
        return AppUtil.getVersionName();
    }

    @Override
    public boolean isShellAdInitAsync() {
        return false;
    }

    @Override
    public boolean isMultiProcessSupported() {
        return false;
    }
}
