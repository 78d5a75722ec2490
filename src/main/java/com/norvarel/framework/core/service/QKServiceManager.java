/*
 * Keeps a process-wide registry that maps service keys to ServiceCreator objects and returns
 * service implementations on request. The static initializer fills it through
 * registerServiceClass, which stores each interface under its class name from classKey and wraps
 * the implementation name in a DefaultServiceCreator. getService looks up the creator through
 * resolveService and calls create, so a singleton entry returns one cached object and a
 * non-singleton entry returns a new one per call. Every method except loadClass first asks
 * sMethodTrampoline and returns its payload when the result has skipCheck set and async unset.
 */
package com.norvarel.framework.core.service;


import com.norvarel.qukan.patch.PatchSettings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QKServiceManager {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Keys are usually class-name strings. ConcurrentHashMap rejects null keys and values, and
     * checkNotNull catches those earlier with its own message.
     */
    private static final Map<Object, ServiceCreator> serviceCreators = new ConcurrentHashMap<>();

    static {
        // Runs once when the class initializes. loadClass throws on any class absent from the
        // classpath, so one missing name fails the whole static initializer, and later uses of
        // QKServiceManager fail too. The boolean chooses whether the entry caches one instance
        // (true) or builds a new one per lookup (false).
        registerServiceClass(loadClass("com.norvarel.open.common.spi.LoginDialogProvider"),
                loadClass("com.norvarel.account.service.AccountServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.ad.AdLoader"),
                loadClass("com.norvarel.ad.AdServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.qbase.sparkreport.out.TaskHolder"),
                loadClass("com.norvarel.main.application.ColdStartProvider"), false);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.FeatureServiceMarker"),
                loadClass("com.norvarel.main.dialog.timer.TimerDialogServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.main.dialog.user_guide.UserGuideService"),
                loadClass("com.norvarel.main.dialog.user_guide.NewUserGuideServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.gift.GiftProvider"),
                loadClass("com.norvarel.main.gift.GiftServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.privacy.PrivacyService"),
                loadClass("com.norvarel.main.provider.PrivacyServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.FragmentProvider"),
                loadClass("com.norvarel.main.startPage.StartPageServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.message.AccostConfigProvider"),
                loadClass("com.norvarel.notification.diamond.DiamondServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.message.MessageService"),
                loadClass("com.norvarel.notification.spi.MessageServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.message.MessageNavigator"),
                loadClass("com.norvarel.notification.system.MessageSystemServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.qbase.ad.AdInfo"),
                loadClass("com.norvarel.open.common.provider.ADProvider"), false);
        registerServiceClass(loadClass("com.norvarel.open.qbase.QBaseService"),
                loadClass("com.norvarel.open.common.provider.AllsparkProvider"), true);
        registerServiceClass(loadClass("com.norvarel.qu.open.BizBridgeRegisterInterface"),
                loadClass("com.norvarel.open.common.provider.BizBridgeRegisterInterfaceImpl"), false);
        registerServiceClass(loadClass("com.norvarel.platform.datatracker.IDataTrackerProvider"),
                loadClass("com.norvarel.open.common.provider.DataTrackerProvider"), true);
        registerServiceClass(loadClass("com.norvarel.open.biz.login.provider.ConfigProvider"),
                loadClass("com.norvarel.open.common.provider.LoginKitProvider"), true);
        registerServiceClass(loadClass("com.norvarel.open.biz.login.ui.LoginService"),
                loadClass("com.norvarel.open.common.provider.LoginUiBridge"), true);
        registerServiceClass(loadClass("com.norvarel.open.biz.login.ui.LoginConfig"),
                loadClass("com.norvarel.open.common.provider.LoginUiKitProvider"), true);
        registerServiceClass(loadClass("com.norvarel.open.qbase.perf.PerfInfo"),
                loadClass("com.norvarel.open.common.provider.PerfProvider"), false);
        registerServiceClass(loadClass("com.norvarel.open.qbase.share.ShareInfoProvider"),
                loadClass("com.norvarel.open.common.provider.ShareAppIdProvider"), true);
        registerServiceClass(loadClass("com.norvarel.open.qbase.sparkreport.SparkReportConfig"),
                loadClass("com.norvarel.open.common.provider.SparkConfigProvider"), true);
        registerServiceClass(loadClass("com.norvarel.open.qbase.player.PlayerConfig"),
                loadClass("com.norvarel.open.common.provider.VideoPlayerProvider"), true);
        registerServiceClass(loadClass("com.norvarel.open.webcache.CacheInfo"),
                loadClass("com.norvarel.open.common.provider.WebCacheProvider"), false);
        registerServiceClass(loadClass("com.norvarel.open.common.share.ShareService"),
                loadClass("com.norvarel.open.common.share.ShareServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.message.UserInformationService"),
                loadClass("com.norvarel.open.common.spi.message.MessageUserInformationServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.ring.RingService"),
                loadClass("com.norvarel.open.common.spi.ring.RingServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.x5.X5Service"),
                loadClass("com.norvarel.open.common.spi.x5.X5ServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.qbase.abswitch.SwitchManager"),
                loadClass("com.norvarel.open.qbase.abswitch.SwitchManagerImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.qbase.player.PlayerSoService"),
                loadClass("com.norvarel.open.qbase.player.PlayerSoServiceImpl"), false);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.CommonServiceMarker"),
                loadClass("com.norvarel.person.provider.MySerViceImpl"), false);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.user.UserService"),
                loadClass("com.norvarel.person.provider.PersonServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.bridge.IBridgeProvider"),
                loadClass("com.norvarel.qu.open.provider.BridgeProvider"), false);
        registerServiceClass(loadClass("com.norvarel.qu.open.web.qruntime.IQWebProvider"),
                loadClass("com.norvarel.qu.open.provider.QWebViewProvider"), false);
        registerServiceClass(loadClass("com.norvarel.open.common.share.invite.InviteShareService"),
                loadClass("com.norvarel.share.invite.InviteSerViceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.FragmentFactory"),
                loadClass("com.norvarel.task.TaskServiceImpl"), false);

        registerServiceClass(loadClass("com.qukan.media.player.download.IHttpdnsService"),
                loadClass("com.qukan.media.player.download.HttpnsServiceImp"), true);
        registerServiceClass(loadClass("com.qukan.media.player.download.ISupportABService"),
                loadClass("com.qukan.media.player.download.SupportABImpl"), true);

        registerServiceClass(loadClass("com.norvarel.open.common.spi.recharge.RechargeService"),
                loadClass("com.torletor.face.match.recharge.RechargeServiceImpl"), true);
        registerServiceClass(loadClass("com.norvarel.open.common.spi.user.UserCallback"),
                loadClass("com.torletor.face.service.UserServiceImpl"), true);

    }

    public static <T> void register(Object name, ServiceCreator<T> creator) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 730, null, new Object[]{name, creator}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // An empty-string name is rejected like null. Registering the same key again replaces the
        // earlier creator, because put overwrites.
        checkNotNull(name, creator);
        serviceCreators.put(name, creator);
    }

    public static <T> void registerServiceClass(Class<T> name, Class<T> type, boolean singleton) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 733, null, new Object[]{name, type, new Boolean(singleton)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        checkNotNull(name, type);
        // Logs a warning on every registration, including each one made by the static block.
        AppLogger.warn("QKServiceManager.add service key is Class! -> " + name);
        // Only the implementation's name is kept, and the class is looked up by name again when an
        // instance is built. Because the key is the interface name, getService(Interface.class)
        // and getService with that interface's full name reach this same entry.
        register(classKey(name), new DefaultServiceCreator(type.getName(), singleton));
    }


    static Object instantiate(ServiceInfo serviceInfo, Object[] initParams) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4106, 751, null, new Object[]{serviceInfo, initParams}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return patchResult.payload;
            }
        }

        try {
            // initParams are not used. With hasInstance set, the stored instance is returned as
            // is, even when it is null. Otherwise each call builds a new object through the
            // no-argument constructor, and a null serviceClass or a missing constructor ends in
            // the catch.
            return serviceInfo.hasInstance ? serviceInfo.instance : serviceInfo.serviceClass.newInstance();
        } catch (Exception e) {
            // The thrown exception carries only this fixed message.
            throw new IllegalArgumentException("Can't initialize class, please check if it has been registered");
        }
    }

    /**
     * To get implement of service, we must register it first, or we can't get it
     *
     * @param name service's class's name
     * @param <T>  object type
     */
    @NonNull
    public static <T> T getService(Object name) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 743, null, new Object[]{name}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (T) patchResult.payload;
            }
        }

        // Passes no extra arguments, so the creator receives an empty params array. An
        // unregistered name ends in an IllegalStateException from resolveService, never in null.
        return resolveService(name);
    }

    /**
     * To get implement of service, we must register it first, or we can't get it
     *
     * @param serviceClass service class
     * @param <T>          object type
     */
    @NonNull
    public static <T> T getService(Class<T> serviceClass) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 745, null, new Object[]{serviceClass}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (T) patchResult.payload;
            }
        }

        checkNotNull(serviceClass);
        // Logs a warning on every lookup made with a Class.
        AppLogger.warn("QKServiceManager.get service key is Class! -> " + serviceClass);
        // classKey returns Object, so this call resolves to getService(Object) with the class's
        // name rather than recursing into this overload. For example, Foo.class becomes the string
        // from Foo.class.getName().
        return getService(classKey(serviceClass));
    }

    @NonNull
    private static <T> T resolveService(Object name, Object... params) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(138, 747, null, new Object[]{name, params}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (T) patchResult.payload;
            }
        }

        checkNotNull(name);
        try {
            // Lookup uses equals on the key, so a String key must match the registered class name
            // exactly.
            ServiceCreator creator = serviceCreators.get(name);
            if (creator == null) {
                throw new IllegalStateException("Cannot get Service " + name + ", get serviceCreator failed!");
            }

            // Singleton handling lives in the creator, not here. A DefaultServiceCreator
            // registered with singleton true returns the same object on every call.
            return (T) creator.create(params);
        } catch (Throwable e) {
            // Every failure, including the missing-creator case above, is printed and rethrown as
            // a new IllegalStateException naming only the key. Callers never see the creator's own
            // exception type.
            ThrowableExtension.printStackTrace(e);
            throw new IllegalStateException("Cannot get Service " + name);
        }
    }

    private static void checkNotNull(Object... params) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(138, 748, null, new Object[]{params}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // An empty argument list also counts as a failure, so callers must pass at least one
        // value.
        if ((params == null) || (params.length <= 0)) {
            throw new NullPointerException("QKServiceManager.checkNotNull input params cannot be Null!");
        }

        for (Object value : params) {
            if (value == null) {
                throw new NullPointerException("QKServiceManager.checkNotNull input params cannot be Null!");
            }

            // Empty strings are treated like null. For example, checkNotNull("", creator) throws,
            // which keeps blank names out of the registry.
            if (String.class.isInstance(value) && TextUtils.isEmpty((String) value)) {
                throw new NullPointerException("QKServiceManager.checkNotNull input params cannot be Null!");
            }
        }
    }

    private static Object classKey(Class serviceClass) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 749, null, new Object[]{serviceClass}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return patchResult.payload;
            }
        }

        // Uses the binary name, so nested classes appear as Outer$Inner, and string lookups must
        // use that form.
        return serviceClass.getName();
    }

    public static Class loadClass(String className) {
        try {
            // Class.forName(String) also initializes the class it finds, so that class's static
            // initializer runs during QKServiceManager's own initialization.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Turns the checked exception into an unchecked one, so the static block can call
            // loadClass without a try. This method has no trampoline check.
            throw new RuntimeException(e);
        }
    }
}
