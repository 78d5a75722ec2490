/*
 * Registers the JavaScript bridge API handlers with JSApiResolver before a WebView uses them, and
 * logs how long each stage takes. registerBridgeBeforeUse calls initJSApiResolver. The first part
 * of initJSApiResolver runs only while the resolver reports itself uninitialized: it registers the
 * common API classes, then the business layer's one-time APIs from the service found through
 * QKServiceManager. The second part runs on every call and registers the Cpc self APIs and the
 * business layer's per-entry APIs.
 */
package com.norvarel.qu.open;

import android.util.Log;

import com.norvarel.bridge.api.AbstractApi;
import com.norvarel.bridge.api.BasicApi;
import com.norvarel.bridge.api.ClipboardApi;
import com.norvarel.bridge.api.CocosApi;
import com.norvarel.bridge.api.CpcCommonApi;
import com.norvarel.bridge.api.CuLogApi;
import com.norvarel.bridge.api.GameApi;
import com.norvarel.bridge.api.MultimediaApi;
import com.norvarel.bridge.api.StepCounterApi;
import com.norvarel.bridge.api.StorageApi;
import com.norvarel.bridge.api.TrackerSdkApi;
import com.norvarel.bridge.api.UIApi;
import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.qu.open.web.bridge.basic.BridgeRegisterHelper;
import com.norvarel.qu.open.web.bridge.basic.CommonUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * @describe JSApi 注册帮助类
 */
public class BridgeHelper implements BridgeRegisterHelper {
    /**
     * Cached business-layer registrar. It stays null while no service has been found, so the
     * lookup is retried on the next call.
     */
    private static BizBridgeRegisterInterface bizBridgeRegisterInterface;
    /**
     * Timestamp in milliseconds of the previous printTime call. A value of 0 means there has been
     * none yet, which makes the first logged distance 0.
     */
    private static long currentTime = 0;
    private static long distance = 0;
    /**
     * When set, each method hands its call to this first. If the returned settings have skipCheck
     * true and async false, the method returns at once, with the payload where it returns a value,
     * and skips its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static BizBridgeRegisterInterface getBizBridgeRegisterInterface() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(0x9, 8582, null, new Object[0], BizBridgeRegisterInterface.class);
            if (settings.skipCheck && !settings.async) {
                return (BizBridgeRegisterInterface) settings.payload;
            }
        }
        // Any exception from the service lookup is swallowed, which leaves the field null so the
        // method returns null.
        try {
            if (bizBridgeRegisterInterface == null) {
                bizBridgeRegisterInterface = QKServiceManager.getService(BizBridgeRegisterInterface.class);
            }
        } catch (Exception e) {

        }
        return bizBridgeRegisterInterface;
    }

    public static void initJSApiResolver() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(0x9, 8583, null, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (!JSApiResolver.isInitialized()) {
            printTime("commonApiRegister start");
            JSApiResolver.initDeclaredMethods(IH5LocaleBridge.class);
            JSApiResolver.registerApiHandler(BasicApi.class);
            JSApiResolver.registerApiHandler(AbstractApi.class);
            //通用api注册
            JSApiResolver.registerApiHandler(UIApi.class);
            JSApiResolver.registerApiHandler(StorageApi.class);
            JSApiResolver.registerApiHandler(ClipboardApi.class);
            // The only handler here that is registered with an extra name argument.
            JSApiResolver.registerApiHandler(TrackerSdkApi.class, "datatracker");
            JSApiResolver.registerApiHandler(GameApi.class);
            JSApiResolver.registerApiHandler(StepCounterApi.class);
            JSApiResolver.registerApiHandler(CuLogApi.class);
            JSApiResolver.registerApiHandler(CpcCommonApi.class);
            JSApiResolver.registerApiHandler(CocosApi.class);
            JSApiResolver.registerApiHandler(QAppApi.class);
            JSApiResolver.registerApiHandler(MultimediaApi.class);
            printTime("commonApiRegister end");
            BizBridgeRegisterInterface bizBridgeRegisterInterface = getBizBridgeRegisterInterface();
            if (bizBridgeRegisterInterface != null) {
                printTime("bizApiRegister start");
                bizBridgeRegisterInterface.registerOnceWhenEnterWebView();
                printTime("bizApiRegister end");
            }

            // The flag is set only after every registration in this block has run, so an exception
            // thrown above leaves it false and the next call repeats the block.
            JSApiResolver.setInitialized(true);
        }

        // Runs on every call, even after initialization, and is followed by the per-entry business
        // APIs.
        printTime("cpcApiRegister start");
        CommonUtil.registerCpcSelfApi(QApp.get().getContext());
        printTime("cpcApiRegister end");

        BizBridgeRegisterInterface bizBridgeRegisterInterface = getBizBridgeRegisterInterface();

        if (bizBridgeRegisterInterface != null) {
            printTime("bizApiRegisterEveryTime start");
            bizBridgeRegisterInterface.registerEveryTimeWhenEnterWebView();
            printTime("bizApiRegisterEveryTime end");
        }

    }

    @Override
    public void registerBridgeBeforeUse() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(0x1, 8584, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        initJSApiResolver();
    }

    private static void printTime(String tag) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(0xa, 8585, null, new Object[]{tag}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        long cur = System.currentTimeMillis();
        // distance is the time in milliseconds since the previous printTime call, whatever its
        // tag. With currentTime 1000 and cur 1250 it logs 250, so an end line shows its own
        // stage's duration.
        distance = currentTime != 0 ? cur - currentTime : 0;
        currentTime = cur;
        Log.d("QRuntime " + tag, " ---- " + currentTime + " --- " + distance);
    }
}
