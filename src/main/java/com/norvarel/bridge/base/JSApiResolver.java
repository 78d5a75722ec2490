/*
 * Keeps static registries that map JavaScript method names to handler classes. registerApiHandler
 * stores each class with its namespace in nameSpaces, then indexes the class's public
 * @JavascriptApi methods. Without a namespace they go into maps under the bare name, and into
 * declares for duplicate checks. With a namespace they go into bizApiMap under "namespace.method".
 * getApiObj resolves a name back to a class and builds an instance with the no-arg constructor.
 * init creates one instance per class in nameSpaces and attaches it to an IWebView, so classes
 * must be registered before init to be attached.
 */
package com.norvarel.bridge.base;

import android.text.TextUtils;

import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.commoninterface.IWebView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JSApiResolver {

    /**
     * Both flags are only stored and read through their accessors; nothing in this class acts on
     * them.
     */
    private static boolean isNewBridge;
    private static boolean mInitialized;

    /**
     * 用于JSBridge添加的handler方法
     */
    private static final Map<String, Class<?>> maps = new ConcurrentHashMap<>();

    /**
     * key : class ,value : namespace
     */
    private static final Map<Class<?>, String> nameSpaces = new ConcurrentHashMap<>();

    /**
     * 用于JSInterface添加的handler方法判重
     */
    private static final Map<String, Class> declares = new ConcurrentHashMap<>();

    /**
     * 用于带命名空间的handler方法
     */
    private static final Map<String, Class<?>> bizApiMap = new ConcurrentHashMap<>();

    public static boolean isIsNewBridge() {
        return isNewBridge;
    }

    public static void setIsNewBridge(boolean isNewBridge) {
        JSApiResolver.isNewBridge = isNewBridge;
    }

    public static boolean isInitialized() {
        return mInitialized;
    }

    public static void setInitialized(boolean mInitialized) {
        JSApiResolver.mInitialized = mInitialized;
    }

    /**
     * Returns null for unknown names. Because maps.put overwrites, the class registered last for a
     * bare name is the one returned.
     */
    public static Class<?> getClass(String methodName) {
        if (maps.containsKey(methodName)) {
            return maps.get(methodName);
        }

        return null;
    }

    /**
     * Checks registration by class alone, whatever namespace it was given.
     */
    public static boolean hasApi(Class clsName) {
        return nameSpaces.containsKey(clsName);
    }

    /**
     * 按命名空间和方法名查找handler类并创建实例
     */
    public static Object getApiObj(String namespace, String methodName) {
        // Namespaced lookup keys on namespace and method name, so equal method names in two
        // namespaces resolve to their own classes in bizApiMap.
        Class clz = null;
        // A null or empty namespace falls back to the bare-name table. A namespace "ui" with
        // method "open" looks up "ui.open".
        if (TextUtils.isEmpty(namespace)) {
            clz = getClass(methodName);
        } else {
            clz = bizApiMap.get(namespace + "." + methodName);
        }
        if (clz != null) {
            try {
                // Each call builds a new instance with no caching. A class without an accessible
                // no-arg constructor is logged, and null is returned.
                return clz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*******************************************
     * 这里需要注意判重逻辑，基类全局别重复@JavascriptApi 注解名字
     *******************************************
     */
    public static void registerApiHandler(Class<?> clz, String namespace) {
        if (clz == null) {
            return;
        }

        // A null namespace is stored as "" so that init and lookups treat it the same as no
        // namespace.
        nameSpaces.put(clz, namespace == null ? "" : namespace);
        if (!TextUtils.isEmpty(namespace)) {
            addBizHandlerMethod(clz);
        } else {
            addApiHandlerMethod(clz);
        }
    }

    /**
     * 将带@JavascriptApi注解的方法登记到bizApiMap
     */
    private static void addBizHandlerMethod(Class clz) {
        if (clz == null) {
            return;
        }

        // getMethods includes public inherited methods, so annotated methods from superclasses are
        // indexed too.
        Method[] methods = clz.getMethods();
        if (methods == null || methods.length == 0) {
            return;
        }

        // The namespace is read back from nameSpaces, so this must run after registerApiHandler
        // has stored it.
        String namespace = nameSpaces.get(clz);
        for (Method method : methods) {
            if (method == null || TextUtils.isEmpty(method.getName())) {
                continue;
            }

            Annotation annotation = method.getAnnotation(JavascriptApi.class);
            if (annotation != null) {
                // A later class with the same "namespace.method" key replaces the earlier one.
                bizApiMap.put(namespace + "." + method.getName(), clz);
            }
        }
    }

    public static void registerApiHandler(Class<?> clz) {
        if (clz == null) {
            return;
        }

        nameSpaces.put(clz, "");
        addApiHandlerMethod(clz);
    }

    private static void addApiHandlerMethod(Class<?> clz) {
        if (clz == null) {
            return;
        }

        Method[] methods = clz.getMethods();
        if (methods == null || methods.length == 0) {
            return;
        }
        for (Method method : methods) {
            if (method == null || TextUtils.isEmpty(method.getName())) {
                continue;
            }

            Annotation annotation = method.getAnnotation(JavascriptApi.class);
            if (annotation != null) {
                // maps keeps the latest class for a name, whereas addDeclaredMethod keeps the
                // first class recorded.
                maps.put(method.getName(),clz);
                addDeclaredMethod(method, clz);
            }
        }
    }

    /*******************************************
     * 这里需要注意判重逻辑，基类全局别重复@JavascriptApi 注解名字
     *******************************************
     */
    public static void unRegisterApiHandler(Class<?> clz) {
        // Only nameSpaces and declares are updated. Entries in maps and bizApiMap stay, so
        // getApiObj can still resolve the class's methods.
        if (nameSpaces != null && !nameSpaces.isEmpty()) {
            nameSpaces.remove(clz);
            removeDeclaredMethod(clz);
        }
    }

    public static void init(IWebView webView) {
        String namespace;
        for (Map.Entry<Class<?>, String> entry : nameSpaces.entrySet()) {
            Class<?> clz = entry.getKey();
            try {
                // An exception for one class is logged, and the loop continues with the remaining
                // classes.
                Object jObj = clz.newInstance();
                namespace = entry.getValue();
                if (TextUtils.isEmpty(namespace)) {
                    webView.addJavascriptObject(jObj, null);
                } else {
                    webView.addJavascriptObject(jObj, entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records every method the class declares itself, of any visibility and without checking
     * annotations, overwriting existing names. It is skipped when the class already owns an entry
     * in declares.
     */
    public static void initDeclaredMethods(Class<?> clzz) {
        try {
            if (declares.containsValue(clzz)) {
                return;
            }

            Method[] methods = clzz.getDeclaredMethods();
            int methodSize = methods.length;
            for (int i = 0; i < methodSize; i++) {
                Method method = methods[i];
                declares.put(method.getName(), clzz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************
     * 判重--@JavascriptApi 注解的方法
     *******************************************
     */
    private static boolean addDeclaredMethod(Method method, Class<?> clz) {
        if (method == null || declares == null || clz == null) {
            return false;
        }

        String methodName = method.getName();
        if (TextUtils.isEmpty(methodName)) {
            return false;
        } else if (declares.containsKey(methodName)) {
            return false;
        }

        declares.put(methodName, clz);
        return true;
    }

    private static boolean removeDeclaredMethod(Class<?> clz) {
        if (clz == null) {
            return false;
        } else if (!declares.containsValue(clz)) {
            return false;
        }

        // Removal uses getDeclaredMethods, so names added from inherited methods stay. Names are
        // removed whichever class owns them: if A claimed "close" and B also declares it,
        // unregistering B removes "close".
        Method[] methods = clz.getDeclaredMethods();
        if (methods == null || methods.length == 0) {
            return false;
        }

        for (Method method : methods) {
            if (method == null || TextUtils.isEmpty(method.getName())) {
                continue;
            }

            String methodName = method.getName();
            if (declares.containsKey(methodName)) {
                declares.remove(method.getName());
            }
        }

        return true;
    }

    /**
     * Consults declares only, so it covers both annotated registrations and names added by
     * initDeclaredMethods.
     */
    public static boolean hasMethod(String methodName) {
        if (declares != null && !declares.isEmpty()) {
            if (declares.containsKey(methodName)) {
                return true;
            }
        }

        return false;
    }
}
