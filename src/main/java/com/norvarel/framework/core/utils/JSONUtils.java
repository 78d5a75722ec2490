package com.norvarel.framework.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.log.AppLogger;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON conversion on Gson. Parsing an empty or malformed text gives null; callers check for it.
 * The several names (fromJson/toObj/toObject/parseObject, toJson/toJSON/toJSONString,
 * parseList/toList) are the ones the callers use and do the same work.
 */
public class JSONUtils {

    private static final String TAG = "JSONUtils";

    private static final Gson GSON = GsonUtils.getGson();

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        return GSON.toJson(object);
    }

    public static String toJSON(Object object) {
        return toJson(object);
    }

    public static String toJSONString(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return toObjectWithOption(json, cls, false);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            AppLogger.error(TAG, e);
            return null;
        }
    }

    public static <T> T fromJsonType(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T toObj(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T toObj(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T toObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T toObject(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * @param throwOnError true rethrows a parse failure; false logs it and gives null
     */
    public static <T> T toObjectWithOption(String json, Class<T> cls, boolean throwOnError) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            if (throwOnError) {
                throw e;
            }
            AppLogger.error(TAG, e);
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        return fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static <T> List<T> toList(String json, Class<T> cls) {
        return parseList(json, cls);
    }
}
