/*
 * Holds the login settings in one lazily created instance. Each getter returns its cached field
 * or, failing that, asks a ConfigProvider looked up through QKServiceManager; the base URL comes
 * from a LoginProvider instead. Values are cached once found. The string getters other than
 * getBaseUrl ask again on each call while their value is still empty, getBaseUrl stops asking
 * after its first lookup, and isDebugMode never caches. A failed service lookup only yields null,
 * so any getter may return null or false instead of throwing.
 */
package com.norvarel.open.biz.login.config;

import android.text.TextUtils;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.biz.login.provider.ConfigProvider;
import com.norvarel.open.biz.login.provider.LoginProvider;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class LoginConfig {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static LoginConfig instance;
    public static MethodTrampoline sMethodTrampoline;

    public static LoginConfig getInstance() {
        if (sMethodTrampoline != null) {
            // When the hook returns early, its payload is returned in place of the instance; the
            // getters below return their payload the same way, cast to their return type.
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 3534, null, new Object[0], LoginConfig.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (LoginConfig) patchSettings.payload;
            }
        }
        if (instance == null)
            instance = new LoginConfig();
        return instance;
    }

    /**
     * Null means not looked up yet; after the first lookup it is never null again, because an
     * empty answer is stored as "".
     */
    private String baseUrl;
    private String passportAppId;
    private String appName;
    private String wxLoginAppId;
    private String qqAppId;
    private String bodyEncryptKey;
    private String cmccAppId;
    private String cmccAppKey;
    private String cuccAppId;
    private String cuccAppKey;
    private boolean debugMode = false;

    public String getBaseUrl() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3535, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // The check is for null, not empty, so the provider is asked at most once per instance.
        if (this.baseUrl == null) {
            LoginProvider loginProvider = getBaseUrlProvider();
            if (loginProvider != null) {
                baseUrl = loginProvider.getValue();
            }
            // Example: the provider is missing or returns null, so baseUrl becomes "" and every
            // later call returns "" without asking again.
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "";
            }
        }
        return baseUrl;
    }

    public String getPassportAppId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3536, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Unlike getBaseUrl, an empty value is looked up again: if the provider is missing, null
        // is returned and the next call asks once more.
        if (TextUtils.isEmpty(this.passportAppId)) {
            ConfigProvider configProvider = getConfigProvider();
            if (configProvider != null) {
                passportAppId = configProvider.getPassportAppId();
            }
        }
        return this.passportAppId;
    }

    public String getAppName() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3537, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Same pattern: a null or empty app name triggers a provider lookup on every call until it
        // yields a non-empty value.
        if (TextUtils.isEmpty(this.appName)) {
            ConfigProvider configProvider = getConfigProvider();
            if (configProvider != null) {
                appName = configProvider.getAppName();
            }
        }
        return this.appName;
    }

    public boolean isDebugMode() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3538, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // Not cached, so a change in the provider's debug flag shows up on the next call; with no
        // provider the answer is false.
        ConfigProvider configProvider = getConfigProvider();
        if (configProvider != null) {
            return configProvider.isDebug();
        }
        return false;
    }

    /**
     * LoginWeChatActivity and JFBindWechatActivity fall back to this when no app id was passed in.
     */
    public String getWxLoginAppId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3540, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Returns null while no provider supplies a value, and that null reaches
        // LoginWeChatActivity's WXAPIFactory call.
        if (TextUtils.isEmpty(this.wxLoginAppId)) {
            ConfigProvider configProvider = getConfigProvider();
            if (configProvider != null) {
                wxLoginAppId = configProvider.getWxLoginAppId();
            }
        }
        return this.wxLoginAppId;
    }

    public String getQqAppId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3541, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Retries on each call while the value is empty, the same as the other string getters.
        if (TextUtils.isEmpty(this.qqAppId)) {
            ConfigProvider configProvider = getConfigProvider();
            if (configProvider != null) {
                qqAppId = configProvider.getQqAppId();
            }
        }
        return this.qqAppId;
    }

    public String getBodyEncryptKey() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3542, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // A non-empty key is cached for the life of the instance, so a later change in the
        // provider is never picked up.
        if (TextUtils.isEmpty(this.bodyEncryptKey)) {
            ConfigProvider configProvider = getConfigProvider();
            if (configProvider != null) {
                bodyEncryptKey = configProvider.getBodyEncryptKey();
            }
        }
        return this.bodyEncryptKey;
    }

    /**
     * Looked up again on every call; an exception thrown by the lookup is logged and becomes null,
     * which getBaseUrl treats as having no provider.
     */
    private LoginProvider getBaseUrlProvider() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 3545, this, new Object[0], LoginProvider.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (LoginProvider) patchSettings.payload;
            }
        }
        LoginProvider loginProvider = null;
        try {
            loginProvider = QKServiceManager.getService(LoginProvider.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginProvider;
    }

    private ConfigProvider getConfigProvider() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 3546, this, new Object[0], ConfigProvider.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ConfigProvider) patchSettings.payload;
            }
        }
        ConfigProvider configProvider = null;
        // Same rule as getBaseUrlProvider: an exception yields null rather than propagating.
        try {
            configProvider = QKServiceManager.getService(ConfigProvider.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configProvider;
    }

    public String getCmccAppId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3547, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Same lazy rule as the other app ids: the value is cached once non-empty and asked for
        // again while it is empty.
        if (TextUtils.isEmpty(this.cmccAppId)) {
            ConfigProvider configProvider = getConfigProvider();
            if (configProvider != null) {
                this.cmccAppId = configProvider.getCmccAppId();
            }
        }
        return this.cmccAppId;
    }

    public String getCmccAppKey() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3548, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Follows the same cache-when-non-empty rule as getCmccAppId.
        if (TextUtils.isEmpty(this.cmccAppKey)) {
            ConfigProvider configProvider = getConfigProvider();
            if (configProvider != null) {
                this.cmccAppKey = configProvider.getCmccAppKey();
            }
        }
        return this.cmccAppKey;
    }

    public String getCuccAppId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3549, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Same lazy rule, using the ConfigProvider's value for this field.
        if (TextUtils.isEmpty(this.cuccAppId)) {
            ConfigProvider configProvider = getConfigProvider();
            if (configProvider != null) {
                this.cuccAppId = configProvider.getCuccAppId();
            }
        }
        return this.cuccAppId;
    }

    public String getCuccAppKey() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3550, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Same lazy rule; null is returned while no provider is available.
        if (TextUtils.isEmpty(this.cuccAppKey)) {
            ConfigProvider configProvider = getConfigProvider();
            if (configProvider != null) {
                this.cuccAppKey = configProvider.getCuccAppKey();
            }
        }
        return this.cuccAppKey;
    }
}
