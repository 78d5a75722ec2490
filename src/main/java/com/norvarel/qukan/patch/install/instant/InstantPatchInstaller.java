/*
 * Loads a one-dex patch in a new DexClassLoader whose parent is the app's loader, and keeps that
 * loader in PatchInfo. It then instantiates the entry class and writes each returned
 * MethodTrampoline into the static sMethodTrampoline field of the class it names. Uninstall
 * repeats the lookup through the stored loader and clears those fields. Failures inside either
 * step are wrapped in InstallFailedException.
 */
package com.norvarel.qukan.patch.install.instant;

import android.app.Application;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodPatchEntry;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchInfo;
import com.norvarel.qukan.patch.PatchLogger;
import com.norvarel.qukan.patch.install.multidex.InstallFailedException;
import com.norvarel.qukan.patch.install.multidex.PatchInstaller;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Installs a single-dex patch and sets the method trampolines of the hooked classes.
 */
public class InstantPatchInstaller implements PatchInstaller {

    @Override
    public void install(Application app, PatchInfo info) throws InstallFailedException {
        ClassLoader oldClzLoader = app.getBaseContext().getClassLoader();
        List<File> dexFiles = info.getDexFiles();
        // Zero dex files and several dex files are both rejected before any loader is created.
        if (dexFiles == null || dexFiles.size() != 1) {
            throw new InstallFailedException("Support on dex only!!!");
        }
        DexClassLoader clzLoader = new DexClassLoader(dexFiles.get(0).getAbsolutePath(),
                info.getOptimizedDir().getAbsolutePath(), null, oldClzLoader);
        // Stored before the entry class is loaded, so uninstall can still reach this loader even
        // if the steps below fail.
        info.classLoader = clzLoader;

        String entryClz = info.getEntryClass();
        if (TextUtils.isEmpty(entryClz)) {
            // A null or empty entry class name falls back to the fixed default.
            entryClz = DEFAULT_ENTRY_CLASS;
        }
        try {
            Class<?> patchEntryLoader = clzLoader.loadClass(entryClz);
            if (patchEntryLoader == null) {
                throw new InstallFailedException("create class failed!");
            }
            MethodPatchEntry instantClz = (MethodPatchEntry) patchEntryLoader.newInstance();
            List<MethodTrampoline> trampolines = instantClz.getHooked();
            if (trampolines == null || trampolines.isEmpty()) {
                PatchLogger.debug(TAG, "trampolines size is empty!");
                // Thrown so that the catch below turns an empty hook list into
                // InstallFailedException like any other failure.
                throw new RuntimeException("trampolines size is empty!");
            }
            for (MethodTrampoline methodTrampoline : trampolines) {
                String methodClz = methodTrampoline.getHookedClassPath();
                if (TextUtils.isEmpty(methodClz)) {
                    PatchLogger.error(TAG, "methodTrampoline clz " + methodClz);
                    continue;
                }
                // Hooked classes are resolved through the app's own loader, so the field written
                // is the one app code reads.
                Class<?> clz = oldClzLoader.loadClass(methodClz);
                Field field = clz.getDeclaredField("sMethodTrampoline");
                // The null receiver means the field must be static.
                field.set(null, methodTrampoline);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new InstallFailedException(e);
        }
    }

    @Override
    public void uninstall(Application app, PatchInfo info) throws InstallFailedException {
        String entryClz = info.getEntryClass();
        if (TextUtils.isEmpty(entryClz)) {
            entryClz = DEFAULT_ENTRY_CLASS;
        }
        // Falls back to the app loader when no patch loader was stored.
        ClassLoader clzLoader = info.classLoader == null
                ? app.getBaseContext().getClassLoader()
                : info.classLoader;
        try {
            Class<?> patchEntryLoader = clzLoader.loadClass(entryClz);
            if (patchEntryLoader == null) {
                throw new InstallFailedException("create class failed!");
            }
            MethodPatchEntry instantClz = (MethodPatchEntry) patchEntryLoader.newInstance();
            List<MethodTrampoline> trampolines = instantClz.getHooked();
            if (trampolines == null || trampolines.isEmpty()) {
                PatchLogger.debug(TAG, "trampolines size is empty!");
                throw new RuntimeException("trampolines size is empty!");
            }
            for (MethodTrampoline methodTrampoline : trampolines) {
                String methodClz = methodTrampoline.getHookedClassPath();
                if (TextUtils.isEmpty(methodClz)) {
                    PatchLogger.debug(TAG, "methodTrampoline clz " + methodClz);
                    continue;
                }
                // The stored loader has the app loader as its parent and delegates to it first, so
                // this resolves the same hooked class that install wrote to.
                Class<?> clz = clzLoader.loadClass(methodClz);
                Field field = clz.getDeclaredField("sMethodTrampoline");
                // Writing null drops the trampoline that install set.
                field.set(null, null);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            throw new InstallFailedException(e);
        }
    }

    private static final String DEFAULT_ENTRY_CLASS = "com.norvarel.qukan.instant.MethodPatchEntry";

    private static final String TAG = "InstantRunPatchInstaller";
}
