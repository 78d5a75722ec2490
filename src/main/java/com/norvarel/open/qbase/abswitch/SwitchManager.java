/*
 * Feature-switch service: stores A/B test ids, applies switch JSON, looks features up.
 */
package com.norvarel.open.qbase.abswitch;

import com.google.gson.JsonObject;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;

import java.util.List;

public interface SwitchManager {

    void setTestIds(List<String> ids);

    void updateSwitches(JsonObject jsonObject);

    FeaturesItemModel getFeature(String key);

}
