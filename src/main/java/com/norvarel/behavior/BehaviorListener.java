/*
 * Callback interface that receives each BehaviorItem as BehaviorRecorder stores it.
 */
package com.norvarel.behavior;

import com.norvarel.behavior.item.BehaviorItem;

public interface BehaviorListener {
    void onRecordAdded(BehaviorItem item);
}
