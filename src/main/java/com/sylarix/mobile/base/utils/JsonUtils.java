/*
 * Decodes UTF-8 JSON bytes with one shared Gson into a class, a Type, or one top-level member. In
 * every variant, empty or missing text gives null, and a parse or mapping error is printed and
 * gives null instead of throwing.
 */
package com.sylarix.mobile.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * 基于 Gson的JSON解析器
 */

public class JsonUtils {
    private static Gson gson;

    static {
        gson = new Gson();
    }

    public static <T> T fromJsonUTF8(byte[] json, Class<T> classOfT){
        String jsonStr = StringUtils.toUTF8Str(json);
        if (jsonStr == null || jsonStr.length() == 0){
            return null;
        }
        T result = null;
        try {
            result = gson.fromJson(jsonStr, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses the whole text as an object and maps only the member named label. A top-level array
     * or primitive throws inside the try and gives null.
     */
    public static <T> T fromJsonUTF8(byte[] json, String label, Class<T> classOfT){
        String jsonStr = StringUtils.toUTF8Str(json);
        if (jsonStr == null || jsonStr.length() == 0){
            return null;
        }
        T result = null;
        try {
            JsonObject object = new JsonParser().parse(jsonStr).getAsJsonObject();
            result = gson.fromJson(object.get(label),classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T fromJsonUTF8(byte[] json, Type typeOfT){
        // A null Type gives null before the bytes are read.
        if (typeOfT == null){
            return null;
        }
        String jsonStr = StringUtils.toUTF8Str(json);
        if (jsonStr == null || jsonStr.length() == 0){
            return null;
        }
        T result = null;
        try {
            result = gson.fromJson(jsonStr, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
