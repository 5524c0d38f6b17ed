/*
 * Parses a JSON string into an instance of the given class with Gson.
 */
package com.zh.common.net;

import com.google.gson.Gson;

public class BaseNetMethod {
    public Object object(String json, Class objClass) {
        Gson gson = new Gson();
        return gson.fromJson(json, objClass);
    }
}
