/*
 * Turns raw timestamps into durations: the wait from submit to run, the run from run to complete,
 * and the thread time from its own start and complete pair. The prepare cost is stored as passed
 * in.
 */
package com.norvarel.open.qbase.sparkreport.model;

public class TaskTimeRecord {
    /**
     * 提交到线程池 -> 启动 , 等待耗时
     */
    public long waitDuration;
    /**
     * 线程启动 -> 结束 , 耗时
     */
    public long runDuration;
    public long runThreadDuration;
    /**
     * 线程启动前准备耗时
     */
    public long runPrepareCostTime;

    /**
     * 任务执行时间统计
     */
    public TaskTimeRecord(long submitTime, long runTime, long runThreadTime, long completeTime, long runThreadCompleteTime, long startWorkConsume) {
        // For example, submit 100, run 130 and complete 180 give waitDuration 30 and runDuration
        // 50.
        this.waitDuration = runTime - submitTime;
        this.runDuration = completeTime - runTime;
        this.runThreadDuration = runThreadCompleteTime - runThreadTime;
        this.runPrepareCostTime = startWorkConsume;
    }

    @Override
    public String toString() {
        return "TaskTimeRecord{" +
                "waitDuration=" + waitDuration + "ms" +
                ", runDuration=" + runDuration + "ms" +
                ", runThreadDuration=" + runThreadDuration + "ms" +
                ", runPrepareCostTime=" + runPrepareCostTime +
                '}';
    }
}
