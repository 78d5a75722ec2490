/*
 * Receives loaded home tab models; TabLoader passes only non-empty lists.
 */
package com.norvarel.main.main.tab;

import com.norvarel.open.common.model.MainTabModel;

import java.util.List;

public interface TabListener {
    void onTabsLoaded(List<MainTabModel> tabs);
}
