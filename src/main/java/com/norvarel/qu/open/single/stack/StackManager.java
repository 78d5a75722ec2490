/*
 * Chooses which activity class hosts a page request and tracks the live activities of those
 * classes so old ones can be finished. getTask maps a taskId to a class through the sIds and sClas
 * maps and rotates per-process class lists so the least recently used class is handed out next.
 * createTask records activities by class in an insertion-ordered map of weak references, and
 * recycleTask and recycleAll finish those activities and drop them from the map. goBack handles
 * back navigation for activities started in "single" mode by sending their task to the background.
 * Each public method first offers the call to sMethodTrampoline.
 */
package com.norvarel.qu.open.single.stack;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StackManager {

    /**
     * When set, each method passes its arguments to invoke and returns the payload if skipCheck is
     * true and async is false; otherwise it runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    private static final Map<String, Class<?>> sIds = new HashMap<>();
    /**
     * Reverse of sIds; getTask requires both maps to agree before it reuses a class for a taskId.
     */
    private static final Map<Class<?>, String> sClas = new HashMap<>();
    /**
     * Insertion order makes the first key the oldest entry; weak references let finished
     * activities be collected.
     */
    private static final LinkedHashMap<Class<?>, WeakReference<Activity>> sStack = new LinkedHashMap<>();

    /**
     * Time of the last prompt; it is static, so every activity shares it.
     */
    private static long exitTime;

    public static String getInfo() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9813, null, new Object[]{}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return sIds.toString() + " " + sClas.toString();
    }

    public static boolean goBack(Activity act){
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9814, null, new Object[]{act}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        // Treated as a non-key call, so "single" mode moves the task back without a prompt.
        return goBack(act, false, false, null);
    }

    /**
     * Returns true only for "single" mode without a disable_single value of "1" or "true"; any
     * exception, such as a null act, yields false.
     */
    public static boolean goBack(Activity act, boolean isKeycode, boolean isFinish, Listener listener){
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9815, null, new Object[]{act, isKeycode, isFinish, listener}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        boolean isEnd = false;
        try {
            String mode = "";
            String disable = "";
            if (act.getIntent().hasExtra("mode")) {
                mode = act.getIntent().getStringExtra("mode");
            }
            if (act.getIntent().hasExtra("disable_single")) {
                disable = act.getIntent().getStringExtra("disable_single");
            }
            if ("1".equals(disable) || "true".equals(disable)) {
                isEnd = false;
            } else if ("single".equals(mode)) {
                if (isFinish || !isKeycode) {
                    act.moveTaskToBack(true);
                } else {
                    // a second key press within 2 seconds sends the task to the back
                    if (System.currentTimeMillis() - exitTime > 2000) {
                        Toast.makeText(act, "再按一次退出！", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.clickKey();
                        }
                        // Example: with exitTime 0, a press at 10000 shows the prompt and stores
                        // 10000; a press at 11500 is 1500 ms later, so the task moves back.
                        exitTime = System.currentTimeMillis();
                    } else {
                        act.moveTaskToBack(true);
                    }
                }
                isEnd = true;
            }
        } catch (Exception e) {
        }
        return isEnd;
    }


    public static void createTask(Activity act) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9817, null, new Object[]{act}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (act != null) {
            // Re-putting an existing class swaps the reference but keeps its original, older slot.
            sStack.put(act.getClass(), new WeakReference<>(act));
            // keep at most three tasks, recycling the oldest one
            if (sStack.size() > 3) {
                Class<?> clas = null;
                // Only the first key is taken: after A, B, C and then D, the size is 4 and A is
                // recycled.
                for (Class<?>cls : sStack.keySet()) {
                    clas = cls;
                    break;
                }
                if (clas != null) {
                    recycleTask(clas);
                }
            }
        }
    }
    public static void recycleTask(Class<?> cla){
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9818, null, new Object[]{cla}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (sStack.containsKey(cla)) {
            // The reference may already be cleared; the entry is removed either way.
            Activity act = sStack.get(cla).get();
            if (act != null) {
                // finishAndRemoveTask exists from API 21; older versions only finish the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    act.finishAndRemoveTask();
                } else {
                    act.finish();
                }
            }
            sStack.remove(cla);
        }
    }

    public static void recycleAll(){
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9819, null, new Object[]{}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        for (Map.Entry<Class<?>, WeakReference<Activity>> entry : sStack.entrySet()) {
            Activity act = entry.getValue().get();
            if (act != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    act.finishAndRemoveTask();
                } else {
                    act.finish();
                }
            }
        }
        // Clearing after the loop avoids changing the map while iterating it, which recycleTask
        // would do.
        sStack.clear();
    }

    public static Class<?> getTask(QRuntimeProcess process, String mode, String taskId, boolean isX5) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9816, null, new Object[]{process, mode, taskId, isX5}, Class.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Class<?>) patchSettings.payload;
            }
        }
        if ("normal".equals(mode)) {
            // "normal" mode returns a fixed class, with no rotation or recycling.
            return isX5 ? process.x5WebStandardTask : process.webStandardTask;
        } else if ("single".equals(mode) && taskId != null && sIds.containsKey(taskId)) {
            Class<?> curr = sIds.get(taskId);
            if (sClas.containsKey(curr) && taskId.equals(sClas.get(curr))) {
                // Moving the class to the end marks it as recently used, so the fallback path
                // hands out other classes first.
                if (process.x5SingleTask.contains(curr)) {
                    process.x5SingleTask.remove(curr);
                    process.x5SingleTask.add(curr);
                } else if (process.singleTask.contains(curr)) {
                    process.singleTask.remove(curr);
                    process.singleTask.add(curr);
                }
                return curr;
            }
        }

        ArrayList<Class<?>> task;
        if ("single".equals(mode) && taskId != null) {
            task = isX5 ? process.x5SingleTask : process.singleTask;
        } else {
            task = isX5 ? process.x5WebViewTask : process.webViewTask;
        }
        // take the least recently used task class and move it to the end
        Class<?> curr = task.get(0);
        task.remove(curr);
        task.add(curr);
        // Any live activity of the reused class is finished before the class is handed out again.
        recycleTask(curr);
        if ("single".equals(mode) && taskId != null) {
            // Example: if "a" held C1 and "b" now takes it, sIds keeps a→C1 but sClas says C1→b,
            // so a later request for "a" fails the check and gets a new class.
            sIds.put(taskId, curr);
            sClas.put(curr, taskId);
        }
        return curr;
    }


    /**
     * Called when the first back-key press shows the exit prompt.
     */
    public interface Listener {
        void clickKey();
    }
}
