// Stand-in for the Yuntongxun VoIP SDK's call manager: records each call-back request and reports success; no call is placed.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ECVoIPCallManager {

    public static class CallBackEntity {
        public String caller;
        public String callerSerNum;
        public String called;
        public String calledSerNum;
    }

    public interface OnMakeCallBackListener {
        void onMakeCallback(ECError error, String caller, String callee);
    }

    private static final List<CallBackEntity> placedCallBacks = new ArrayList<>();

    /** Every call-back asked for, in order. */
    public static List<CallBackEntity> getPlacedCallBacks() {
        return placedCallBacks;
    }

    public void makeCallBack(final CallBackEntity entity, final OnMakeCallBackListener listener) {
        placedCallBacks.add(entity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMakeCallback(new ECError(200), entity.caller, entity.called);
            }
        });
    }
}
