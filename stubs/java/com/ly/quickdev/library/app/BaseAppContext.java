// Stand-in for quickdev's BaseAppContext: an Application with a mobile number check.
package com.ly.quickdev.library.app;

import android.app.Application;

public class BaseAppContext extends Application {

    /** A mainland China mobile number: 11 digits starting with 1 and then 3-9. */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }
}
