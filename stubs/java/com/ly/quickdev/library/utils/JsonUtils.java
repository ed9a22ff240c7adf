// Stand-in for quickdev's JsonUtils: JSON text to an object with gson.
package com.ly.quickdev.library.utils;

import com.google.gson.Gson;

public class JsonUtils {
    public static <T> T parse(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
