/*
 * Base class for tasks gated by two CountDownLatch objects: a dependency latch sized to the
 * depends list and a one-shot completion latch. A caller blocks in awaitDepends until
 * countDownDepends has been called once per dependency, runs the task on the executor from
 * getRunOn, then calls markComplete, which releases anyone in awaitComplete. prepare, release and
 * recordTime are empty hooks that subclasses may override.
 */
package com.norvarel.open.qbase.sparkreport.base;

import android.support.annotation.NonNull;

import com.norvarel.open.qbase.sparkreport.model.TaskTimeRecord;
import com.norvarel.open.qbase.sparkreport.task.SparkThreadPool;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * 条件任务,满足依赖后启动
 */
public abstract class ConditionTask implements ColdStartTask {
    /**
     * Its count is fixed when the task is built and a latch cannot be reset, so each instance can
     * pass its dependency gate only once.
     */
    private CountDownLatch dependsLatch;
    private CountDownLatch completeLatch;
    public List<String> depends;
    public String taskName;
    public boolean skippable;
    /**
     * Public default read by getPriority; subclasses or callers may change it directly.
     */
    public int priority = 9;

    public ConditionTask(String taskName) {
        this.taskName = taskName;
        this.depends = null;
        this.skippable = false;
        // With no depends list the latch starts at zero, so awaitDepends returns at once.
        this.dependsLatch = new CountDownLatch(0);
        this.completeLatch = new CountDownLatch(1);
    }

    public ConditionTask(String taskName, boolean skippable) {
        this.taskName = taskName;
        this.depends = null;
        this.skippable = skippable;
        this.dependsLatch = new CountDownLatch(0);
        this.completeLatch = new CountDownLatch(1);
    }

    public ConditionTask(String taskName, List<String> depends) {
        this.taskName = taskName;
        this.depends = depends;
        this.skippable = false;
        // A null list gives a count of zero. Later changes to the public depends list do not
        // resize the latch; for example, two depends need exactly two countDownDepends calls.
        this.dependsLatch = new CountDownLatch(depends == null ? 0 : (depends.size()));
        this.completeLatch = new CountDownLatch(1);
    }

    @Override
    @NonNull
    public String getTaskName() {
        return taskName;
    }

    @Override
    public List<String> getDepends() {
        return depends;
    }

    @Override
    @NonNull
    public Executor getRunOn() {
        // Uses whatever SparkThreadPool.getExecutor returns unless a subclass overrides this.
        return SparkThreadPool.getExecutor();
    }

    public boolean isSkippable() {
        return skippable;
    }

    public int getPriority() {
        return priority;
    }

    public final void awaitDepends() throws InterruptedException {
        dependsLatch.await();
    }

    public final void countDownDepends() {
        // Calls past zero are ignored by CountDownLatch, so a repeated dependency signal cannot
        // push the count negative.
        dependsLatch.countDown();
    }

    public final long getDependsCount() {
        return dependsLatch.getCount();
    }


    public final void markComplete() {
        // Only one countdown is needed; repeat calls do nothing and isComplete stays true.
        completeLatch.countDown();
    }

    public final void awaitComplete() throws InterruptedException {
        completeLatch.await();
    }

    public boolean isComplete() {
        return completeLatch.getCount() == 0;
    }

    @Override
    public String toString() {
        // conditionLeft is the number of dependency signals still awaited. Building this string
        // calls getRunOn and so SparkThreadPool.getExecutor.
        return "ConditionTask{" +
                "taskName=" + getTaskName() +
                ", priority=" + getPriority() +
                ", runOn=" + (getRunOn().getClass().getSimpleName()) +
                ", depends=" + (getDepends() == null ? "null" : (Arrays.toString(getDepends().toArray()))) +
                ", conditionLeft=" + getDependsCount() +
                '}';
    }

    /**
     * 统计时间消耗
     */
    public void recordTime(TaskTimeRecord taskTimeRecord) {
    }

    /**
     * 执行前准备,开线程,查询数据库等耗时操作
     * 即将在线程池中运行时,具备可执行条件时都需要调用
     */
    public void prepare() {
    }

    /**
     * 执行完成后释放准备的资源,关闭线程,数据库游标等耗时操作
     */
    public void release() {
    }
}
