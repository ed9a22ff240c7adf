// Stand-in for quickdev's BaseUserIface: a user with login code and password.
package com.ly.quickdev.library.bean;

public interface BaseUserIface {
    String getUserCode();

    String getUserPassWord();
}
