/*
 * Exposes a ready flag and a list of ConditionTask objects.
 */
package com.norvarel.open.qbase.sparkreport.out;

import com.norvarel.open.qbase.sparkreport.base.ConditionTask;

import java.util.List;

public interface TaskHolder {
    boolean isReady();

    List<ConditionTask> getTasks();
}
