/*
 * Patches the app's own PathClassLoader in place. install prepends the patch dex files with the
 * MultiDexCompat injector for the running SDK, adds the native library directory with an
 * SDK-matched NativeLibraryPatcher, then runs an optional static entry method. If the entry step
 * throws, uninstallPatch removes the leading dex elements and native entries again, which relies
 * on the patch still being at the front of those arrays. Standalone uninstall is not supported.
 */
package com.norvarel.qukan.patch.install.multidex;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.qukan.patch.PatchInfo;
import com.norvarel.qukan.patch.PatchLogger;
import com.norvarel.qukan.patch.utils.ReflectUtils;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class MultiDexPatchInstaller implements PatchInstaller {

    @Override
    public void install(Application app, PatchInfo patch) throws InstallFailedException {
        // A null patch is ignored without an error.
        if (patch == null) {
            return;
        }
        // The cast and the lookup run before the first try, so their exceptions are not wrapped.
        PathClassLoader parentLoader = (PathClassLoader) app.getBaseContext().getClassLoader();
        PatchLogger.debug(TAG, "install patch " + patch);
        ClassLoader patchAppClzLoader = null;
        try {
            patchAppClzLoader = installPatch(app, parentLoader, patch);
        } catch (Throwable e) {
            // Only a failure of the entry step below leads to removal; a failure here is just
            // wrapped.
            throw new InstallFailedException(e);
        }
        try {
            PatchLogger.debug(TAG, "prepare launchPatchEntry patch " + patch);
            launchPatchEntry(app, patchAppClzLoader, patch);
            PatchLogger.debug(TAG, "after launchPatchEntry patch " + patch);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                PatchLogger.debug(TAG, "prepare uninstallDexAndLib patch " + patch);
                uninstallPatch(app, parentLoader, patch);
                PatchLogger.debug(TAG, "after uninstallDexAndLib patch " + patch);
            } catch (Throwable e2) {
                e2.printStackTrace();
                // When removal also fails, its exception is the one thrown, and the entry failure
                // is only printed.
                throw new InstallFailedException(e2);
            }
            // Removal succeeded, so the entry failure is reported.
            throw new InstallFailedException(e);
        }
    }

    @Override
    public void uninstall(Application app, PatchInfo info) throws InstallFailedException {
        throw new InstallFailedException("Not support now!!!");
    }

    /**
     * @return 新增Dex及native所在的ClassLoader
     */
    protected ClassLoader installPatch(Application app, PathClassLoader parentLoader, PatchInfo patch) throws Throwable {
        File oDir = patch.getOptimizedDir();
        List<File> dexFiles = patch.getDexFiles();
        PatchLogger.debug(TAG, "install patch dex " + dexFiles);
        if (dexFiles != null && !dexFiles.isEmpty()) {
            // SDK 24 and above, including O and P, use the Api24 injector. 23 uses Api23, 19 to 22
            // use Api19, 14 to 18 use Api14, and lower levels throw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                MultiDexCompat.Api24Injector.inject(parentLoader, dexFiles, oDir);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MultiDexCompat.Api24Injector.inject(parentLoader, dexFiles, oDir);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MultiDexCompat.Api24Injector.inject(parentLoader, dexFiles, oDir);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MultiDexCompat.Api23Injector.inject(parentLoader, dexFiles, oDir);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MultiDexCompat.Api19Injector.inject(parentLoader, dexFiles, oDir);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                MultiDexCompat.Api14Injector.inject(parentLoader, dexFiles, oDir);
            } else {
                throw new InstallFailedException("不支持当前版本:" + Build.VERSION.SDK_INT + "!");
            }
            PatchLogger.debug(TAG, "install patch dex " + dexFiles + " success!");
        }

        File nativeLibDir = patch.getNativeLibDir();
        if (nativeLibDir == null) {
            // Without a native directory the patch is dex-only and complete.
            return parentLoader;
        }
        PatchLogger.debug(TAG, "install patch so " + nativeLibDir);
        // Native patching fails on SDK 28 and above; the already injected dex files are removed first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //Android 9
            if (dexFiles != null && !dexFiles.isEmpty()) {
                Field pathListField = ReflectUtils.findField(parentLoader, "pathList");
                Object dexPathList = pathListField.get(parentLoader);
                // Removes exactly as many front elements as dex files were prepended: 2 dex files
                // remove dexElements[0] and [1].
                ReflectUtils.removeFirstArrayItems(dexPathList, "dexElements", dexFiles.size());
            }
            throw new InstallFailedException("只支持8.1及其以下版本");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // O and O_MR1 use the minimal patcher, N the defining-context one, M the
            // exception-tracking one, and 14 to 22 the simple one.
            NativeLibraryPatcher.MinimalNativePatcher.inject(parentLoader, nativeLibDir);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NativeLibraryPatcher.DefiningContextNativePatcher.inject(parentLoader, nativeLibDir);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NativeLibraryPatcher.ExceptionTrackingNativePatcher.inject(parentLoader, nativeLibDir);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            NativeLibraryPatcher.SimpleNativePatcher.inject(parentLoader, nativeLibDir);
        } else {
            throw new InstallFailedException("只支持4.0及其以上版本");
        }

        PatchLogger.debug(TAG, "install patch nativeLib " + nativeLibDir + " success!");

        // Always the loader passed in, because the patch was inserted into it rather than into a
        // new loader.
        return parentLoader;
    }

    /**
     * Reverses installPatch by trimming the front of the loader's arrays, so nothing else may have
     * been prepended since.
     */
    protected void uninstallPatch(Application app, ClassLoader parentLoader, PatchInfo patch) throws Throwable {
        PatchLogger.debug(TAG, "uninstallDexAndLib patch " + patch);
        List<File> dexFiles = patch.getDexFiles();
        PatchLogger.debug(TAG, "uninstallDexAndLib patch " + patch + " -> dex " + dexFiles);
        if (dexFiles != null && !dexFiles.isEmpty()) {
            int count = dexFiles.size();
            Field pathListField = ReflectUtils.findField(parentLoader, "pathList");
            Object dexPathList = pathListField.get(parentLoader);
            ReflectUtils.removeFirstArrayItems(dexPathList, "dexElements", count);
        } else {
            // A patch without dex files cannot be rolled back here, even if only native code was
            // added.
            throw new InstallFailedException("Uninstall Dex Failed!");
        }

        File nativeLibDir = patch.getNativeLibDir();
        if (nativeLibDir != null) {
            PatchLogger.debug(TAG, "uninstallDexAndLib patch " + patch + " -> NativeLib " + nativeLibDir);
            Field pathListField = ReflectUtils.findField(parentLoader, "pathList");
            Object dexPathList = pathListField.get(parentLoader);
            // The first native library entry (the patch one) is removed, and the path element array is also
            // cut on SDK 23 and above.
            ReflectUtils.removeFirstArrayItems(dexPathList, "nativeLibraryDirectories", 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ReflectUtils.removeFirstArrayItems(dexPathList, "nativeLibraryPathElements", 1);
            }
        }

    }

    /**
     * 运行PatchEntry类的入口类
     *
     * @param parentLoader 父ClassLoader
     */
    protected void launchPatchEntry(Application app, ClassLoader parentLoader, PatchInfo patch) throws
            ClassNotFoundException, NoSuchMethodException, java.lang.reflect.InvocationTargetException,
            IllegalAccessException {
        // An empty class name skips this step entirely. An empty method name loads the class
        // without calling anything.
        String clz = patch.getEntryClass();
        String method = patch.getEntryMethod();
        PatchLogger.debug(TAG, "patch: " + patch + "，launchPatchEntry class " + clz + ", method " + method);
        if (!TextUtils.isEmpty(clz)) {
            Class<?> clzLoader = parentLoader.loadClass(clz);
            if (!TextUtils.isEmpty(method)) {
                // The method must take exactly one Application parameter, and the null receiver
                // requires it to be static.
                Method launch = clzLoader.getDeclaredMethod(patch.getEntryMethod(), Application.class);
                launch.invoke(null, app);
            }
        }
    }

    private static final String TAG = "MultiDexPatchInstaller";
}
