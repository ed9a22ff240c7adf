/*
 * Declares the client side of the app's backend API: each call is asynchronous, takes its
 * arguments plus a TFRequestCallBack, and returns nothing, with the outcome delivered later
 * through that callback. Every SERVICE_ URL is built once from IP_SERVER when the interface is
 * initialized, so the velvivik.server system property must be set before first use to move all of
 * them together. WEBVIEW_SERVER and ARTICLE_SERVER are fixed literals that no property changes.
 */
package com.velvivik.net;

import com.velvivik.bean.DateListModel;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.bean.PetModel;

import java.io.File;
import java.util.List;

public interface TFHttpClient {

    /**
     * Base for every SERVICE_ constant below. Each path is appended starting with a slash, so a
     * value given through the property should not end in one; for example a base ending in /App
     * plus /action/login gives /App/action/login.
     */
    String IP_SERVER = System.getProperty("velvivik.server", "http://203.0.113.10:1885/App");

    /**
     * Like IP_SERVER, this can be overridden by a system property that is read only once, at
     * interface initialization.
     */
    String WECHAT_API_SERVER = System.getProperty("velvivik.wechat.api", "https://api.weixin.qq.com");

    String WECHAT_MP_SERVER = System.getProperty("velvivik.wechat.mp", "https://mp.weixin.qq.com");

    String SERVICE_REGISTER = IP_SERVER + "/action/register";

    String SERVICE_LOGIN = IP_SERVER + "/action/login";

    String SERVICE_GET_TOKEN = IP_SERVER + "/im/token";

    String SERVICE_CHANGE_PASSWORD = IP_SERVER + "/action/resetpwd";

    String SERVICE_GET_DOCTOR_INFO = IP_SERVER + "/doctor";

    String SERVICE_GET_OWNER_INFO = IP_SERVER + "/owner";

    String SERVICE_UPDATE_OWNER_INFO = IP_SERVER + "/owner/update";

    String SERVICE_CREATE_PET_INFO = IP_SERVER + "/pet/create";

    String SERVICE_UPDATE_PET_INFO = IP_SERVER + "/pet/update";

    /**
     * Despite the owner prefix, this path is keyed by doctor: getOwnerList sends a doctorId to it.
     */
    String SERVICE_GET_OWNER_LIST = IP_SERVER + "/owner/doctor";

    String SERVICE_QUERY_OWNER_PET_INFO = IP_SERVER + "/pet/info";

    String SERVICE_QUERY_PET_INFO = IP_SERVER + "/pet/read";

    String SERVICE_UPDATE_DOCTOR_INFO = IP_SERVER + "/doctor/update";

    String SERVICE_UPLOAD_USER_PHOTO = IP_SERVER + "/doctor/uploadAvatar";

    String SERVICE_ADD_DATE = IP_SERVER + "/schedule/create";

    String SERVICE_QUERY_DATE_LIST = IP_SERVER + "/schedule/doctor";

    String SERVICE_DELETE_DATE = IP_SERVER + "/schedule/delete";

    String SERVICE_UPDATE_DATE = IP_SERVER + "/schedule/update";

    String SERVICE_ADD_SUIFANG = IP_SERVER + "/template/create";

    String SERVICE_UPDATE_SUIFANG = IP_SERVER + "/template/update";

    String SERVICE_DELETE_SUIFANG = IP_SERVER + "/template/delete";

    String SERVICE_QUERY_SUIFANG = IP_SERVER + "/template/list";

    String SERVICE_GET_ZHENLIAO_PICTURE = IP_SERVER + "/diagnosis/list";

    /**
     * Diagnosis records use two write paths. The upload path takes a multipart body with files,
     * and the create path takes a JSON body and is used when there are no files.
     */
    String SERVICE_UPLOAD_ZHENLIAO_PICTURE = IP_SERVER + "/diagnosis/upload";

    String SERVICE_UPLOAD_ZHENLIAO_NO_PICTURE = IP_SERVER + "/diagnosis/create";

    String SERVICE_DELETE_ZHENLIAO = IP_SERVER + "/diagnosis/delete";

    String SERVICE_UPLOAD_PET_PHOTO = IP_SERVER + "/pet/uploadAvatar";

    String SERVICE_PUBLISH_ACTIVITY = IP_SERVER + "/activity/upload";

    /**
     * Activity publishing follows the same split between requests with files and requests without.
     */
    String SERVICE_PUBLISH_ACTIVITY_NO_PICTURE = IP_SERVER + "/activity/create";

    String WEBVIEW_SERVER = "http://203.0.113.10:1001/App";

    String ARTICLE_SERVER = "http://203.0.113.20:8732/warmmed";

    void register(String phone, String password, TFRequestCallBack callBack);

    void login(String phone, String password, TFRequestCallBack callBack);

    void getToken(String docId, TFRequestCallBack callBack);

    /**
     * Needs both the current pwd and newpwd, and id and username are sent with them.
     */
    void changePsw(String id, String username, String pwd, String newpwd, TFRequestCallBack callBack);

    void getDoctor(String docId, TFRequestCallBack callBack);

    void getOwner(String ownerId, TFRequestCallBack callBack);

    void updateOwner(OwnerModel owner, TFRequestCallBack callBack);

    void createPetInfo(PetModel petModel, TFRequestCallBack callBack);

    void updatePetInfo(PetModel petModel, TFRequestCallBack callBack);

    void getOwnerPetInfo(String ownerId, TFRequestCallBack callBack);

    void getPetInfo(String petId, TFRequestCallBack callBack);

    void getOwnerList(String doctorId, TFRequestCallBack callBack);

    void updateDoctorInfo(DoctorModel doctor, TFRequestCallBack callBack);

    void uploadPhoto(String docId, File file, TFRequestCallBack callBack);

    /**
     * Every schedule field is a plain string, and its format is not checked on the client before
     * sending.
     */
    void addDate(String id, String title, String date, String time, String remindme, String remark, TFRequestCallBack callBack);

    void queryDateList(String docId, TFRequestCallBack callBack);

    void deleteDate(String scheduleId, TFRequestCallBack callBack);

    void updateDate(DateListModel model, TFRequestCallBack callBack);

    void addSuifang(String templatename, String text, String docId, TFRequestCallBack callBack);

    void updateSuifang(String templatename, String text, String templateId, TFRequestCallBack callBack);

    void deleteSuifang(String templateId, TFRequestCallBack callBack);

    void querySuifang(String doctorId, TFRequestCallBack callBack);

    /**
     * An empty fileList sends the record without pictures. The list itself must be non-null.
     */
    void uploadPicture(String doctorId, String ownerId, String petId, String record, List<File> fileList, TFRequestCallBack callback);

    void getPicture(String doctorId, String ownerId, String petId, TFRequestCallBack callback);

    void deleteZhenliao(String diagnosisId, TFRequestCallBack callBack);

    void uploadPetPhoto(String petId, File file, TFRequestCallBack callBack);

    void publishActivity(String doctorId, String content, List<File> fileList, TFRequestCallBack callback);

}
