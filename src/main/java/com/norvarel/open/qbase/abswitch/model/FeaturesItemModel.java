/*
 * Models one feature switch with its name, enable value, use_exp_id and optional config object. It
 * can be built three ways: by gson through the SerializedName fields, by fromJSON for a single
 * feature object, or by parseMap for an object whose values are features. parseMap also keeps the
 * config as an org.json object alongside the gson one. getConfig returns the gson config either as
 * is or converted to a class the caller picks. Every method first consults the static hook and
 * returns its payload when skipCheck is set and async is clear.
 */
package com.norvarel.open.qbase.abswitch.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturesItemModel implements Serializable {
    public static MethodTrampoline sMethodTrampoline;
    private static final long serialVersionUID = -4554031674980777201L;

    @SerializedName("name")
    public String name;

    @SerializedName("enable")
    public int enable;

    @SerializedName("use_exp_id")
    public String useExpId;

    @SerializedName("config")
    private JsonObject config;

    /**
     * Filled only by parseMap; fromJSON and gson field mapping through the annotated keys leave it
     * null.
     */
    private JSONObject configSystem;

    public <T> T getConfig(Class<T> tClass) {
        if (sMethodTrampoline != null) {
            PatchSettings local0 = sMethodTrampoline.invoke(1, 5975, this, new Object[]{tClass}, Object.class);
            if (local0.skipCheck && !local0.async) {
                return (T) local0.payload;
            }
        }
        if (null == config) {
            return null;
        }

        // Turns the gson tree back into text and lets JSONUtils map that text onto tClass.
        return JSONUtils.fromJson(config.toString(), tClass);
    }

    @Nullable
    public JsonObject getConfig() {
        if (sMethodTrampoline != null) {
            PatchSettings local0 = sMethodTrampoline.invoke(1, 5976, this, new Object[]{}, JsonObject.class);
            if (local0.skipCheck && !local0.async) {
                return (JsonObject) local0.payload;
            }
        }
        return config;
    }

    public static FeaturesItemModel fromJSON(String json) {
        if (sMethodTrampoline != null) {
            PatchSettings local0 = sMethodTrampoline.invoke(9, 5977, null, new Object[]{json}, FeaturesItemModel.class);
            if (local0.skipCheck && !local0.async) {
                return (FeaturesItemModel) local0.payload;
            }
        }
        // Null and empty input both give null, as does any parse error below, while a valid object
        // with none of the keys gives a model with null strings and enable 0.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        FeaturesItemModel model = new FeaturesItemModel();
        try {
            JsonParser parser = new JsonParser();
            // getAsJsonObject throws for a JSON array or primitive such as "[1]", and the catch
            // turns that into null.
            JsonObject object = parser.parse(json).getAsJsonObject();
            if (object != null) {
                if (object.has("name")) {
                    model.name = object.get("name").getAsString();
                }

                if (object.has("enable")) {
                    // A non-numeric enable such as "on" throws here, so the whole feature becomes
                    // null rather than keeping the fields read so far.
                    model.enable = object.get("enable").getAsInt();
                }

                if (object.has("use_exp_id")) {
                    model.useExpId = object.get("use_exp_id").getAsString();
                }

                if (object.has("config")) {
                    JsonObject configObject = object.get("config").getAsJsonObject();
                    model.config = configObject;
                }
            }

            return model;
        } catch (Exception e) {
            return null;
        }

    }

    public static Map<String, FeaturesItemModel> parseMap(String json) {
        if (sMethodTrampoline != null) {
            PatchSettings local0 = sMethodTrampoline.invoke(9, 5978, null, new Object[]{json}, Map.class);
            if (local0.skipCheck && !local0.async) {
                return (Map) local0.payload;
            }
        }
        // Unlike fromJSON, text that is not a JSON object gives an empty map rather than null;
        // only null or empty input gives null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Map<String, FeaturesItemModel> featuresItemModelMap = new HashMap<>();

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            return featuresItemModelMap;
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Values that are not objects, for example "x": 1, are skipped, so the map can have
            // fewer entries than the input has keys.
            JSONObject featureValue = jsonObject.optJSONObject(key);
            if (featureValue != null) {
                FeaturesItemModel itemModel = new FeaturesItemModel();

                if (featureValue.has("name")) {
                    // The opt readers coerce where they can: "enable": "1" becomes 1, and a value
                    // that is not a number becomes 0 instead of failing the whole parse.
                    itemModel.name = featureValue.optString("name");
                }

                if (featureValue.has("enable")) {
                    itemModel.enable = featureValue.optInt("enable");
                }

                if (featureValue.has("use_exp_id")) {
                    itemModel.useExpId = featureValue.optString("use_exp_id");
                }

                if (featureValue.has("config")) {
                    // Kept as read here, and as the gson object that getConfig returns.
                    itemModel.configSystem = featureValue.optJSONObject("config");
                    if (itemModel.configSystem != null) {
                        itemModel.config = new JsonParser().parse(itemModel.configSystem.toString()).getAsJsonObject();
                    }
                }

                // Entries are keyed by the outer JSON key, not by the name field, so the two can
                // differ.
                featuresItemModelMap.put(key, itemModel);
            }
        }

        return featuresItemModelMap;
    }

}
