/*
 * Shares one Gson instance for converting objects to JSON and back, and can look up a single
 * top-level field.
 */
package com.raltalor.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Gson封装
 */
public class GsonUtil {
    private static GsonUtil instance;
    private final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static synchronized GsonUtil getInstance() {
        if (instance == null)
            instance = new GsonUtil();
        return instance;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public <E> E json2Bean(String json, Class<E> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * 按Type解析,如TypeToken<List<X>>或带泛型的Bean
     */
    public <E> E json2List(String json, Type type) {
        // The type argument decides the result, which need not be a list; E is whatever the caller
        // assigns it to.
        return gson.fromJson(json, type);
    }

    /**
     * 读取json对象中一个字段的值:字符串/数字为文本,对象/数组为json,不存在为null
     */
    public String getValue(String json, String key) {
        // Throws if the text is not valid JSON or is not a JSON object.
        JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(key);
        if (element == null || element.isJsonNull())
            return null;
        // A number keeps its text, so 1.50 stays "1.50"; {"a":{"b":1}} with key a gives {"b":1}.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
