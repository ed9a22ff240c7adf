package com.velvivik.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velvivik.BaseApplication;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON through Gson, and objects kept as JSON in BaseApplication.sp.
 */
public class PersistenceUtil {
    private static final Gson GSON = new Gson();

    public static <T> T jsonToObject(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /** type is the list's full type, e.g. new TypeToken<List<OwnerModel>>(){}.getType(). */
    public static <T> List<T> jsonToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }

    public static void saveObjectToSharePreferences(Object object, String key) {
        BaseApplication.sp.edit().putString(key, objectToJson(object)).commit();
    }

    /**
     * The stored object, "" when nothing is stored under key, or the stored text itself when it
     * does not parse as cls.
     */
    public static Object getObjectFromSharePreferences(String key, Class<?> cls) {
        String json = BaseApplication.sp.getString(key, "");
        if (json.equals("")) {
            return "";
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return json;
        }
    }

    public static void saveListToSharePreferences(List<?> list, String key) {
        saveObjectToSharePreferences(list, key);
    }

    /** The stored list, or null when nothing is stored under key. */
    public static <T> List<T> getListFromSharePreferences(String key, Type type) {
        String json = BaseApplication.sp.getString(key, null);
        if (json == null) {
            return null;
        }
        return jsonToList(json, type);
    }
}
