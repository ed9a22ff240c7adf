/*
 * Supplies the BaseUserIface credentials as constant strings, so every instance reports the same
 * code and password.
 */
package com.velvivik.bean;

import com.ly.quickdev.library.bean.BaseUserIface;

public class UserModel extends BaseModel implements BaseUserIface {
    @Override
    public String getUserCode() {
        return "demo_user";
    }

    @Override
    public String getUserPassWord() {
        return "PASSWORD_PLACEHOLDER";
    }

}
