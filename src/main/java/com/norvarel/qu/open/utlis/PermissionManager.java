/*
 * Runs Android runtime permission requests and their callbacks. requestPermissions builds a
 * Request with a cycling id. It reports success at once below API 23 or when everything is already
 * granted; otherwise it stores the Request in REQUEST_MAP and either hands it to the registered
 * dialog listener or sends it. The host activity must forward its permission result to
 * handleResult, which removes the matching Request and calls gotPermissions or rejectPermissions.
 * gotoPermission opens a settings screen chosen by the device brand, falling back to the app
 * details page. Each method first consults an optional trampoline whose payload replaces its
 * normal behaviour when skipCheck is set and async is clear.
 */
package com.norvarel.qu.open.utlis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PermissionManager {
    public static MethodTrampoline sMethodTrampoline;

    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, Request> REQUEST_MAP = new HashMap<>();
    /**
     * This holds the last id handed out. genRequestId increments before returning, so the first id
     * issued is 2.
     */
    private static int requestId = 1;
    /**
     * When this is null, requestPermissions sends the system request directly without a custom
     * dialog.
     */
    private static OnPermissionDialogListener sPermissionDialogListener;

    private PermissionManager() {
    }


    /**
     * 设置自定义的权限框的监听
     *
     * @param listener 自定义权限框的监听
     */
    public static void setPermissionDialogListener(OnPermissionDialogListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(9, 10023, null, new Object[]{listener}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        sPermissionDialogListener = listener;
    }

    /**
     * 判断是否已经获得了所有权限
     *
     * @param context     上下文，6.0以前无用处
     * @param permissions 申请的所有权限
     * @return 是否获取了所有权限
     */
    public static boolean hasPermissions(Activity context, String[] permissions) {
        if (sMethodTrampoline != null) {
            PatchSettings patch =
                    sMethodTrampoline.invoke(9, 10024, null, new Object[]{context, permissions}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (boolean) patch.payload;
            }
        }
        // Android 6.0以前视为已获得所有权限
        boolean pass = true;
        // Below API 23 the loop is skipped and the result stays true; an empty permission array
        // also yields true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // The "&& pass" term keeps pass false once any permission is missing, but the loop
                // still checks the remaining permissions.
                if (!(context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED && pass)) {
                    pass = false;
                }
            }
        }
        return pass;
    }

    /**
     * 最近是否有申请过，即是否之前有申请过权限，并且拒绝了
     *
     * @param activity    当前activity
     * @param permissions 申请的权限集合
     * @return true，已经申请，false则无此提示，首次申请
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(9, 10025, null, new Object[]{activity, permissions}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (boolean) patch.payload;
            }
        }
        boolean result = false;
        // Below API 23, or for an empty array, the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // 任一权限需要显示说明即返回true
                result = (result || activity.shouldShowRequestPermissionRationale(permission));
            }
        }
        return result;
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, OnPermissionListener
            listener) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(9, 10026, null,
                    new Object[]{activity, permissions, listener}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // An id is consumed even when the method returns early below.
        Request request = new Request(activity, genRequestId(), permissions, listener);
        // A null listener or a null permission array ends the call silently, with no callback and
        // no map entry.
        if (request.getPermissionListener() == null) {
            return;
        }
        if (request.getPermissionsNeeded() == null) {
            return;
        }
        // Below API 23 success is reported synchronously and nothing is stored in REQUEST_MAP.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            request.getPermissionListener().gotPermissions(activity);
        } else if (!hasPermissions(activity, request.getPermissionsNeeded())) {
            // The Request is stored before the dialog runs, so a later send triggered by the
            // dialog listener still has a matching entry when the result reaches handleResult.
            REQUEST_MAP.put(request.getRequestId(), request);

            boolean dialogShowed = false;
            if (sPermissionDialogListener != null) {
                dialogShowed = sPermissionDialogListener.showDialog(activity, request);
            }
            // With no listener, or when showDialog returns false, the system request goes out now.
            // A true return means the listener must call send itself.
            if (!dialogShowed) {
                request.send();
            }
        } else {
            // Every permission is already granted, so gotPermissions runs at once and no system
            // prompt is shown.
            request.getPermissionListener().gotPermissions(activity);
        }
    }

    /**
     * 处理请求权限的回调结果
     */
    public static void handleResult(Activity activity, int requestCode, String[] permission,
            int[] grantResult) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(9, 10027, null,
                    new Object[]{activity, new Integer(requestCode), permission, grantResult}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // Codes not in the map are ignored. Removing the entry ensures a repeated result for the
        // same code triggers no second callback.
        if (REQUEST_MAP.containsKey(requestCode)) {
            Request request = REQUEST_MAP.get(requestCode);
            REQUEST_MAP.remove(requestCode);
            if (request.getPermissionListener() != null) {
                // Example: permissions [A, B] with results [GRANTED, DENIED] leave pass false and
                // deniedList [B], so rejectPermissions receives [B].
                boolean pass = grantResult.length > 0;
                List<String> deniedList = new ArrayList<>();
                for (int i = 0; i < permission.length; i++) {
                    // An empty result array leaves pass false and reports a rejection.
                    pass = grantResult[i] == PackageManager.PERMISSION_GRANTED && pass;
                    if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                        // 记录下未通过授权的权限
                        deniedList.add(permission[i]);
                    }
                }
                if (pass) {
                    request.getPermissionListener().gotPermissions(activity);
                } else {
                    // 之前是否申请过且被拒绝
                    boolean hasBeenAsk = shouldShowRequestPermissionRationale(activity, permission);
                    request.getPermissionListener().rejectPermissions(activity, deniedList, hasBeenAsk);
                }
            }
        }
    }

    /**
     * 跳转到权限设置界面
     */
    public static void gotoPermission(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(9, 10028, null, new Object[]{context}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The brand is lowercased before being compared with fixed strings. Two pairs of brands
        // share a handler, and any other brand opens the app details page.
        if (TextUtils.equals(Build.BRAND.toLowerCase(), "redmi")) {
            gotoMiPermission(context);
        } else if (TextUtils.equals(Build.BRAND.toLowerCase(), "xiaomi")) {
            gotoMiPermission(context);
        } else if (TextUtils.equals(Build.BRAND.toLowerCase(), "meizu")) {
            gotoMzPermission(context);
        } else if (TextUtils.equals(Build.BRAND.toLowerCase(), "huawei")) {
            gotoHwPermission(context);
        }else if (TextUtils.equals(Build.BRAND.toLowerCase(), "honor")) {
            gotoHwPermission(context);
        } else {
            context.startActivity(getAppDetailSettingIntent(context));
        }
    }

    /**
     * 跳转到小米的授权页
     */
    private static void gotoMiPermission(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(10, 10029, null, new Object[]{context}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Two activity classes in the same package are tried in turn, because startActivity throws
        // when the named component cannot be started; if both fail, the app details page is the
        // last resort.
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            // The package name extra tells the target screen which app's permissions to show.
            intent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
            } catch (Exception ex) {
                context.startActivity(getAppDetailSettingIntent(context));
            }
        }
    }

    /**
     * 跳转到魅族的授权页
     */
    private static void gotoMzPermission(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(10, 10030, null, new Object[]{context}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        try {
            // This screen is reached through an action and the default category rather than a
            // fixed component, with the package passed as an extra.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the action cannot be started, the stack trace is logged and the app details page
            // opens instead.
            context.startActivity(getAppDetailSettingIntent(context));
        }
    }

    /**
     * 跳转到华为的授权页
     */
    private static void gotoHwPermission(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(10, 10031, null, new Object[]{context}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        try {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK allows this intent to be started from a Context that is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This names a fixed component and passes no package extra, unlike the other two
            // handlers.
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(getAppDetailSettingIntent(context));
        }
    }

    /**
     * 应用信息界面
     */
    private static Intent getAppDetailSettingIntent(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(10, 10032, null, new Object[]{context}, Intent.class);
            if (patch.skipCheck && !patch.async) {
                return (Intent) patch.payload;
            }
        }
        Intent intent = new Intent();
        // NEW_TASK lets any Context start the intent. The "package" URI built from this app's name
        // selects its own details page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    private static int genRequestId() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(10, 10033, null, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (int) patch.payload;
            }
        }
        // 请求id在1到1000之间循环
        requestId++;
        if (requestId > 1000) {
            requestId = 1;
        }
        return requestId;
    }


    /**
     * 请求实体
     */
    public static class Request {
        /**
         * This is a separate trampoline slot from the outer class's, consulted by each Request
         * getter and by send.
         */
        public static MethodTrampoline sMethodTrampoline;
        private Activity activity;
        private int requestId;
        private String[] permissionsNeeded;
        private OnPermissionListener permissionListener;

        /**
         * The constructor is private, so only requestPermissions creates Requests. A dialog
         * listener receives one and may later trigger it through send.
         */
        private Request(Activity activity, int requestId, String[] permissionsNeeded, OnPermissionListener permissionListener) {
            this.activity = activity;
            this.requestId = requestId;
            this.permissionsNeeded = permissionsNeeded;
            this.permissionListener = permissionListener;
        }

        public Activity getActivity() {
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 10034, this, new Object[0], Activity.class);
                if (patch.skipCheck && !patch.async) {
                    return (Activity) patch.payload;
                }
            }
            return activity;
        }

        /**
         * All getters except getActivity are private, so outside code can read only the activity
         * and call send.
         */
        private String[] getPermissionsNeeded() {
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 10035, this, new Object[0], String[].class);
                if (patch.skipCheck && !patch.async) {
                    return (String[]) patch.payload;
                }
            }
            return permissionsNeeded;
        }

        private int getRequestId() {
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 10036, this, new Object[0], int.class);
                if (patch.skipCheck && !patch.async) {
                    return (int) patch.payload;
                }
            }
            return requestId;
        }

        private OnPermissionListener getPermissionListener() {
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(2, 10037, this, new Object[0], OnPermissionListener.class);
                if (patch.skipCheck && !patch.async) {
                    return (OnPermissionListener) patch.payload;
                }
            }
            return permissionListener;
        }

        public void send() {
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 10038, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            // Any exception is swallowed, so a failed request produces no callback and its entry
            // stays in REQUEST_MAP.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The request id is used as the system request code; handleResult looks it up
                    // in REQUEST_MAP when the activity forwards the result.
                    getActivity().requestPermissions(getPermissionsNeeded(), getRequestId());
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 自定义权限说明弹框的监听
     */
    public interface OnPermissionDialogListener {

        /**
         * 申请权限前的回调
         *
         * @param activity 当前activity
         * @param request  请求实体类
         * @return 返回true表示已自行处理（由其决定何时调用send），否则直接申请权限
         */
        boolean showDialog(Activity activity, Request request);
    }

    /**
     * 权限申请的监听
     */
    public interface OnPermissionListener {
        /**
         * 获得了权限
         *
         * @param activity 当前activity
         */
        void gotPermissions(Activity activity);

        /**
         * 申请的权限被拒绝
         *
         * @param activity       当前activity
         * @param deniedList     拒绝的权限列表，被允许的屏蔽
         * @param hasBeenAskDeny 是否需要显示权限说明，即之前申请过且被拒绝
         */
        void rejectPermissions(Activity activity, List<String> deniedList, boolean hasBeenAskDeny);
    }
}
