/*
 * Parses a features JSON string in two steps: JSONUtils first turns the text into a gson object,
 * then FeaturesMapParser maps each member to a FeaturesItemModel.
 */
package com.norvarel.open.qbase.abswitch.parse;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Map;

public class FeaturesStringParser {
    public static MethodTrampoline sMethodTrampoline;
    private String json;

    public FeaturesStringParser(String json) {
        this.json = json;
    }

    public Map<String, FeaturesItemModel> parse() {
        if (sMethodTrampoline != null) {
            PatchSettings local0 = sMethodTrampoline.invoke(1, 5980, this, new Object[0], Map.class);
            if (local0.skipCheck && !local0.async) {
                return (Map) local0.payload;
            }
        }
        // If JSONUtils yields null here, FeaturesMapParser returns null rather than an empty map.
        JsonObject jsonObject = JSONUtils.fromJson(json, JsonObject.class);

        return new FeaturesMapParser(jsonObject).parse();
    }
}
