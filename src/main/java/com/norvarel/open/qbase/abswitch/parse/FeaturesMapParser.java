/*
 * Turns a gson object whose members are features into a map from member key to FeaturesItemModel,
 * letting JSONUtils bind each value through the model's SerializedName fields. A null object gives
 * null instead of a map, and members that JSONUtils cannot bind to a model are left out.
 */
package com.norvarel.open.qbase.abswitch.parse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FeaturesMapParser {
    public static MethodTrampoline sMethodTrampoline;
    private JsonObject jsonObject;

    public FeaturesMapParser(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public Map<String, FeaturesItemModel> parse() {
        if (sMethodTrampoline != null) {
            PatchSettings local0 = sMethodTrampoline.invoke(1, 5979, this, new Object[0], Map.class);
            if (local0.skipCheck && !local0.async) {
                return (Map) local0.payload;
            }
        }
        Map<String, FeaturesItemModel> maps = new HashMap<>(16);
        if (null == jsonObject) {
            return null;
        }

        Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry : set) {
            String name = entry.getKey();
            // Each value is turned back into text for JSONUtils; when JSONUtils returns null for
            // it, that entry is skipped instead of stored as null.
            FeaturesItemModel model = JSONUtils.fromJson(entry.getValue().toString(), FeaturesItemModel.class);
            if (model == null) {
                continue;
            }

            maps.put(name, model);
        }

        return maps;
    }
}
