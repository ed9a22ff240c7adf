// Stand-in for the Umeng update service: the check finds no update; no server is reached.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
