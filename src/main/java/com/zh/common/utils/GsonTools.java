/*
 * Converts objects to and from JSON with a fresh default Gson per call.
 */
package com.zh.common.utils;

import com.google.gson.Gson;

public class GsonTools {

    /**
     * 对象转json字符串
     */
    public static String createGsonString(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * json字符串转对象
     */
    public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
        // Malformed JSON throws JsonSyntaxException; a null string returns null.
        return new Gson().fromJson(gsonString, cls);
    }
}
