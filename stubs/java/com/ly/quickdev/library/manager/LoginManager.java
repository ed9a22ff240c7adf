// Stand-in for quickdev's LoginManager: the current user, kept as JSON in SharedPreferences.
package com.ly.quickdev.library.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ly.quickdev.library.bean.BaseUserIface;

public class LoginManager<T extends BaseUserIface> {
    private final SharedPreferences mPrefs;

    public LoginManager(Context context) {
        mPrefs = context.getSharedPreferences("ly_login", Context.MODE_PRIVATE);
    }

    /** The stored user, or null when nobody is stored. */
    public T getCurrentUser(Class<T> type) {
        String json = mPrefs.getString("user", null);
        return json == null ? null : new Gson().fromJson(json, type);
    }
}
