/*
 * Reacts to performance records reported through PerfMonitorBase. Each issue record, except those
 * tagged "Trace_Net", is saved in IssueStore under IssueTag's key. After that, "Trace_EvilMethod"
 * issues open the issue list screen, and all other issues are drawn in a floating
 * HardwareResourceTrackView. showOverlay adds that view once, choosing the window type from the
 * Android version and the overlay permission. Each later record refreshes the view with memory,
 * frame rate, CPU and dropped-frame figures read from the record's JSON.
 */
package com.quaveza.perfmonitor.biz.notify;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.quaveza.perfmonitor.core.PerfMonitorBase;
import com.quaveza.perfmonitor.biz.issue.IssueStore;
import com.quaveza.perfmonitor.biz.issue.IssueTag;
import com.quaveza.perfmonitor.biz.issue.IssuesListActivity;
import com.quaveza.perfmonitor.biz.widget.HardwareResourceTrackView;
import com.quaveza.perfmonitor.model.PerfRecord;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public final class IssueNotifier extends PerfMonitorBase {
    //热修复补丁入口，不为空时方法可被补丁接管
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Held softly so the notifier does not keep the context alive on its own; get() returns null
     * once the reference is cleared.
     */
    public SoftReference<Context> contextRef;

    /**
     * Stays null until the first showOverlay call, then is kept for the life of the notifier.
     */
    private HardwareResourceTrackView trackView;

    public IssueNotifier(Context context) {
        super(context);
        contextRef = new SoftReference<>(context);
    }

    @Override
    public void onRecord(PerfRecord perfRecord, boolean isIssue) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12989, this, new Object[]{perfRecord, new Boolean(isIssue)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onRecord(perfRecord, isIssue);
        if (isIssue && !"Trace_Net".equals(perfRecord.getTag())) {
            IssueStore.addIssue(IssueTag.getTag(), perfRecord);
            if ("Trace_EvilMethod".equals(perfRecord.getTag())) {
                openIssuesList();
            } else {
                try {
                    // From Android 6.0 the overlay permission is granted through system settings.
                    // Without it, the settings screen for this package opens and the record is not
                    // drawn.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(contextRef.get())) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + contextRef.get().getPackageName()));
                            Context context = contextRef.get();
                            if (context instanceof Application) {
                                // Starting an activity from an Application context, which has no
                                // task of its own, needs FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                            return;
                        } else {
                            // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app
                            // overlays; earlier releases use TYPE_PHONE.
                            showOverlay(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
                        }
                    } else {
                        Context context = contextRef.get();
                        int result = context.getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, context.getPackageName());
                        boolean granted = result == PackageManager.PERMISSION_GRANTED;
                        // Before Android 6.0 the permission is checked through PackageManager.
                        // TYPE_PHONE is still used on Xiaomi and vivo devices when the check
                        // fails; other devices fall back to TYPE_TOAST.
                        if (granted || "Xiaomi".equals(Build.MANUFACTURER) || "vivo".equals(Build.MANUFACTURER)) {
                            showOverlay(WindowManager.LayoutParams.TYPE_PHONE);
                        } else {
                            showOverlay(WindowManager.LayoutParams.TYPE_TOAST);
                        }
                    }
                    // A missing key or a wrong type makes the org.json getters throw
                    // JSONException, which the catch below prints, leaving the view unchanged.
                    JSONObject fpsObj = perfRecord.getJson();
                    int freeMem = fpsObj.getInt("mem_free");
                    double fps = fpsObj.getDouble("fps");
                    float cpuUsage = (float) fpsObj.getDouble("cpu_app");
                    JSONObject dropLevelObj = fpsObj.getJSONObject("dropLevel");
                    int dropFrozen = dropLevelObj.getInt("DROPPED_FROZEN");
                    int dropHigh = dropLevelObj.getInt("DROPPED_HIGH");
                    int dropMiddle = dropLevelObj.getInt("DROPPED_MIDDLE");
                    // Only non-zero levels are listed: frozen 0, high 2 and middle 5 give
                    // "dropped_high:2\ndropped_middle:5\n", and all zero gives an empty string.
                    StringBuilder dropLevel = new StringBuilder();
                    if (dropFrozen > 0) {
                        dropLevel.append("dropped_frozen").append(":").append(dropFrozen).append("\n");
                    }
                    if (dropHigh > 0) {
                        dropLevel.append("dropped_high").append(":").append(dropHigh).append("\n");
                    }
                    if (dropMiddle > 0) {
                        dropLevel.append("dropped_middle").append(":").append(dropMiddle).append("\n");
                    }
                    trackView.update(freeMem, fps, cpuUsage, dropLevel.toString());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    private void showOverlay(int layoutType) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 12990, this, new Object[]{new Integer(layoutType)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The view is added only once, so later calls keep the first window type and ignore
        // layoutType.
        if (trackView == null) {
            trackView = new HardwareResourceTrackView(contextRef.get());
            WindowManager windowManager = (WindowManager) contextRef.get().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = metrics.widthPixels;
            // The band spans the full screen width and a fifth of the height, so a 1080x1920
            // display gets a 1080x384 window at the top.
            params.height = metrics.heightPixels / 5;
            params.format = PixelFormat.RGBA_8888;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.TOP | Gravity.CENTER;
            // The window is neither focusable nor touchable, so key and touch input pass through
            // to the app below.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.type = layoutType;
            windowManager.addView(trackView, params);
        }
    }

    public void openIssuesList() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12991, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Opens IssuesListActivity from the context held in contextRef, adding NEW_TASK when that
        // context is the Application.
        Context context = contextRef.get();
        Intent intent = new Intent(context, IssuesListActivity.class);
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
