/*
 * Wraps one shared Gson instance for parsing and serializing; parse failures are logged and
 * returned as null instead of being thrown.
 */
package com.melnetec.sxttpjc.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    /**
     * Gson also returns null for null or empty input, so callers treat null as absent or bad data.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtils.log("json parse error = " + e.getMessage());
            return null;
        }
    }

    /**
     * The type must describe a List, since the result is cast to one without checking.
     */
    public static <T> List<T> fromJsonList(String json, Type type) {
        return fromJson(json, type);
    }

    public static HashMap<String, String> toMap(String json) {
        // The anonymous TypeToken subclass keeps the generic type so every value parses as a
        // String.
        return fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static String toJson(Type type, Object obj) {
        // A non-null type makes Gson serialize by that declared type instead of the runtime class.
        return type == null ? GSON.toJson(obj) : GSON.toJson(obj, type);
    }
}
