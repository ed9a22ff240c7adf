/*
 * Keeps the logged-in doctor and the owner, date and SuiFang lists in the app's SharedPreferences
 * (BaseApplication.sp), serialised through PersistenceUtil under fixed keys. Each setter stores
 * the value in a field and writes it out, or removes its key when given null. getDoctorInfo serves
 * the doctor from memory once it is loaded and reads storage only while the field is null, whereas
 * the list getters read storage on every call. Storing the owner list also re-registers RongIM's
 * user info lookup through CommonUtil.
 */
package com.velvivik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.velvivik.BaseApplication;
import com.velvivik.bean.DateListModel;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.bean.SuiFangModel;

import java.lang.reflect.Type;
import java.util.List;

public class SpUtil {
    /**
     * Each key names one stored value, so renaming a key loses whatever was saved under the old
     * name.
     */
    private static final String IS_FIRST_OPENAPP = "IS_FIRST_OPENAPP";
    private static final String DATE_LIST_MODEL = "DATE_LIST_MODEL";
    private static final String OWNER_LIST_MODEL = "OWNER_LIST_MODEL";
    private static final String SUIFANG_LIST_MODEL = "SUIFANG_LIST_MODEL";
    private static final String DOCTOR_INFO = "DOCTOR_INFO";
    private static final String IS_NULL = "";
    private static SpUtil spUtil = null;
    private DoctorModel doctor;
    private List<OwnerModel> ownerList;
    private List<DateListModel> dateList;
    private List<SuiFangModel> suiFangList;

    /**
     * A single shared instance, so every caller sees the same in-memory doctor.
     */
    public static SpUtil getInstance() {
        if (null == spUtil) {
            synchronized (SpUtil.class) {
                if (null == spUtil) {
                    spUtil = new SpUtil();
                }
            }
        }
        return spUtil;
    }

    public void setIsVeryFirstTime(boolean isFirstOpen) {
        SharedPreferences.Editor editor = BaseApplication.sp.edit();
        editor.putBoolean(IS_FIRST_OPENAPP, isFirstOpen);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here and in the other setters.
        editor.commit();
    }

    /**
     * Returns true until setIsVeryFirstTime stores a value; context is not used.
     */
    public boolean isVeryFirstTime(Context context) {
        return BaseApplication.sp.getBoolean(IS_FIRST_OPENAPP, true);
    }

    //查看是否需要登陆
    public boolean isLogin() {
        // Also loads the doctor into memory; the user counts as logged in whenever a doctor can be
        // loaded from memory or storage.
        doctor = getDoctorInfo();
        if (doctor == null)
            return false;
        return true;
    }

    //设置医生相关信息
    public void setDoctorInfo(DoctorModel doctor) {
        // The field is updated first, so getDoctorInfo returns the new value without a read;
        // passing null also clears storage, which makes isLogin return false.
        this.doctor = doctor;
        if (doctor != null) {
            PersistenceUtil
                    .saveObjectToSharePreferences(doctor, DOCTOR_INFO);
        } else {
            SharedPreferences.Editor editor = BaseApplication.sp.edit();
            editor.remove(DOCTOR_INFO);
            editor.commit();
        }
    }

    //获取医生相关信息
    public DoctorModel getDoctorInfo() {
        // While the field is null, every call reads storage again, so a logged-out state is
        // re-checked from preferences each time.
        if (doctor == null) {
            Object object = PersistenceUtil
                    .getObjectFromSharePreferences(DOCTOR_INFO,
                            DoctorModel.class);
            // A String result is treated as having no doctor: an empty one is logged as missing,
            // and any other is logged as an error together with its content.
            if (object instanceof String) {
                String objString = (String) object;
                if (objString.equals("")) {
                    Log.d("userCenter", "获取医生信息为空！");
                } else {
                    Log.e("userCenter", "获取医生信息为空！且有错误！空信息为：" + objString);
                }
                doctor = null;
            } else if (object instanceof DoctorModel) {
                doctor = (DoctorModel) object;
            }
        }
        return doctor;
    }

    //保存患者列表内容
    public void setOwnerListModel(List<OwnerModel> ownerList) {
        this.ownerList = ownerList;
        if (ownerList != null) {
            PersistenceUtil
                    .saveListToSharePreferences(ownerList, OWNER_LIST_MODEL);
            // Re-registers RongIM's user lookup, so chats resolve names and avatars from the new
            // list.
            CommonUtil.getInstance().setRongIMUserPhoto(ownerList);
        } else {
            SharedPreferences.Editor editor = BaseApplication.sp.edit();
            editor.remove(OWNER_LIST_MODEL);
            editor.commit();
        }
    }

    //获取患者列表
    public List<OwnerModel> getOwnerListModel() {

        // The TypeToken carries the generic element type, so Gson reads the JSON back as
        // OwnerModel objects rather than generic maps.
        Type type = new TypeToken<List<OwnerModel>>() {
        }.getType();
        return PersistenceUtil
                .getListFromSharePreferences(OWNER_LIST_MODEL, type);
    }

    //保存随访计划时间列表内容
    public void setDateListModel(List<DateListModel> dateList) {

        this.dateList = dateList;

        if (dateList != null) {
            PersistenceUtil
                    .saveListToSharePreferences(dateList, DATE_LIST_MODEL);
        } else {
            SharedPreferences.Editor editor = BaseApplication.sp.edit();
            editor.remove(DATE_LIST_MODEL);
            editor.commit();
        }
    }

    //获取随访计划时间列表内容
    public List<DateListModel> getDateListModel() {

        Type type = new TypeToken<List<DateListModel>>() {
        }.getType();
        return PersistenceUtil
                .getListFromSharePreferences(DATE_LIST_MODEL, type);
    }

    //更新随访计划表
    public void setSuiFangListModel(List<SuiFangModel> suiFangList) {

        this.suiFangList = suiFangList;

        if (suiFangList != null) {
            PersistenceUtil
                    .saveListToSharePreferences(suiFangList, SUIFANG_LIST_MODEL);
        } else {
            SharedPreferences.Editor editor = BaseApplication.sp.edit();
            editor.remove(SUIFANG_LIST_MODEL);
            editor.commit();
        }
    }

    public List<SuiFangModel> getSuiFangListModel() {

        Type type = new TypeToken<List<SuiFangModel>>() {
        }.getType();
        return PersistenceUtil
                .getListFromSharePreferences(SUIFANG_LIST_MODEL, type);
    }
}
