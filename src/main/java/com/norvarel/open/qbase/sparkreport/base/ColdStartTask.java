package com.norvarel.open.qbase.sparkreport.base;

import android.app.Application;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * 优化工具，冷启动初始化异步任务
 *
 */
public interface ColdStartTask {

    /**
     * Called once per task during cold start with the application instance.
     */
    void init(Application application);

    /**
     * Name the task is reported and depended on under.
     */
    String getTaskName();

    /**
     * Names of the tasks that must finish first, or null.
     */
    List<String> getDepends();

    /**
     * Executor the task runs on.
     */
    Executor getRunOn();
}
