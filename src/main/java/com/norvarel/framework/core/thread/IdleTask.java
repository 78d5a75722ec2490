/*
 * Idle-handler type with one shared static list that tracks registered one-shot tasks.
 */
package com.norvarel.framework.core.thread;

import android.os.MessageQueue;

import java.util.ArrayList;
import java.util.List;

public interface IdleTask extends MessageQueue.IdleHandler {
    List<IdleTask> idleTasks = new ArrayList<>(32);
}
