/*
 * Adds one native-library directory to a class loader's pathList object by reflection, with four
 * nested variants for different layouts of that object. Each inject reads the loader's pathList
 * field and hands the directory to its nativeLibraryDirectories field. All but SimpleNativePatcher
 * also build path elements through the pathList's own makePathElements overload and hand them to
 * the nativeLibraryPathElements array field. Nothing here checks which layout is present, so the
 * caller must pick the variant that fits the running platform. Two variants also log the
 * IOExceptions that makePathElements reports and merge them into the loader's
 * dexElementsSuppressedExceptions.
 */
package com.norvarel.qukan.patch.install.multidex;

import android.util.Log;

import com.norvarel.qukan.patch.utils.ReflectUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 向ClassLoader的DexPathList注入so目录，按不同的DexPathList结构分别实现
 */
class NativeLibraryPatcher {
    /**
     * makePathElements(List) 形式的DexPathList
     */
    static final class MinimalNativePatcher {
        /**
         * This variant uses the one-argument overload, which takes no exception list, so nothing
         * is merged into dexElementsSuppressedExceptions.
         */
        static void inject(ClassLoader classLoader, File nativeLibraryDirectory) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException, NoSuchMethodException {
            Object pathList = ReflectUtils.findField(classLoader, "pathList").get(classLoader);
            File[] nativeLibraryDirectories = new File[]{nativeLibraryDirectory};
            ReflectUtils.prependToListField(pathList, "nativeLibraryDirectories", nativeLibraryDirectories);
            // The elements are built from the same single directory by the pathList itself, so
            // their runtime type fits the nativeLibraryPathElements array they are handed to.
            ReflectUtils.prependToArrayField(pathList, "nativeLibraryPathElements", makeDexElements(pathList, Collections.singletonList(nativeLibraryDirectory)));
        }

        /**
         * Looks up makePathElements(List) on the pathList instance and invokes it. A
         * NoSuchMethodException means this overload is absent, and an InvocationTargetException
         * wraps whatever that method threw.
         */
        private static Object[] makeDexElements(Object dexPathList, List<File> files) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
            return (Object[]) ReflectUtils.findMethod(dexPathList, "makePathElements", new Class[]{List.class}).invoke(dexPathList, new Object[]{files});
        }
    }

    /**
     * makePathElements(List, List, ClassLoader) 形式的DexPathList
     */
    static final class DefiningContextNativePatcher {
        static void inject(ClassLoader classLoader, File nativeLibraryDirectory) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException, NoSuchMethodException {
            Object pathList = ReflectUtils.findField(classLoader, "pathList").get(classLoader);
            File[] nativeLibraryDirectories = new File[]{nativeLibraryDirectory};
            ReflectUtils.prependToListField(pathList, "nativeLibraryDirectories", nativeLibraryDirectories);
            // definingContext is read from the pathList and passed through, so the three-argument
            // overload gets the loader that owns this path list.
            ClassLoader definingContext = (ClassLoader) ReflectUtils.getFieldValue(pathList, "definingContext");
            // makePathElements fills this list with the IOExceptions it swallows. If it stays
            // empty, the merge block below is skipped.
            List<IOException> suppressedExceptions = new ArrayList();
            Object[] elements = makeDexElements(pathList, Collections.singletonList(nativeLibraryDirectory), suppressedExceptions, definingContext);
            ReflectUtils.prependToArrayField(pathList, "nativeLibraryPathElements", elements);
            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    Log.w("So_Compat", "Exception in makeDexElement", e);
                }
                Field suppressedExceptionsField = ReflectUtils.findField(classLoader, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(classLoader);
                if (dexElementsSuppressedExceptions == null) {
                    // If the loader has no earlier array, the new exceptions alone become it. For
                    // example, two suppressed exceptions give an array of length 2.
                    dexElementsSuppressedExceptions = suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
                } else {
                    // New exceptions come first, then the existing ones. With 2 new and 3 old,
                    // combined has length 5, with indices 0-1 new and 2-4 old.
                    IOException[] combined = new IOException[(suppressedExceptions.size() + dexElementsSuppressedExceptions.length)];
                    // toArray fills from index 0. Because the array is larger, it also writes null
                    // at the slot just after the last copied element, and the arraycopy below
                    // overwrites that slot.
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedExceptions.size(), dexElementsSuppressedExceptions.length);
                    dexElementsSuppressedExceptions = combined;
                }
                // The merged array replaces the loader's field, so the earlier exceptions are kept
                // behind the new ones.
                suppressedExceptionsField.set(classLoader, dexElementsSuppressedExceptions);
            }
        }

        private static Object[] makeDexElements(Object dexPathList, List<File> files, List<IOException> suppressedExceptions, ClassLoader definingContext) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
            return (Object[]) ReflectUtils.findMethod(dexPathList, "makePathElements", new Class[]{List.class, List.class, ClassLoader.class}).invoke(dexPathList, new Object[]{files, suppressedExceptions, definingContext});
        }
    }

    /**
     * makePathElements(List, File, List) 形式的DexPathList
     */
    static final class ExceptionTrackingNativePatcher {
        /**
         * Same steps and merge as DefiningContextNativePatcher.inject, except that no
         * definingContext is read and the (List, File, List) overload builds the elements.
         */
        static void inject(ClassLoader classLoader, File nativeLibraryDirectory) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException, NoSuchMethodException {
            Object pathList = ReflectUtils.findField(classLoader, "pathList").get(classLoader);
            File[] nativeLibraryDirectories = new File[]{nativeLibraryDirectory};
            ReflectUtils.prependToListField(pathList, "nativeLibraryDirectories", nativeLibraryDirectories);
            List<IOException> suppressedExceptions = new ArrayList();
            Object[] elements = makeDexElements(pathList, Collections.singletonList(nativeLibraryDirectory), suppressedExceptions);
            ReflectUtils.prependToArrayField(pathList, "nativeLibraryPathElements", elements);
            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    Log.w("So_Compat", "Exception in makeDexElement", e);
                }
                Field suppressedExceptionsField = ReflectUtils.findField(classLoader, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(classLoader);
                if (dexElementsSuppressedExceptions == null) {
                    dexElementsSuppressedExceptions = suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
                } else {
                    IOException[] combined = new IOException[(suppressedExceptions.size() + dexElementsSuppressedExceptions.length)];
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedExceptions.size(), dexElementsSuppressedExceptions.length);
                    dexElementsSuppressedExceptions = combined;
                }
                suppressedExceptionsField.set(classLoader, dexElementsSuppressedExceptions);
            }
        }

        private static Object[] makeDexElements(Object dexPathList, List<File> files, List<IOException> suppressedExceptions) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
            // The File argument is passed as null; only the directory list and the exception list
            // are supplied.
            return (Object[]) ReflectUtils.findMethod(dexPathList, "makePathElements", new Class[]{List.class, File.class, List.class}).invoke(dexPathList, new Object[]{files, null, suppressedExceptions});
        }
    }

    /**
     * nativeLibraryDirectories 为数组形式的DexPathList
     */
    static final class SimpleNativePatcher {
        static void inject(ClassLoader classLoader, File nativeLibraryDirectory) throws NoSuchFieldException, IllegalAccessException {
            // Builds no path elements and uses the array-field helper for
            // nativeLibraryDirectories, unlike the other three variants, which use the list-field
            // helper.
            ReflectUtils.prependToArrayField(ReflectUtils.findField(classLoader, "pathList").get(classLoader), "nativeLibraryDirectories", new File[]{nativeLibraryDirectory});
        }
    }
}
