package com.norvarel.open.qbase;

import android.app.Application;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.open.qbase.abswitch.ConfigCallback;
import com.norvarel.open.qbase.qapp.BaseQApp;

import java.util.ArrayList;

/**
 * The host app's base settings for the qbase layer, looked up through QKServiceManager by
 * QBaseFacade.
 */
public interface QBaseService {

    String getAppId();

    String getAppSecret();

    boolean isDebugMode();

    String getBuildType();

    String getImei();

    String getOaid();

    String getFlagAppId();

    String getDepartmentId();

    String getBizAppName();

    String getAbExpTopic();

    BaseQApp getH5Bridge();

    ArrayList<NameValueUtils.NameValuePair> getCommonParams();

    ConfigCallback getAbSwitch();

    void setUserId(String userId);

    /**
     * Called from the application's onCreate with the application.
     */
    void attachApplication(Application application);

    /**
     * Called once the device SDK has answered, to set up what needs its ids.
     */
    void initSdk(Application application);

    boolean isEnabled();

    String getCpcConfig();

    boolean isShellAdInitAsync();

    boolean isMultiProcessSupported();
}
