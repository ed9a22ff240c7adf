/*
 * Sends every request of the client contract through one HttpUtils held by a lazily created
 * singleton. Most calls build a small JSON object with Gson, or serialize a bean through
 * PersistenceUtil, then pass the string to post, which sends it as a UTF-8 JSON POST with the
 * caller's TFRequestCallBack. File uploads build multipart body parameters and call send directly;
 * uploadPicture and publishActivity choose between the two styles by whether the file list is
 * empty. getErWeiCodePicture chains two WeChat API requests and starts the second only from the
 * first one's success callback.
 */
package com.velvivik.net;

import android.util.Log;

import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvivik.activity.BaseActivity;
import com.velvivik.bean.DateListModel;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.bean.PetModel;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class TFHttpClientImpl implements TFHttpClient {

    /**
     * Created on the first getInstance call and kept for the life of the process. All callers
     * share it and its HttpUtils.
     */
    private static TFHttpClientImpl sInstance;

    /**
     * A single HttpUtils serves every request, so any setting made on it applies to all calls.
     */
    private HttpUtils mHttpUtils;

    private TFHttpClientImpl() {
        mHttpUtils = new HttpUtils();
    }

    /**
     * The null check and the creation both happen under the class lock, so concurrent first calls
     * build only one instance.
     */
    public static TFHttpClientImpl getInstance() {
        synchronized (TFHttpClientImpl.class) {
            if (sInstance == null) {
                sInstance = new TFHttpClientImpl();
            }
        }
        return sInstance;
    }

    /**
     * Shared path for every JSON endpoint. It wraps requestStr as a UTF-8 string entity with a
     * JSON content type and POSTs it to url. The method returns at once, and the response reaches
     * callBack later, which splits it into data or error.
     */
    private void post(String url, String requestStr, TFRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // the request body is not logged, it may carry passwords
        Log.i("TAG", "requestUrl:" + url);
        try {
            params.addHeader("Content-Type", "application/json");
            params.setBodyEntity(new StringEntity(requestStr, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            Log.i("TAG", "UnsupportedEncodingException");
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Fetches a WeChat access token, then requests a permanent QR code ticket for the current doctor.
     */
    public void getErWeiCodePicture(final BaseActivity baseActivity, final RequestCallBack<String> callBack) {
        // First step is a GET for an access token. The caller's callBack is not attached to this
        // request and receives only the second request's response, so if this step fails the
        // caller's callback is never invoked.
        mHttpUtils.send(HttpRequest.HttpMethod.GET, WECHAT_API_SERVER + "/cgi-bin/token?grant_type=client_credential&appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Throws if the reply is not JSON or has no access_token, as an error reply
                    // from the token endpoint would. The catch below then dismisses the dialog,
                    // and no QR request is sent.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String accessToken = json.getString("access_token");

                    String requestUrl = WECHAT_API_SERVER + "/cgi-bin/qrcode/create?access_token=" + accessToken;
                    // The scene string is doctor_ followed by the cached doctor's id, so id 42
                    // gives doctor_42. If no doctor info is cached, the resulting exception is
                    // caught below just like a parse error.
                    String requestStr = "{\"action_name\":\"QR_LIMIT_STR_SCENE\",\"action_info\":{\"scene\":{\"scene_str\":\"doctor_" + SpUtil.getInstance().getDoctorInfo().id + "\"}}}";

                    RequestParams params = new RequestParams();
                    // Only the fixed path is logged, not requestUrl, so the access token in its
                    // query string does not reach the log.
                    Log.i("TAG", "requestUrl:https://api.weixin.qq.com/cgi-bin/qrcode/create");
                    Log.i("TAG", "params:" + requestStr);
                    params.addHeader("Content-Type", "application/json");
                    params.setBodyEntity(new StringEntity(requestStr));
                    // The caller's plain RequestCallBack gets the QR create response as raw text,
                    // without the errorCode envelope handling of TFRequestCallBack.
                    mHttpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, params, callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    // baseActivity is used only on failure paths. On success, dismissing the
                    // dialog is left to the caller's callBack.
                    baseActivity.dismissDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any HTTP failure of the token request ends the chain here.
                Log.i("TAG", error.getMessage() + "，，，失败了");
                baseActivity.dismissDialog();
            }
        });
    }

    @Override
    public void register(String phone, String password, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("username", phone);
        jsonObj.addProperty("pwd", password);
        String requestStr = jsonObj.toString();
        post(SERVICE_REGISTER, requestStr, callBack);
    }

    @Override
    public void login(String phone, String password, TFRequestCallBack callBack) {
        // Same username and pwd body as register; only the endpoint differs.
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("username", phone);
        jsonObj.addProperty("pwd", password);
        String requestStr = jsonObj.toString();
        post(SERVICE_LOGIN, requestStr, callBack);
    }

    @Override
    public void getToken(String docId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("doctorId", docId);
        String requestStr = jsonObj.toString();
        post(SERVICE_GET_TOKEN, requestStr, callBack);
    }

    @Override
    public void changePsw(String id, String username, String pwd, String newpwd, TFRequestCallBack callBack) {
        // The current and new passwords travel together with id and username in one body.
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("id", id);
        jsonObj.addProperty("username", username);
        jsonObj.addProperty("pwd", pwd);
        jsonObj.addProperty("newpwd", newpwd);
        String requestStr = jsonObj.toString();
        post(SERVICE_CHANGE_PASSWORD, requestStr, callBack);
    }

    @Override
    public void getDoctor(String docId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("doctorId", docId);
        String requestStr = jsonObj.toString();
        post(SERVICE_GET_DOCTOR_INFO, requestStr, callBack);
    }

    @Override
    public void getOwner(String ownerId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("ownerId", ownerId);
        String requestStr = jsonObj.toString();
        post(SERVICE_GET_OWNER_INFO, requestStr, callBack);
    }

    @Override
    public void updateOwner(OwnerModel owner, TFRequestCallBack callBack) {
        // Unlike the id-only calls, the body here is the serialized bean rather than keys picked
        // by hand. The same pattern is used for pets, doctor and schedule updates.
        String requestStr = PersistenceUtil.objectToJson(owner);
        post(SERVICE_UPDATE_OWNER_INFO, requestStr, callBack);
    }

    @Override
    public void createPetInfo(PetModel petModel, TFRequestCallBack callBack) {
        String requestStr = PersistenceUtil.objectToJson(petModel);
        post(SERVICE_CREATE_PET_INFO, requestStr, callBack);
    }

    @Override
    public void updatePetInfo(PetModel petModel, TFRequestCallBack callBack) {
        String requestStr = PersistenceUtil.objectToJson(petModel);
        post(SERVICE_UPDATE_PET_INFO, requestStr, callBack);
    }

    @Override
    public void getOwnerPetInfo(String ownerId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("ownerId", ownerId);
        String requestStr = jsonObj.toString();
        post(SERVICE_QUERY_OWNER_PET_INFO, requestStr, callBack);
    }

    @Override
    public void getPetInfo(String petId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("petId", petId);
        String requestStr = jsonObj.toString();
        post(SERVICE_QUERY_PET_INFO, requestStr, callBack);
    }

    @Override
    public void getOwnerList(String doctorId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("doctorId", doctorId);
        String requestStr = jsonObj.toString();
        post(SERVICE_GET_OWNER_LIST, requestStr, callBack);
    }

    @Override
    public void updateDoctorInfo(DoctorModel doctor, TFRequestCallBack callBack) {
        String requestStr = PersistenceUtil.objectToJson(doctor);
        post(SERVICE_UPDATE_DOCTOR_INFO, requestStr, callBack);
    }

    @Override
    public void uploadPhoto(String docId, File file, TFRequestCallBack callBack) {
        // Sent as a multipart form rather than JSON, so post is bypassed. The image goes in a part
        // named file beside a doctorId field.
        RequestParams params = new RequestParams();
        params.addBodyParameter("doctorId", docId);
        params.addBodyParameter("file", file);
        Log.i("TAG", "requestUrl:" + SERVICE_UPLOAD_USER_PHOTO);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, SERVICE_UPLOAD_USER_PHOTO, params, callBack);
    }

    @Override
    public void addDate(String id, String title, String date, String time, String remindme, String remark, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        // This endpoint takes the doctor as docId, not doctorId. remindme, date and time are
        // passed through as given.
        jsonObj.addProperty("docId", id);
        jsonObj.addProperty("title", title);
        jsonObj.addProperty("date", date);
        jsonObj.addProperty("time", time);
        jsonObj.addProperty("remindme", remindme);
        jsonObj.addProperty("remark", remark);
        String requestStr = jsonObj.toString();
        post(SERVICE_ADD_DATE, requestStr, callBack);
    }

    @Override
    public void queryDateList(String docId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        // Schedule listing also keys the doctor as docId.
        jsonObj.addProperty("docId", docId);
        String requestStr = jsonObj.toString();
        post(SERVICE_QUERY_DATE_LIST, requestStr, callBack);
    }

    @Override
    public void deleteDate(String scheduleId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("scheduleId", scheduleId);
        String requestStr = jsonObj.toString();
        post(SERVICE_DELETE_DATE, requestStr, callBack);
    }

    @Override
    public void updateDate(DateListModel model, TFRequestCallBack callBack) {
        String requestStr = PersistenceUtil.objectToJson(model);
        post(SERVICE_UPDATE_DATE, requestStr, callBack);
    }

    @Override
    public void addSuifang(String templatename, String text, String docId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("templatename", templatename);
        jsonObj.addProperty("text", text);
        jsonObj.addProperty("docId", docId);
        String requestStr = jsonObj.toString();
        post(SERVICE_ADD_SUIFANG, requestStr, callBack);
    }

    @Override
    public void updateSuifang(String templatename, String text, String templateId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("templatename", templatename);
        jsonObj.addProperty("text", text);
        // The template is identified by id here, while deleteSuifang sends the same kind of value
        // as templateId.
        jsonObj.addProperty("id", templateId);
        String requestStr = jsonObj.toString();
        post(SERVICE_UPDATE_SUIFANG, requestStr, callBack);
    }

    @Override
    public void deleteSuifang(String templateId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("templateId", templateId);

        String requestStr = jsonObj.toString();
        post(SERVICE_DELETE_SUIFANG, requestStr, callBack);
    }

    @Override
    public void querySuifang(String doctorId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("doctorId", doctorId);
        String requestStr = jsonObj.toString();
        post(SERVICE_QUERY_SUIFANG, requestStr, callBack);
    }

    @Override
    public void uploadPicture(String doctorId, String ownerId, String petId, String record, List<File> fileList, TFRequestCallBack callback) {
        // size() is called first, so a null fileList throws before anything is sent. A non-empty
        // list goes multipart to the upload endpoint, and an empty one goes as JSON to the create
        // endpoint.
        int fileCount = fileList.size();
        if (fileCount > 0) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("doctorId", doctorId);
            params.addBodyParameter("ownerId", ownerId);
            params.addBodyParameter("petId", petId);
            params.addBodyParameter("record", record);

            // Each file becomes its own part named by its index. For example, three files give
            // file0, file1 and file2, in list order.
            for (int i = 0; i < fileCount; i++) {
                params.addBodyParameter("file" + i, fileList.get(i));
            }

            Log.i("TAG", "requestUrl:" + SERVICE_UPLOAD_ZHENLIAO_PICTURE);
            mHttpUtils.send(HttpRequest.HttpMethod.POST, SERVICE_UPLOAD_ZHENLIAO_PICTURE, params, callback);
        } else {
            JsonObject jsonObj = new JsonObject();
            // The JSON branch names the doctor docId, while the multipart branch above uses
            // doctorId.
            jsonObj.addProperty("docId", doctorId);
            jsonObj.addProperty("ownerId", ownerId);
            jsonObj.addProperty("petId", petId);
            jsonObj.addProperty("record", record);
            String requestStr = jsonObj.toString();
            post(SERVICE_UPLOAD_ZHENLIAO_NO_PICTURE, requestStr, callback);
        }
    }

    @Override
    public void getPicture(String doctorId, String ownerId, String petId, TFRequestCallBack callback) {
        JsonObject jsonObj = new JsonObject();
        // Pictures are listed by all three ids together.
        jsonObj.addProperty("doctorId", doctorId);
        jsonObj.addProperty("ownerId", ownerId);
        jsonObj.addProperty("petId", petId);
        String requestStr = jsonObj.toString();
        post(SERVICE_GET_ZHENLIAO_PICTURE, requestStr, callback);
    }

    @Override
    public void deleteZhenliao(String diagnosisId, TFRequestCallBack callBack) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("diagnosisId", diagnosisId);
        String requestStr = jsonObj.toString();
        post(SERVICE_DELETE_ZHENLIAO, requestStr, callBack);
    }

    @Override
    public void uploadPetPhoto(String petId, File file, TFRequestCallBack callBack) {
        // Same shape as uploadPhoto, with petId in place of doctorId.
        RequestParams params = new RequestParams();
        params.addBodyParameter("petId", petId);
        params.addBodyParameter("file", file);
        Log.i("TAG", "requestUrl:" + SERVICE_UPLOAD_PET_PHOTO);
        Log.i("TAG", "params:" + "petId:" + petId);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, SERVICE_UPLOAD_PET_PHOTO, params, callBack);
    }

    @Override
    public void publishActivity(String doctorId, String content, List<File> fileList, TFRequestCallBack callback) {
        int fileCount = fileList.size();
        // Same split as uploadPicture: an empty list goes as JSON to the create endpoint,
        // otherwise each file is a part named file0, file1 and so on beside doctorId and content.
        // Both branches key the doctor as doctorId.
        if (fileCount > 0) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("doctorId", doctorId);
            params.addBodyParameter("content", content);

            for (int i = 0; i < fileCount; i++) {
                params.addBodyParameter("file" + i, fileList.get(i));
            }

            Log.i("TAG", "requestUrl:" + SERVICE_PUBLISH_ACTIVITY);
            Log.i("TAG", "params:" + "content:" + content);
            mHttpUtils.send(HttpRequest.HttpMethod.POST, SERVICE_PUBLISH_ACTIVITY, params, callback);
        } else {
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("doctorId", doctorId);
            jsonObj.addProperty("content", content);
            String requestStr = jsonObj.toString();
            post(SERVICE_PUBLISH_ACTIVITY_NO_PICTURE, requestStr, callback);
        }
    }
}
