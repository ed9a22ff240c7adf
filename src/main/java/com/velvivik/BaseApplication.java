package com.velvivik;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ly.quickdev.library.app.BaseAppContext;
import com.velvivik.bean.OwnerModel;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the app's SharedPreferences, login state, the owners waiting with new
 * messages, the shared bitmap loader and the activities that logout finishes.
 */
public class BaseApplication extends BaseAppContext {

    private static BaseApplication instance;

    public static SharedPreferences sp;

    public static boolean isLogin;

    public static String account;

    public static String imToken;

    public static BitmapUtils mBitmapUtils;

    public static BitmapDisplayConfig mBitmapDisplayConfig;

    /** Owners whose new messages are not read yet, filled by ReceiveMessageListener. */
    public List<OwnerModel> unreadOwnerList = new ArrayList<OwnerModel>();

    private List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sp = getSharedPreferences("velvivik", Context.MODE_PRIVATE);
        mBitmapUtils = new BitmapUtils(this);
        mBitmapDisplayConfig = new BitmapDisplayConfig();
        RongIM.init(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes every activity added so far.
     */
    public void activityFinish() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
