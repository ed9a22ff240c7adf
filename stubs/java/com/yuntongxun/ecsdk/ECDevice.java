// Stand-in for the Yuntongxun (CCP) VoIP SDK's device entry point: hands out a local call-back manager; no cloud is reached.
package com.yuntongxun.ecsdk;

import android.content.Context;

public class ECDevice {
    private static ECVoIPCallManager callManager;

    /** userId is the account the app logs in with; the local manager does not need it. */
    public static void init(Context context, String userId) {
        callManager = new ECVoIPCallManager();
    }

    /** Null until init(Context, String). */
    public static ECVoIPCallManager getECVoIPCallManager() {
        return callManager;
    }
}
