/*
 * Holds the patch items that apply to one app version name and code, built either directly or from
 * JSON with a "data" array of item objects. toJson writes the same three keys back, with each item
 * serialized through PatchItem.writeJson. toMap and filterByName both read the shared items list.
 */
package com.norvarel.qukan.patch.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchBundle {

    public final String applyVersionName;
    public final int applyVersionCode;

    public final List<PatchItem> items = new ArrayList<>();

    public PatchBundle(String applyVersionName, int applyVersionCode) {
        this.applyVersionName = applyVersionName;
        this.applyVersionCode = applyVersionCode;
    }

    public PatchBundle(JSONObject json) throws JSONException {
        // Both version keys are required and a missing one throws JSONException, while a missing
        // "data" array just leaves items empty.
        applyVersionName = json.getString(Key_Apply_Version_Name);
        applyVersionCode = json.getInt(Key_Apply_Version_Code);
        JSONArray jsonArray = json.optJSONArray(Key_Data);
        if (jsonArray == null) {
            return;
        }
        final int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            // A non-object entry throws, and so does an item missing a required key, so one bad
            // item fails the whole bundle.
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            PatchItem item = new PatchItem(jsonObject);
            items.add(item);
        }
    }

    /**
     * Maps item name to version. If two items share a name, the later one in the list wins.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        for (PatchItem item : items) {
            map.put(item.name, item.version);
        }
        return map;
    }

    /**
     * Keeps bundle order, skips null items and treats duplicate names in the input as one. Null or
     * empty input yields an empty list.
     */
    public List<PatchItem> filterByName(Collection<String> list) {
        List<PatchItem> result = new LinkedList<>();
        if (list == null || list.isEmpty()) {
            return result;
        }

        Set<String> names = new HashSet<>(list);
        for (PatchItem item : items) {
            if (item == null) {
                continue;
            }
            if (names.contains(item.name)) {
                result.add(item);
            }
        }

        return result;
    }

    public int itemCount() {
        return items.size();
    }

    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Both values are stored as strings: code 42 becomes "42", and a null name becomes "null".
        jsonObject.put(Key_Apply_Version_Code, applyVersionCode + "");
        jsonObject.put(Key_Apply_Version_Name, applyVersionName + "");
        JSONArray jsonArray = new JSONArray();
        for (PatchItem item : items) {
            JSONObject object = new JSONObject();
            item.writeJson(object);
            jsonArray.put(object);
        }
        jsonObject.put(Key_Data, jsonArray);
        return jsonObject.toString();
    }

    /**
     * Returns "" when serialization throws, after printing the stack trace.
     */
    public String toJsonOrEmpty() {
        String json = "";
        try {
            json = toJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static final String Key_Data = "data";
    public static final String Key_Apply_Version_Name = "apply_version_name";
    public static final String Key_Apply_Version_Code = "apply_version_code";
}
