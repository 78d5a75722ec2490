/*
 * Gson-mapped root of the app config, keeping features as a raw JsonObject, which
 * FeaturesMapParser can turn into a map, and ab_result as an AbResultEntity.
 */
package com.norvarel.open.qbase.abswitch.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppConfigModel implements Serializable{

    @SerializedName("features")
    public JsonObject features;
    @SerializedName("ab_result")
    public AbResultEntity abResult;
}
