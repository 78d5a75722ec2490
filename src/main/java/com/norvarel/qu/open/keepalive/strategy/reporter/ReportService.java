/*
 * Runs on the IntentService worker thread to report a successful task run for the "host" named in
 * the incoming intent, with this app's package as the target. When QApp has a task reporter, a
 * TaskEvent goes straight to it; otherwise the same fields are broadcast so another component can
 * report them.
 */
package com.norvarel.qu.open.keepalive.strategy.reporter;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norvarel.qu.open.QApp;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;

public class ReportService extends IntentService {

    private static final String TAG = ReportService.class.getSimpleName();

    public static MethodTrampoline sMethodTrampoline;

    /**
     * The system creates the service through this no-argument constructor; it names the worker
     * thread after the class.
     */
    public ReportService() {
        super(TAG);
    }

    public ReportService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {


        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(4, 8954, this, new Object[]{intent}, void.class);
            if (invoke.skipCheck && !invoke.async)
                return;
        }

        String host = intent.getStringExtra("host");
        String target = this.getPackageName();
        ITaskEventReporter taskReporter = QApp.getTaskReporter();
        // Both branches carry the same host, target and type 2 (EVENT_EXEC_SUCCESS); only the
        // broadcast adds the text form, since no TaskEvent is built on that path.
        if (taskReporter != null) {
            Log.i(TAG, String.format("准备上报：%s %s", host, target));

            HashMap<String, Object> extendInfo = new HashMap<>();
            extendInfo.put("host", host);
            extendInfo.put("target", target);
            extendInfo.put("type", TaskEvent.EVENT_EXEC_SUCCESS);
            TaskEvent taskEvent = TaskEvent.createTaskEvent(TaskEvent.EVENT_EXEC_SUCCESS, extendInfo);
            taskReporter.report(taskEvent);

        } else {
            Intent eventIntent = new Intent("com.norvarel.qu.open.keepalive.report.TASK_EVENT");
            eventIntent.putExtra("eventTypeText", TaskEvent.EVENT_EXEC_SUCCESS_TEXT);
            eventIntent.putExtra("host", host);
            eventIntent.putExtra("target", target);
            eventIntent.putExtra("type", TaskEvent.EVENT_EXEC_SUCCESS);
            sendBroadcast(eventIntent);
        }
    }

}
