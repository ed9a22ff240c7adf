package com.velvivik.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvivik.bean.DoctorModel;
import com.velvivik.util.SpUtil;
import com.yuntongxun.ecsdk.ECDevice;

/**
 * Starts the VoIP SDK for the logged-in doctor, so that VoipUtil's call-backs have a manager.
 */
public class VoipService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DoctorModel doctor = SpUtil.getInstance().getDoctorInfo();
        if (doctor != null) {
            ECDevice.init(getApplicationContext(), doctor.username);
        }
        return START_NOT_STICKY;
    }
}
