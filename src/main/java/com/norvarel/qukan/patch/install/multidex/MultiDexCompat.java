/*
 * Adds dex files to an existing class loader through reflection on its hidden pathList object.
 * There is one nested injector per SDK range, because the platform's element-building method
 * changes signature between them. Each injector reads pathList, builds new elements with the
 * matching method, and prepends them to the dexElements array. The injectors that pass an
 * exception list log any collected IOExceptions and merge them into the loader's
 * dexElementsSuppressedExceptions, new ones first.
 */
package com.norvarel.qukan.patch.install.multidex;

import android.util.Log;

import com.norvarel.qukan.patch.utils.ReflectUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MultiDexCompat {

    static final class Api14Injector {
        /**
         * Puts the new dex elements in front of the existing ones, so the patch classes are found first.
         */
        static void inject(ClassLoader loader, List<File> dexFiles, File optimizedDir) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException, NoSuchMethodException {
            Field field = ReflectUtils.findField(loader, "pathList");
            Object dexPathList = field.get(loader);
            // The list is copied into an ArrayList because the reflected method declares an
            // ArrayList parameter.
            ReflectUtils.prependToArrayField(dexPathList, "dexElements", makeDexElements(dexPathList, new ArrayList<File>(dexFiles), optimizedDir));
        }

        private static Object[] makeDexElements(Object dexPathList, ArrayList<File> files, File optimizedDirectory) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            // This two-argument form takes only the files and the optimized directory, so no dex
            // errors are collected here.
            Method makeDexElements = ReflectUtils.findMethod(dexPathList, "makeDexElements", new Class[]{ArrayList.class, File.class});
            return (Object[]) makeDexElements.invoke(dexPathList, new Object[]{files, optimizedDirectory});
        }
    }

    static final class Api19Injector {
        /**
         * Same flow as the SDK 14 injector, but a list is passed for the platform method to fill
         * with IOExceptions.
         */
        static void inject(ClassLoader loader, List<File> dexFiles, File optimizedDir) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException, NoSuchMethodException {
            Field pathListField = ReflectUtils.findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            ReflectUtils.prependToArrayField(dexPathList, "dexElements", makeDexElements(dexPathList, new ArrayList<File>(dexFiles), optimizedDir, suppressedExceptions));
            // Nothing is logged or merged when the list stays empty.
            if (suppressedExceptions.size() > 0) {
                Iterator<IOException> iterator = suppressedExceptions.iterator();
                while (iterator.hasNext()) {
                    IOException e = iterator.next();
                    Log.w("Dex_Compat", "Exception in makeDexElement", e);
                }
                Field suppressedExceptionsField = ReflectUtils.findField(loader, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(loader);
                IOException[] combined;
                if (dexElementsSuppressedExceptions == null) {
                    combined = suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
                } else {
                    // New exceptions go first, then the existing ones: 2 new and 3 existing give
                    // length 5, with new at 0-1 and old at 2-4.
                    combined = new IOException[suppressedExceptions.size() + dexElementsSuppressedExceptions.length];
                    // toArray fills from index 0 and sets a null just after the last element, and
                    // arraycopy then overwrites that slot.
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedExceptions.size(), dexElementsSuppressedExceptions.length);
                }
                // The merged array replaces the loader's field, so earlier entries are kept.
                suppressedExceptionsField.set(loader, combined);
            }
        }

        private static Object[] makeDexElements(Object dexPathList, ArrayList<File> files, File optimizedDirectory, ArrayList<IOException> suppressedExceptions) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            Method makeDexElements = ReflectUtils.findMethod(dexPathList, "makeDexElements", new Class[]{ArrayList.class, File.class, ArrayList.class});
            return (Object[]) makeDexElements.invoke(dexPathList, new Object[]{files, optimizedDirectory, suppressedExceptions});
        }
    }

    static final class Api23Injector {
        /**
         * Same flow as the SDK 19 injector, except that elements are built through
         * makePathElements.
         */
        static void inject(ClassLoader loader, List<File> dexFiles, File optimizedDir) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException, NoSuchMethodException {
            Field pathListField = ReflectUtils.findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            ReflectUtils.prependToArrayField(dexPathList, "dexElements", makePathElements(dexPathList, new ArrayList<>(dexFiles), optimizedDir, suppressedExceptions));
            if (suppressedExceptions.size() > 0) {
                Iterator<IOException> iterator = suppressedExceptions.iterator();
                while (iterator.hasNext()) {
                    IOException e = iterator.next();
                    Log.w("Dex_Compat", "Exception in makeDexElement", e);
                }
                Field suppressedExceptionsField = ReflectUtils.findField(loader, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(loader);
                IOException[] combined;
                if (dexElementsSuppressedExceptions == null) {
                    combined = suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
                } else {
                    combined = new IOException[suppressedExceptions.size() + dexElementsSuppressedExceptions.length];
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedExceptions.size(), dexElementsSuppressedExceptions.length);
                }
                suppressedExceptionsField.set(loader, combined);
            }
        }

        private static Object[] makePathElements(Object dexPathList, ArrayList<File> files, File optimizedDirectory, ArrayList<IOException> suppressedExceptions) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            // These parameters are typed List, not ArrayList, so the lookup must use List.class
            // for both list arguments.
            Method makeDexElements = ReflectUtils.findMethod(dexPathList, "makePathElements", new Class[]{List.class, File.class, List.class});
            return (Object[]) makeDexElements.invoke(dexPathList, new Object[]{files, optimizedDirectory, suppressedExceptions});
        }
    }

    static final class Api24Injector {
        /**
         * Same flow again, with a fourth argument: the class loader read from the path list's own
         * definingContext field.
         */
        static void inject(ClassLoader loader, List<File> dexFiles, File optimizedDir) throws Exception {
            Field pathListField = ReflectUtils.findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            // definingContext is read from the DexPathList object, not from the loader argument.
            ClassLoader definingContext = (ClassLoader) ReflectUtils.getFieldValue(dexPathList.getClass(), dexPathList, "definingContext");
            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            ReflectUtils.prependToArrayField(dexPathList, "dexElements", makeDexElements(dexPathList, new ArrayList<>(dexFiles), optimizedDir, suppressedExceptions, definingContext));
            if (suppressedExceptions.size() > 0) {
                Iterator<IOException> iterator = suppressedExceptions.iterator();
                while (iterator.hasNext()) {
                    IOException e = iterator.next();
                    Log.w("Dex_Compat", "Exception in makeDexElement", e);
                }
                Field suppressedExceptionsField = ReflectUtils.findField(loader, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(loader);
                IOException[] combined;
                if (dexElementsSuppressedExceptions == null) {
                    combined = suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
                } else {
                    combined = new IOException[suppressedExceptions.size() + dexElementsSuppressedExceptions.length];
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0,
                            combined, suppressedExceptions.size(), dexElementsSuppressedExceptions.length);
                }
                suppressedExceptionsField.set(loader, combined);
            }
        }

        private static Object[] makeDexElements(Object dexPathList, ArrayList<File> files, File optimizedDirectory, ArrayList<IOException> suppressedExceptions, ClassLoader loader) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            Method makeDexElements = ReflectUtils.findMethod(dexPathList, "makeDexElements", new Class[]{List.class, File.class, List.class, ClassLoader.class});
            return (Object[]) makeDexElements.invoke(dexPathList, new Object[]{files, optimizedDirectory, suppressedExceptions, loader});
        }

    }

}
