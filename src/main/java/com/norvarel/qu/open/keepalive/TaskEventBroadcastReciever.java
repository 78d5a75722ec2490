package com.norvarel.qu.open.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.keepalive.strategy.reporter.ITaskEventReporter;
import com.norvarel.qu.open.keepalive.strategy.reporter.TaskEvent;

import java.util.HashMap;

/**
 * Receives the task events another process of the app broadcasts when it has no reporter, and
 * hands them to the reporter registered in this process.
 */
public class TaskEventBroadcastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        ITaskEventReporter reporter = QApp.getTaskReporter();
        if (reporter == null) {
            return;
        }
        int type = intent.getIntExtra("type", TaskEvent.EVENT_EXEC);
        HashMap<String, Object> extendInfo = new HashMap<>();
        extendInfo.put("host", intent.getStringExtra("host"));
        extendInfo.put("target", intent.getStringExtra("target"));
        extendInfo.put("type", type);
        reporter.report(TaskEvent.createTaskEvent(type, extendInfo));
    }
}
