/*
 * Holds one shared scheduler over a single-thread executor, which ReportManager uses to delete
 * uploaded batches and start the next upload in order.
 */
package com.norvarel.qukan.lib.statistic;

import com.norvarel.qukan.patch.MethodTrampoline;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

public class ReportExecutor {
    static Scheduler ioScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    public static MethodTrampoline sMethodTrampoline;


}
