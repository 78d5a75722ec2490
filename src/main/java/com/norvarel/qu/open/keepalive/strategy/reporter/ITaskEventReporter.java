package com.norvarel.qu.open.keepalive.strategy.reporter;

/**
 * Reports keep-alive task events; the app registers one with QApp.registerTaskReporter.
 */
public interface ITaskEventReporter {
    void report(TaskEvent taskEvent);
}
