package com.norvarel.friendship.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start command's host: boots the app under Robolectric as a phone would (the Application
 * named in the manifest, then the launcher activity) and reads commands, one a line, from the file
 * named by the system property {@code console.input}, or from standard input:
 *
 * <pre>
 *   tap ID_OR_TEXT        click the view with that id name, or showing that text
 *   type ID_OR_TEXT TEXT  set the text of an editable view
 *   back                  press back
 *   restart               close every activity and start the launcher activity again, in the
 *                         same process (its stored preferences stay, as when a phone's user
 *                         leaves the app and opens it again)
 *   wait MILLIS           let the app's clocks and queues run
 *   tree                  print the top window's views with their ids and texts
 *   shot FILE.png         save a picture of the top window
 *   quit
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConsole {

    private static final PrintStream OUT = System.out;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Intent launch;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppConsole.class);
        result.getFailures().forEach(f -> OUT.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OUT.println("application " + app.getClass().getName() + " started");
        // Frames come as the clock moves (one each 16 ms), as on a phone: a frame callback that posts
        // itself again on each frame (the app's frame-rate tracer) would otherwise never let the
        // main looper go idle.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        String file = System.getProperty("console.input");
        BufferedReader in = new BufferedReader(file == null || file.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(file));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            OUT.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                OUT.println(execute(line));
                follow();
            } catch (Throwable e) {
                // also a task of the main looper that threw: the console goes on with the next command
                OUT.println("error: " + e);
                e.printStackTrace(OUT);
            }
        }
    }

    private String execute(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        switch (words[0]) {
            case "tap": {
                View view = find(arg);
                if (view == null) {
                    return "no view " + arg;
                }
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                boolean done = target.performClick();
                return "tapped " + describe(target) + (done ? "" : " (no click listener)");
            }
            case "type": {
                View view = words.length > 1 ? find(words[1]) : null;
                if (!(view instanceof TextView)) {
                    return "no text view " + (words.length > 1 ? words[1] : "");
                }
                ((TextView) view).setText(words.length > 2 ? words[2] : "");
                return "typed into " + describe(view);
            }
            case "restart": {
                boolean top = true;
                while (!stack.isEmpty()) {
                    ActivityController<? extends Activity> done = stack.pop();
                    done.get().finish();
                    (top ? done.pause().stop() : done).destroy();
                    top = false;
                }
                start(new Intent(launch));
                return "restarted";
            }
            case "back": {
                View top = top();
                Activity activity = current();
                if (top != null && activity != null && top != activity.getWindow().getDecorView()) {
                    top.dispatchKeyEvent(new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new android.view.KeyEvent(1, android.view.KeyEvent.KEYCODE_BACK));
                    return "back on the top window";
                }
                if (activity != null) {
                    activity.onBackPressed();
                }
                return "back";
            }
            case "wait": {
                long ms = arg.isEmpty() ? 1000 : Long.parseLong(arg);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                return "waited " + ms + " ms";
            }
            case "tree": {
                StringBuilder sb = new StringBuilder();
                Activity activity = current();
                sb.append("activity ").append(activity == null ? "none" : activity.getClass().getName()).append('\n');
                View top = top();
                if (top != null) {
                    print(top, 0, sb);
                }
                return sb.toString();
            }
            case "shot": {
                View top = top();
                if (top == null || top.getWidth() == 0) {
                    return "nothing to draw";
                }
                Bitmap bitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
                top.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(arg)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return "saved " + arg + " (" + top.getWidth() + "x" + top.getHeight() + ")";
            }
            default:
                return "unknown command " + words[0];
        }
    }

    /** Starts the activities that the app asked for, and drops the ones that finished. */
    private void follow() {
        settle();
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity activity = current();
            if (next == null && activity != null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            start(next);
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            OUT.println("finished " + done.get().getClass().getName());
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            OUT.println("not started (no activity for " + intent + ")");
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.push(controller);
            controller.setup();
            OUT.println("started " + cls.getName());
            settle();
        } catch (Throwable e) {
            OUT.println("failed to start " + component.getClassName() + ": " + e);
            e.printStackTrace(OUT);
        }
    }

    /** Runs what is due on the main looper, and one frame. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * The topmost window's root view: a dialog or popup when one shows, else the activity's. As in
     * the window manager, the activity's own window (TYPE_BASE_APPLICATION) lies under the other
     * windows of the app even when they were added first (a dialog shown from onCreate).
     */
    private View top() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field field = global.getDeclaredField("mViews");
            field.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) field.get(instance));
            View best = null;
            for (View view : views) {
                if (view.isShown() && (best == null || layer(view) >= layer(best))) {
                    best = view;
                }
            }
            if (best != null) {
                return best;
            }
        } catch (ReflectiveOperationException e) {
            OUT.println("no window list: " + e);
        }
        Activity activity = current();
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    private static int layer(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) root.getLayoutParams()).type : 0;
    }

    private View find(String key) {
        View top = top();
        return top == null ? null : find(top, key);
    }

    private View find(View view, String key) {
        if (!view.isShown()) {
            return null;
        }
        if (key.equals(idName(view))
                || (view instanceof TextView && key.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print(View view, int depth, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(describe(view)).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, sb);
            }
        }
    }

    private static String describe(View view) {
        StringBuilder sb = new StringBuilder(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            sb.append(" #").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(view instanceof EditText ? " [" : " \"").append(((TextView) view).getText())
                    .append(view instanceof EditText ? "]" : "\"");
        }
        if (view.isClickable()) {
            sb.append(" (clickable)");
        }
        return sb.toString();
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
