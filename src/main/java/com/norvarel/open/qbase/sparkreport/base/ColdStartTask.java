package com.norvarel.open.qbase.sparkreport.base;

import android.app.Application;

/**
 * 优化工具，冷启动初始化异步任务
 *
 */
public interface ColdStartTask {

    /**
     * Called once per task during cold start with the application instance.
     */
    void init(Application application);
}
