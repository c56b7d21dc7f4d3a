package com.ixtanex.cnx.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Flat JSON objects of strings, such as a saved inspection report, to and from a Map.
 */
public class JsonType {
    private static final Gson GSON = new Gson();

    public static Map<String, String> getData(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    public static String simpleMapToJsonStr(Map<String, String> map) {
        return GSON.toJson(map);
    }
}
