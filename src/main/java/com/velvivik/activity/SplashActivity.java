/*
 * Entry screen that fades in the logo and then opens MainActivity or LoginActivity, depending on
 * the login flag that is read from SpUtil on every resume. When the user is logged in, it also
 * starts a doctor info refresh and an owner list request. The owner list reply is stored in SpUtil
 * and passed to setRongIMUserPhoto, and errors are ignored. Navigation does not wait for either
 * request.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.bean.OwnerModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.CommonUtil;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    private ImageView logo;
    /**
     * This handler is used only for the delayed navigation, so clearing all of its callbacks in
     * onPause removes nothing else.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Every creation of this screen puts a fresh, empty unread owner list on the application.
        BaseApplication.getInstance().unreadOwnerList = new ArrayList<>();
        logo = (ImageView) findViewById(R.id.logo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is refreshed from storage here and read again when the delayed task
        // runs.
        BaseApplication.isLogin=SpUtil.getInstance().isLogin();
        if(BaseApplication.isLogin){
            // Both requests use the stored doctor's id and run only in the logged-in branch.
            CommonUtil.getInstance().getDoctorInfoByUserId(this, SpUtil.getInstance().getDoctorInfo().id);
            getOwnerList(SpUtil.getInstance().getDoctorInfo().id);
        }
        // The opacity goes from 0 to 1 over 1500 ms and restarts on every resume.
        AlphaAnimation animation = new AlphaAnimation(0F, 1F);
        animation.setDuration(1500);
        logo.startAnimation(animation);


        // Navigation fires after 1000 ms, before the 1500 ms fade-in has finished. The splash
        // finishes itself on either branch. Leaving the screen first removes it; the next resume
        // posts it again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(BaseApplication.isLogin){
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }else{
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }, 1000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void getOwnerList(String doctorId) {
        TFHttpClientImpl.getInstance().getOwnerList(doctorId, new TFRequestCallBack() {
            @Override
            public void onReceiveError(String retString, int errorCode) {

            }

            @Override
            public void onReceiveData(String retString, String msg, int errorCode) {
                Type type = new TypeToken<List<OwnerModel>>() {
                }.getType();
                List<OwnerModel> ownerList = PersistenceUtil.jsonToList(retString, type);
                SpUtil.getInstance().setOwnerListModel(ownerList);
                // The same parsed list is stored and then used for the RongIM user photos.
                CommonUtil.getInstance().setRongIMUserPhoto(ownerList);
            }
        });
    }
}
