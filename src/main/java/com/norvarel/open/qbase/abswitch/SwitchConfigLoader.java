/*
 * Fetches feature-switch configuration over HTTP and applies it to the SwitchManager service. The
 * public entry points chain: fetchConfig supplies an empty extra, fetchConfigWithExtra supplies
 * the callback from QBaseFacade.getAbSwitch(), and fetchConfigWithCallback builds the query and
 * issues a GET to the flags endpoint. The response is parsed into a QkHttpResult wrapping an
 * AppConfigModel. On code 0 with data, features and A/B test ids are pushed into the SwitchManager
 * and AbSwitchFlags.saveFlags() runs. Each method, including those of the anonymous handler and
 * type, consults its class's static sMethodTrampoline first.
 */
package com.norvarel.open.qbase.abswitch;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.AbstractNapiModule;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.handler.StringResponseHandler;
import com.norvarel.open.qbase.abswitch.model.AppConfigModel;
import com.norvarel.open.qbase.account.UserSessionManager;
import com.norvarel.open.qbase.qkhttp.QkHttpResult;
import com.norvarel.open.qbase.utils.QBaseFacade;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SwitchConfigLoader {

    /**
     * Chosen once when the class initialises, so changing debug mode later does not change the
     * host this loader uses.
     */
    private static final String baseUrl = QBaseFacade.isDebugMode() ? "https://flag-config-qa.example/"
            : "https://flag-platform.example/";

    /**
     * Derived from baseUrl at the same moment; it is the only endpoint this class requests.
     */
    private static final String flagsUrl = baseUrl + "v1/getFlags";

    public static void fetchConfig(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5949, (Object) null, new Object[]{context}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // An empty extra means buildQueryParams adds no extra parameter.
        fetchConfigWithExtra(context, "");
    }

    public static void fetchConfigWithExtra(Context context, String extra) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5950, (Object) null, new Object[]{context, extra}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // A null callback from the facade is tolerated, because every handler path checks it
        // before use.
        fetchConfigWithCallback(context, extra, QBaseFacade.getAbSwitch());
    }

    public static void fetchConfigWithCallback(Context context, String extra, ConfigCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5951, (Object) null, new Object[]{context, extra, callback}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Parameters are built on the caller's thread before the request is handed to
        // AbstractNapiModule; a null context yields an empty list, and the request is still sent.
        List<NameValueUtils.NameValuePair> params = buildQueryParams(context, extra);

        // The anonymous handler captures callback, so each fetch reports to the callback it was
        // given.
        AbstractNapiModule.getInstance().executeMethod(Method.Get, flagsUrl, null, params, new StringResponseHandler() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onSuccess(@Nullable HttpRequest request, int statusCode, String data) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5953, (Object) this, new Object[]{request, statusCode, data}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                // Generic type arguments are erased at runtime, so this hand-built
                // ParameterizedType describes QkHttpResult<AppConfigModel> for JSONUtils.fromJson,
                // letting the data field be read as AppConfigModel.
                ParameterizedType type = new ParameterizedType() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public Type[] getActualTypeArguments() {
                        if (sMethodTrampoline != null) {
                            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5956, (Object) this, new Object[0], Type[].class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return (Type[]) patchSettings.payload;
                            }
                        }

                        return new Class[]{AppConfigModel.class};
                    }

                    @Override
                    public Type getRawType() {
                        if (sMethodTrampoline != null) {
                            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5957, (Object) this, new Object[0], Type.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return (Type) patchSettings.payload;
                            }
                        }

                        return QkHttpResult.class;
                    }

                    @Override
                    public Type getOwnerType() {
                        if (sMethodTrampoline != null) {
                            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5958, (Object) this, new Object[0], Type.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return (Type) patchSettings.payload;
                            }
                        }

                        // A null owner type marks QkHttpResult as a top-level class rather than a
                        // nested one.
                        return null;
                    }
                };

                // Stays null unless the response passes the check below, and onLoaded is then
                // called with null.
                AppConfigModel model = null;
                QkHttpResult<AppConfigModel> result = (QkHttpResult<AppConfigModel>) JSONUtils.fromJson(data, type);
                // A usable response needs a parsed result, code 0 and non-null data; for example,
                // code 1 or a missing data field skips every update, and the current switches stay
                // as they were.
                if (result != null && result.code == 0 && result.data != null) {
                    model = result.data;
                    // Resolves the registered SwitchManager implementation; SwitchManagerImpl
                    // declares itself as the singleton for this API.
                    SwitchManager manager = QKServiceManager.getService(SwitchManager.class);
                    // Features and test ids are applied independently, so a response missing one
                    // of them still updates the other.
                    if (result.data.features != null) {
                        manager.updateSwitches(result.data.features);
                    }
                    if (result.data.abResult != null) {
                        manager.setTestIds(result.data.abResult.testIds);
                    }
                    // Runs only for a usable response, after both updates.
                    AbSwitchFlags.saveFlags();
                }

                // onLoaded also signals a rejected response, with a null model, so callers must
                // check the model instead of relying on onError.
                if (callback != null) {
                    callback.onLoaded(model);
                }
            }

            @Override
            public void onFailed(@Nullable HttpRequest request, String data, Throwable error) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5954, (Object) this, new Object[]{request, data, error}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                // HTTP failure and cancellation both end in onError with no detail; the data and
                // error arguments are not passed on.
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onCancel(@Nullable HttpRequest request) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5955, (Object) this, new Object[]{request}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Builds the query in a fixed order: common parameters first, then app, user, device and
     * version fields, the optional extra, and finally use_ab.
     */
    private static List<NameValueUtils.NameValuePair> buildQueryParams(Context context, String extra) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 5952, (Object) null, new Object[]{context, extra}, List.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (List) patchSettings.payload;
            }
        }

        List<NameValueUtils.NameValuePair> params = new ArrayList<>();
        // Without a context no device fields can be read, so an empty list is returned, and even
        // the common parameters are left out.
        if (context == null) {
            return params;
        }
        List<NameValueUtils.NameValuePair> commonParams = QBaseFacade.getCommonParams();
        // A null common list is skipped, leaving only the fields added below.
        if (commonParams != null) {
            params.addAll(commonParams);
        }
        params.add(new NameValueUtils.NameValuePair("app_id", QBaseFacade.getFlagAppId()));
        params.add(new NameValueUtils.NameValuePair("token", UserSessionManager.getToken()));
        params.add(new NameValueUtils.NameValuePair("os", "android"));
        params.add(new NameValueUtils.NameValuePair("tkid", InnoMain.loadInfo(context)));
        params.add(new NameValueUtils.NameValuePair("tuid", InnoMain.loadTuid(context)));
        // Concatenating with an empty string turns each value into text; a null version name would
        // be sent as the four-letter string null.
        params.add(new NameValueUtils.NameValuePair("version", AppUtil.getVersionCode() + ""));
        params.add(new NameValueUtils.NameValuePair("version_name", AppUtil.getVersionName() + ""));
        params.add(new NameValueUtils.NameValuePair("device_code", DeviceUtil.getDeviceId(context)));
        params.add(new NameValueUtils.NameValuePair("dtu", AppUtil.getChannel(context)));
        params.add(new NameValueUtils.NameValuePair("department_id", QBaseFacade.getDepartmentId()));
        params.add(new NameValueUtils.NameValuePair("biz_app_name", QBaseFacade.getBizAppName()));
        params.add(new NameValueUtils.NameValuePair("os_version", DeviceUtil.getOsVersion()));
        params.add(new NameValueUtils.NameValuePair("device_model", DeviceUtil.getModel()));
        params.add(new NameValueUtils.NameValuePair("device_manu", DeviceUtil.getManufacturer()));
        params.add(new NameValueUtils.NameValuePair("device_brand", DeviceUtil.getBrand()));
        params.add(new NameValueUtils.NameValuePair("android_id", DeviceUtil.getAndroidId(context)));
        // TextUtils.isEmpty covers both null and "", so fetchConfig's empty extra sends no extra
        // parameter.
        if (!TextUtils.isEmpty(extra)) {
            params.add(new NameValueUtils.NameValuePair("extra", extra));
        }
        // Always sent as 1, after every other parameter.
        params.add(new NameValueUtils.NameValuePair("use_ab", "1"));

        return params;
    }

    /**
     * Static and shared; while null, each method of this class runs its own body, and the
     * anonymous handler and type check their own separate fields.
     */
    public static MethodTrampoline sMethodTrampoline;
}
