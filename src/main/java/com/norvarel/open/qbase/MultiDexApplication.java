/*
 * Abstract Application base that times startup and wires shared services. In attachBaseContext it
 * marks launch time, installs multidex support and publishes itself through
 * App.setApplicationContext. In onCreate it starts SparkTaskManager, hooks a handler, attaches to
 * QBaseFacade and registers two activity lifecycle listeners. Each method first offers its call to
 * the static sMethodTrampoline and takes its payload or returns early when skipCheck is set and
 * async clear.
 */
package com.norvarel.open.qbase;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.norvarel.framework.core.common.App;
import com.norvarel.open.qbase.applifecycle.AppLifeBroker;
import com.norvarel.open.qbase.sparkreport.ColdStartCallbacks;
import com.norvarel.open.qbase.sparkreport.SparkReporter;
import com.norvarel.open.qbase.sparkreport.task.SparkTaskManager;
import com.norvarel.open.qbase.utils.QBaseFacade;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.lechuan.midu.booster.BoosterMultiDex;

public abstract class MultiDexApplication extends Application {

    public static final String TAG = "MultiDexApplication";

    @Override
    protected void attachBaseContext(Context base) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 5944, (Object)this, new Object[]{base}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Marked before super so the launch time also covers the framework's base attach.
        SparkReporter.markLaunchTime();
        super.attachBaseContext(base);
        SparkReporter.recordStepTime("attach_base_context");
        // Multidex is installed before App.setApplicationContext and before any onCreate work, so
        // everything run from then on can load classes from secondary dex files; API 19 and below
        // take the BoosterMultiDex.b route instead of MultiDex.install.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            BoosterMultiDex.b(base);
        } else {
            MultiDex.install(base);
        }
        App.setApplicationContext(this);
        SparkReporter.recordStepTime("multi_dex");
    }

    @Override
    public void onCreate() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5945, (Object)this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Recorded before super.onCreate, so this mark sits right after the end of
        // attachBaseContext and ahead of any onCreate work.
        SparkReporter.recordStepTime("between_attach_and_create");
        super.onCreate();
        SparkTaskManager.start(this);
        SparkReporter.hookHandler(this);
        attachQBaseFacade(this);
        registerActivityLifecycleCallbacks(new ColdStartCallbacks());
        registerActivityLifecycleCallbacks(AppLifeBroker.getInstance());
    }

    private void attachQBaseFacade(Application context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 5946, (Object)this, new Object[]{context}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        QBaseFacade.attachApplication(context);
    }

    /**
     * Returns the first signature of this app's own package as a char string, or the literal
     * "error" when any Throwable occurs, such as a failed package lookup or an empty signatures
     * array.
     */
    public static String readSign(Context load) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5947, (Object)null, new Object[]{load}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        try {
            String load1 = load.getPackageName();
            // Without GET_SIGNATURES the signatures field is null, which would fall into the catch
            // and give "error".
            PackageInfo packages = load.getPackageManager().getPackageInfo(load1, PackageManager.GET_SIGNATURES);
            String sign = packages.signatures[0].toCharsString();
            // The full signature string goes to the info log on every successful call.
            Logger.i(TAG, "签名: " + sign);

            return sign;
        } catch (Throwable ex) {
            Logger.e(TAG, "出错了:   " + ex.toString());
            return "error";
        }
    }

    /**
     * Shared by this class and all subclasses; while null, every method here runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
}
