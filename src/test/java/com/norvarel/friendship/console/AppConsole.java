package com.norvarel.friendship.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.torletor.face.measure.ShadowLoopingValueAnimator;
import com.torletor.oss.ShadowInetAddresses;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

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
 *   wait MILLIS           let the app's clocks and queues run, and as much wall-clock time pass,
 *                         firing the alarms that fall due
 *   tree                  print the top window's views with their ids and texts
 *   shot FILE.png         save a picture of the top window
 *   open URI              send a VIEW intent for the URI, resolved through the manifest's filters
 *   js [OBJECT.]METHOD [JSON]  call a script object of the top web view (_dsbridge when none is
 *                         named, e.g. __QGameBridge.get_session) as the page's script would
 *   pick FILE             answer the app's pending request to another app (gallery, camera) with a file
 *   notification N        open the N-th posted notification (its content intent)
 *   quit
 * </pre>
 *
 * As a phone would, it also creates and starts the services that the app starts (and destroys those
 * it stops), hands a finished activity's result to the one that started it for a result, allows the
 * permissions the app asks for, and prints toasts, posted notifications and the answers pages get.
 * The screen is phone-sized (360x780 dp); host names are not taken for numeric addresses
 * (ShadowInetAddresses), endless animations repeat (ShadowLoopingValueAnimator), the storage has
 * free space, and an intent that no activity takes throws ActivityNotFoundException, as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp", shadows = {ShadowInetAddresses.class, ShadowLoopingValueAnimator.class})
public class AppConsole {

    // Captured at class load, so a later change to System.out does not move the console's output.
    private static final PrintStream OUT = System.out;
    // The activities this console started, with the top one first (push and peek).
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    // The key is the class name: one controller per service class, as a service runs as a single
    // instance.
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Activities started for a result, with the activity that waits for it. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    /** Requests for a result that went to another app, newest first. */
    private final Deque<Map.Entry<Activity, Intent>> pending = new ArrayDeque<>();
    // The key is "tag/id". Insertion order gives the 1-based numbers of the notification command.
    // A key posted again keeps its place, and entries are never removed, so numbers stay fixed.
    private final Map<String, Notification> posted = new LinkedHashMap<>();
    // How many of the shown toasts have been printed, used as the index of the next one.
    private int toasts;
    private String pageGot;
    private Intent launch;

    public static void main(String[] args) {
        // Runs run() as a JUnit test so that Robolectric's runner builds the Android environment.
        // The exit code is 1 on a failure.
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
        // A phone's storage: 64 GB in 4 KB blocks, half of it free, for every path
        ShadowStatFs.registerStats("/", 16 << 20, 8 << 20, 8 << 20);
        // An intent that no activity takes throws (QRuntime falls back on it); the phone's own
        // apps take the chooser, the permission dialog, the camera, the cropper and web links
        shadowOf(app).checkActivities(true);
        // BROWSABLE is needed because "open" adds it, and a filter matches only when it has every
        // category of the intent.
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addDataScheme("http");
        browser.addDataScheme("https");
        browser.addCategory(Intent.CATEGORY_BROWSABLE);
        phoneApp("android", new IntentFilter(Intent.ACTION_CHOOSER));
        phoneApp(app.getPackageManager().getPermissionControllerPackageName(), new IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS));
        phoneApp("com.android.camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        // This filter has a MIME type, so only crop intents with image data or an image type
        // match.
        phoneApp("com.android.camera", IntentFilter.create("com.android.camera.action.CROP", "image/*"));
        phoneApp("com.android.browser", browser);
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        String file = System.getProperty("console.input");
        // An empty property reads standard input, the same as an unset one.
        BufferedReader in = new BufferedReader(file == null || file.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(file));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank and "#" lines are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            OUT.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                OUT.println(execute(line));
                // Run after every command, so services, toasts and new activities are handled
                // before the next one.
                follow();
            } catch (Throwable e) {
                // also a task of the main looper that threw: the console goes on with the next command
                OUT.println("error: " + e);
                e.printStackTrace(OUT);
            }
        }
    }

    private String execute(String line) throws Exception {
        // A limit of 3 keeps all of the text in "type ID some words" in words[2]. arg is
        // everything after the first space, so "tap Sign in" looks for "Sign in".
        String[] words = line.split("\\s+", 3);
        String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        switch (words[0]) {
            case "tap": {
                View view = find(arg);
                if (view == null) {
                    return "no view " + arg;
                }
                View target = view;
                // Climbs to the nearest clickable ancestor, as a touch on a label inside a
                // clickable row reaches the row. It stops at the root, whose parent is not a View.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                // This is false when no click listener ran.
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
                // Only the top activity is resumed; the others are already stopped, so they go
                // straight to destroy.
                boolean top = true;
                while (!stack.isEmpty()) {
                    ActivityController<? extends Activity> done = stack.pop();
                    // finish() comes first, so isFinishing() holds during onPause and onDestroy,
                    // as on a real close.
                    done.get().finish();
                    (top ? done.pause().stop() : done).destroy();
                    top = false;
                }
                // A copy, so what an activity does to its intent never reaches the saved launch
                // intent.
                start(new Intent(launch));
                return "restarted";
            }
            case "back": {
                View top = top();
                Activity activity = current();
                // A dialog or popup on top gets the key as a down (0) and an up (1) event. The
                // activity's own window gets onBackPressed instead.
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
                // Without an argument this waits 1000 ms. A non-number throws, and run() reports
                // it.
                long ms = arg.isEmpty() ? 1000 : Long.parseLong(arg);
                // In steps, the wall clock keeping pace (the app's double-click guards read it), the
                // alarms that fall due firing (RTC ones by the wall clock, the others by time since
                // boot), and what the app starts, shows or posts meanwhile followed as it comes.
                ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
                // In steps of at most 100 ms: "wait 250" runs 100, 100 and 50.
                for (long step, left = ms; left > 0; left -= step) {
                    step = Math.min(left, 100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
                    Thread.sleep(step);
                    for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                        // RTC_WAKEUP (0) and RTC (1) are the types at or below RTC and count in
                        // wall-clock ms. The ELAPSED_REALTIME types count from boot.
                        if (alarm.triggerAtTime <= (alarm.type <= AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                            alarms.fireAlarm(alarm);
                        }
                    }
                    follow();
                }
                return "waited " + ms + " ms";
            }
            case "open": {
                // BROWSABLE as a link carries it, so only filters that accept links match.
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    // NEW_TASK because this starts from the application, not from an activity.
                    RuntimeEnvironment.getApplication().startActivity(view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    return "no activity takes " + view;
                }
                return "sent " + view;
            }
            case "js": {
                WebView web = top() == null ? null : webView(top());
                // "__QGameBridge.get_session" splits into an object and a method; a name with no
                // dot goes whole to _dsbridge.
                String[] named = words[1].split("\\.", 2); // OBJECT.METHOD when the page has that object
                Object own = web == null || named.length < 2 ? null : shadowOf(web).getJavascriptInterface(named[0]);
                // When the named object is missing, _dsbridge is called with the whole name, dot
                // included, as the method.
                Object bridge = own != null || web == null ? own : shadowOf(web).getJavascriptInterface("_dsbridge");
                if (bridge == null) {
                    return "no page with a bridge";
                }
                // Called by reflection, so the bridge object must have a public call(String,
                // String).
                return "answer: " + bridge.getClass().getMethod("call", String.class, String.class)
                        .invoke(bridge, own != null ? named[1] : words[1], words.length > 2 ? words[2] : "");
            }
            case "pick": {
                File file = new File(arg).getAbsoluteFile();
                // The request stays queued when the file is missing, so it can still be answered.
                if (pending.isEmpty() || !file.isFile()) {
                    return pending.isEmpty() ? "no request waits for a file" : "no file " + file;
                }
                Map.Entry<Activity, Intent> ask = pending.pop();
                Intent asked = ask.getValue();
                // A chooser wraps the real request in EXTRA_INTENT, so the output URI is looked
                // for there first.
                Intent inner = asked.getParcelableExtra(Intent.EXTRA_INTENT);
                Uri output = (inner != null ? inner : asked).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output != null) { // a camera or cropper writes where it was asked to
                    try (OutputStream out = ask.getKey().getContentResolver().openOutputStream(output)) {
                        Files.copy(file.toPath(), out);
                    }
                }
                // The data always carries the file's URI, even when the file was also written to
                // the output URI.
                shadowOf(ask.getKey()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                return "answered " + asked + " with " + file;
            }
            case "notification": {
                int n = Integer.parseInt(arg);
                if (n < 1 || n > posted.size()) {
                    return "no notification " + n;
                }
                Notification notification = new ArrayList<>(posted.values()).get(n - 1);
                if (notification.contentIntent == null) {
                    return "notification " + n + " opens nothing";
                }
                // This throws when the PendingIntent was cancelled, and run() reports it.
                notification.contentIntent.send();
                return "opened notification " + n;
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
                // The width is 0 before the first layout, and a zero-sized bitmap cannot be
                // created.
                if (top == null || top.getWidth() == 0) {
                    return "nothing to draw";
                }
                Bitmap bitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
                top.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(arg)) {
                    // PNG is lossless, so the quality of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return "saved " + arg + " (" + top.getWidth() + "x" + top.getHeight() + ")";
            }
            default:
                return "unknown command " + words[0];
        }
    }

    /**
     * Runs the services that the app started or stopped, prints its new toasts, notifications and
     * the answers its page got, starts the activities that it asked for, and drops the ones that
     * finished.
     */
    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        // Settling first lets what the last command posted to the main looper run.
        settle();
        Application app = RuntimeEnvironment.getApplication();
        // Each call pops a start, so every start is handled once, and a service already running
        // gets only a further start command.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
                OUT.println("service " + name + " created");
            }
            // Every start passes flags 0 and start id 1.
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            // A stop for a service this console never created is ignored.
            ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
                OUT.println("service " + intent.getComponent().getClassName() + " destroyed");
            }
        }
        for (List<Toast> shown = shadowOf(app).getShownToasts(); toasts < shown.size(); toasts++) {
            Toast toast = shown.get(toasts);
            // This is null for a toast built around its own view, so that view's texts are printed
            // instead.
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            OUT.println("toast: " + (text != null ? text : texts(toast.getView())));
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification bar : shadowOf(manager).getActiveNotifications()) {
            // The tag may be null, giving keys like "null/7". Tag and id together name one
            // notification.
            String key = bar.getTag() + "/" + bar.getId();
            Notification old = posted.put(key, bar.getNotification());
            // Printed only when the notification is new or its title or text changed.
            if (old == null || !describe(old).equals(describe(bar.getNotification()))) {
                OUT.println("notification " + (new ArrayList<>(posted.keySet()).indexOf(key) + 1) + ": " + describe(bar.getNotification()));
            }
        }
        WebView web = top() == null ? null : webView(top());
        String js = web == null ? null : shadowOf(web).getLastEvaluatedJavascript();
        if (js != null && js != pageGot) { // each evaluation hands over a new string
            OUT.println("page got: " + js);
        }
        pageGot = js;
        // At most 10 starts are handled in one call, which bounds activities that start one
        // another on create.
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Read before the start, so the caller is the activity that was on top when it asked.
            Activity activity = current();
            if (next == null) {
                break;
            }
            // every start is also listed as a start for a result, with request code -1 when none
            ShadowActivity.IntentForResult asked = activity == null ? null : shadowOf(activity).getNextStartedActivityForResult();
            ResolveInfo resolved = next.getComponent() != null ? null
                    : app.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY);
            // Only the app's own activities are made explicit. Others stay implicit and are then
            // held for "pick" or left unstarted.
            if (resolved != null && resolved.activityInfo.packageName.equals(app.getPackageName())) {
                next.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            }
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) && asked != null) {
                String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app).grantPermissions(names);
                shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
                OUT.println("allowed " + String.join(", ", names));
                continue;
            }
            // An implicit request for a result that resolved to no activity of this app; request
            // code -1 means a plain start.
            if (next.getComponent() == null && asked != null && asked.requestCode >= 0) {
                pending.push(new AbstractMap.SimpleEntry<>(activity, next));
                OUT.println("waits for another app's result (pick FILE answers it): " + next);
                continue;
            }
            start(next);
            // current() differs only when the start put a new activity on top.
            if (asked != null && asked.requestCode >= 0 && current() != activity) {
                callers.put(current(), activity);
            }
        }
        // finished activities go wherever they stand; the one then on top comes back
        ActivityController<? extends Activity> top = stack.peek();
        // Iterates over a copy because entries are removed. `top` was taken before any removal:
        // only that activity is resumed and needs pausing and stopping, since the others are
        // already stopped.
        for (ActivityController<? extends Activity> done : new ArrayList<>(stack)) {
            if (!done.get().isFinishing()) {
                continue;
            }
            stack.remove(done);
            OUT.println("finished " + done.get().getClass().getName());
            (done == top ? done.pause().stop() : done).destroy();
            Activity caller = callers.remove(done.get());
            try {
                if (caller != null) {
                    ShadowActivity result = shadowOf(done.get());
                    shadowOf(caller).receiveResult(done.get().getIntent(), result.getResultCode(), result.getResultIntent());
                }
            } catch (RuntimeException | Error e) { // the caller's onActivityResult threw; the stack goes on
                OUT.println("error: " + e);
                e.printStackTrace(OUT);
            }
        }
        if (!stack.isEmpty() && stack.peek() != top) {
            // An activity newly uncovered goes through onRestart, onStart and onResume.
            stack.peek().restart().resume();
        }
    }

    // Only explicit intents start. The activity on top is paused and stopped before the new one is
    // created, as when a full-screen activity covers it.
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

    /** Lets an activity of another app on the phone take the intents that the filter matches. */
    private static void phoneApp(String pkg, IntentFilter filter) throws Exception {
        // The class name is the filter's first action, used only as a label for the component.
        ComponentName name = new ComponentName(pkg, filter.getAction(0));
        // DEFAULT is needed for the filter to match a plain startActivity or a MATCH_DEFAULT_ONLY
        // lookup.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(name);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    /** Runs what is due on the main looper, and one frame. */
    private static void settle() {
        // This runs one frame delay (16 ms) of clock.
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
            // WindowManagerGlobal.mViews holds the root view of every window the app added; it is
            // copied before it is walked.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field field = global.getDeclaredField("mViews");
            field.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) field.get(instance));
            View best = null;
            for (View view : views) {
                // TYPE_BASE_APPLICATION is 1 and a dialog's TYPE_APPLICATION is 2, so the
                // activity's window ranks lowest. On equal types, >= lets the window added later
                // win.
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
        // Used when the window list cannot be read or no window is shown.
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
        // Hidden subtrees are skipped. The search is depth-first and the first match wins, on the
        // id name or the whole text exactly.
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
        // INVISIBLE and GONE views are left out along with their children.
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

    private static WebView webView(View view) {
        // Only a shown WebView counts; the first one found depth-first is returned.
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts that a view shows. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(' ').append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString().trim();
    }

    private static String describe(Notification notification) {
        // A missing title or text prints as "null".
        return notification.extras.get(Notification.EXTRA_TITLE) + " | " + notification.extras.get(Notification.EXTRA_TEXT);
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
        // Views without an id get no name, and so does an id without a resource entry, whose
        // lookup throws.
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
