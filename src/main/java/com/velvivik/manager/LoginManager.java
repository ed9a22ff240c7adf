/*
 * Binds the library LoginManager to UserModel.
 */
package com.velvivik.manager;

import android.content.Context;

import com.velvivik.bean.UserModel;

public class LoginManager extends com.ly.quickdev.library.manager.LoginManager<UserModel> {
    public static LoginManager sLoginManager;

    public LoginManager(Context context) {
        super(context);
    }

    /**
     * Each call builds a new instance and replaces sLoginManager, so separate calls return
     * different objects.
     */
    public static LoginManager getInstance(Context context) {
        synchronized (LoginManager.class) {
            sLoginManager = new LoginManager(context);
        }
        return sLoginManager;
    }


}
