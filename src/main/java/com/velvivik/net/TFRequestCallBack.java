/*
 * Turns each raw string response into one of two abstract outcomes. A JSON body with errorCode 0
 * yields onReceiveData with its result and msg, and any other code yields onReceiveError.
 * Transport failures also end in onReceiveError, carrying the HTTP layer's exception code.
 */
package com.velvivik.net;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TFRequestCallBack extends RequestCallBack<String> {

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        Log.i("TAG", "onSuccess：" + responseInfo.result);
        try {
            JSONObject json = new JSONObject(responseInfo.result);
            int errorCode = json.getInt("errorCode");
            String msg = json.getString("msg");
            if (errorCode == 0) {
                String result = json.getString("result");
                onReceiveData(result, msg, errorCode);
            } else {
                onReceiveError(msg, errorCode);
            }
        } catch (JSONException e) {
            // A parse failure reports code 100, which looks the same as a server errorCode of 100.
            // A missing errorCode or msg, or a missing result on success, also lands here.
            onReceiveError("数据解析失败", 100);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.i("TAG", "onFailure：" + msg);
        onReceiveError("网络不给力~", error.getExceptionCode());
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
    }

    public abstract void onReceiveData(String result, String msg, int errorCode);

    public abstract void onReceiveError(String msg, int errorCode);
}
