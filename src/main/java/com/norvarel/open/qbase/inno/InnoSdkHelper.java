/*
 * Starts the InnoMain SDK with channel, member ID and OAID values, then caches the open ID,
 * new-user flag and remark that the SDK hands back and passes them to callbacks. All state lives
 * in static fields shared by every caller. getSdkInfo, getInfo and getTuid read through
 * appContext, so start must run first. Every method first offers its call to sMethodTrampoline.
 * When the returned PatchSettings has skipCheck set and async clear, its payload (or nothing, for
 * void methods) replaces the method body.
 */
package com.norvarel.open.qbase.inno;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosdk.pb.Option;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.utils.QBaseFacade;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class InnoSdkHelper {

    /**
     * Last values delivered by the SDK's getOpenid. They stay null or zero until then, and
     * notifyCallback reads them for every callback.
     */
    private static String openId;
    private static int isNewUser;
    private static String remark;
    /**
     * Refreshed on every start call, even after the SDK is started. It is null before the first
     * call, and that null is what the load methods would pass on.
     */
    private static Context appContext;
    /**
     * Cleared just before startInno and set once an open ID arrives.
     */
    private static final AtomicBoolean openIdReady = new AtomicBoolean(false);

    public static MethodTrampoline sMethodTrampoline;

    public static void start(@NonNull Context context, @Nullable String memberId, @Nullable final OpenIdCallback callback, InnoMain.SubChannelReturn innoCallback) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(9, 6057, null, new Object[]{context, memberId, callback, innoCallback}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        appContext = context.getApplicationContext();
        // started is read and then set. A call that finds it already true only refreshes
        // appContext, and the callback and innoCallback it passes are not registered.
        if (!started.get()) {
            started.set(true);
            openIdReady.set(false);
            InnoMain.setJSReturnCallback(innoCallback);
            InnoMain.setValueMap("ch", AppUtil.getChannel(appContext));
            // memberId is nullable and is stored under "member_id" as given.
            InnoMain.setValueMap("member_id", memberId);
            InnoMain.setValueMap("oaid", JFIdentifierManager.getInstance().getOaid());
            Option option = new Option();
            option.setbReportJSData(true);
            InnoMain.startInno(appContext, QBaseFacade.getAppSecret(), option, new InnoMain.CallBack() {
                // The anonymous callback has its own trampoline field, separate from the outer
                // class's sMethodTrampoline.
                public static MethodTrampoline sMethodTrampoline;

                @Override // com.sylelix.innosdk.pb.InnoMain.CallBack
                public void getOpenid(String openId, int isNew, String remark) {
                    if (sMethodTrampoline != null) {
                        PatchSettings execute = sMethodTrampoline.invoke(1, 6067, this, new Object[]{openId, new Integer(isNew), remark}, Void.TYPE);
                        if (execute.skipCheck && !execute.async) {
                            return;
                        }
                    }
                    Logger.debug("jdoe", "openId = " + openId);
                    Logger.debug("Push", "openId = " + openId + ", isNew = " + isNew + ",remark = " + remark);
                    // The values are stored and openIdReady is set before any callback runs, so
                    // notifyCallback passes on this delivery's values.
                    InnoSdkHelper.openId = openId;
                    InnoSdkHelper.isNewUser = isNew;
                    InnoSdkHelper.remark = remark;
                    InnoSdkHelper.openIdReady.set(true);
                    InnoSdkHelper.notifyCallback(callback);
                    // Each queued callback is notified once, after the one given to start. The
                    // list is then cleared so a later delivery does not notify them again.
                    for (OpenIdCallback openIdCallback : InnoSdkHelper.pendingCallbacks) {
                        InnoSdkHelper.notifyCallback(openIdCallback);
                    }
                    InnoSdkHelper.pendingCallbacks.clear();
                    // The OAID is read again at this point and sent with action "oaid" through
                    // changeValueMap.
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("action", "oaid");
                    hashMap.put("oaid", JFIdentifierManager.getInstance().getOaid());
                    InnoMain.changeValueMap(hashMap);
                }
            });
        }
    }

    /**
     * Returns whatever InnoMain.loadInfo gives for appContext, so the result depends on start
     * having run.
     */
    @Nullable
    public static String getSdkInfo() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(9, 6059, null, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return InnoMain.loadInfo(appContext);
    }

    public static String getInfo() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(9, 6061, null, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return InnoMain.loadInfo(appContext);
    }

    @Nullable
    public static String getTuid() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(9, 6062, null, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return InnoMain.loadTuid(appContext);
    }

    /**
     * A null callback is skipped. isNewUser is delivered as the interface's type argument.
     */
    private static void notifyCallback(OpenIdCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(10, 6065, null, new Object[]{callback}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        if (callback != null) {
            callback.onOpenId(openId, isNewUser, remark);
        }
    }

    private static final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Wrapped with Collections.synchronizedList so single add, read and clear calls are
     * synchronized on the list.
     */
    private static final List<OpenIdCallback> pendingCallbacks = Collections.synchronizedList(new ArrayList<>());

    /**
     * Receives the open ID, the SDK's isNew integer and the remark exactly as stored.
     */
    public interface OpenIdCallback {
        void onOpenId(String openId, int type, String remark);
    }
}
