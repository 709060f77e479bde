/*
 * Wraps one shared Gson instance so that serialising and parsing report failure as null instead of
 * throwing.
 */
package com.galnovel.fortunetarot.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson helpers; a blank or bad JSON string gives null.
 */
public class JsonUtils {

    public static Gson gson = new Gson();

    public static String entityToJsonString(Object entity) {
        try {
            return gson.toJson(entity);
        } catch (Exception e) {
            // Any exception during serialising becomes null, so callers must check for it.
            return null;
        }
    }

    public static <T> T jsonStringToEntity(String json, Class<T> clazz) {
        // The cast picks the Type overload, so both entry points share its blank check.
        return jsonStringToEntity(json, (Type) clazz);
    }

    public static <T> T jsonStringToEntity(String json, Type type) {
        // A string of only whitespace, such as "  ", returns null without calling Gson.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
