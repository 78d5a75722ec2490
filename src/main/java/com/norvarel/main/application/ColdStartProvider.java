/*
 * Registered through QkServiceDeclare as a TaskHolder implementation. It hands out the H5Offline
 * and ROUTERR cold-start tasks and reports itself as never ready.
 */
package com.norvarel.main.application;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.sparkreport.base.ConditionTask;
import com.norvarel.open.qbase.sparkreport.out.TaskHolder;

import java.util.ArrayList;
import java.util.List;

@QkServiceDeclare(api = TaskHolder.class)
public class ColdStartProvider implements TaskHolder {


    @Override
    public List<ConditionTask> getTasks() {
        // A fresh list is built on every call, always in the order H5Offline then ROUTERR.
        List<ConditionTask> conditionTasks = new ArrayList<>();
        conditionTasks.add(ColdStartTaskEnum.H5Offline.task);
        conditionTasks.add(ColdStartTaskEnum.ROUTERR.task);
        return conditionTasks;
    }

    @Override
    public boolean isReady() {


        // Returns false on every call; nothing in this class changes that.
        return false;
    }
}
