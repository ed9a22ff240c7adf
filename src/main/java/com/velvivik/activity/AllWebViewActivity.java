package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.UrlParamModel;
import com.velvivik.util.CommonUtil;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AllWebViewActivity extends BaseWebViewActivity {

    private int code;

    private String url, title;

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            this.title = intent.getStringExtra("title");
            this.code = intent.getIntExtra("code", 0);
            this.url = intent.getStringExtra("url");
        }
        this.userId = "8";
        if (BaseApplication.isLogin) {
            userId = SpUtil.getInstance().getDoctorInfo().id;
        }
        initView();

    }

    private void initView() {
        // Without a "title" extra, the title bar is not set up here unless the chosen code sets
        // one below.
        if (title != null) {
            initTitleBar(title, defaultLeftClickListener, null, R.drawable.g_icon_back,
                    getString(R.string.close), 0, null);
        }
        // Codes 1, 2, 4, 6, 7 and 8 replace the url. Code 3 only sets a title, and any other code
        // keeps whatever the "url" extra held.
        switch (code) {
            case 1:
                url = "http://203.0.113.10:1001/App/aboutus";
                break;
            case 2:
                url = "http://203.0.113.11:8732/portal/news/articlelist";
                break;
            case 3:
                initTitleBar("日报", defaultLeftClickListener, null, R.drawable.g_icon_back,
                        getString(R.string.close), 0, null);
                break;
            case 4:
                url = "http://203.0.113.10:1001/App/doctorHome?id=" + userId;
                break;
            case 6:
                url = "http://203.0.113.10:1001/App/commonproblem";
                break;
            case 7:
                // Only code 7 gets a right-hand save button, wired to rightListener.
                initTitleBar("门诊时间", defaultLeftClickListener, rightListener, R.drawable.g_icon_back,
                        getString(R.string.close), 0, getString(R.string.save));
                url = "http://203.0.113.10:1001/App/doctor/outpatient?id=" + userId;
                break;
            case 8:
                DoctorModel doctorModel = SpUtil.getInstance().getDoctorInfo();
                // Code 8 builds its address from the stored doctor's organizationId.
                url = "http://m.clinic-portal.example/app/toReportForm.do?orgId=" + doctorModel.organizationId;
                break;
            default:
                break;
        }
        webview.loadUrl(url);
    }

    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            webview.loadUrl("javascript:window.Bridge.callByNative({token :1,script : \"bynative()\"})");
        }
    };

    // Handles "bridge://<json>" calls coming from the page
    @Override
    public boolean interceptUrl(WebView view, String url) {
        boolean isIntercept = true;
        if (url.contains("bridge://")) {
            if (code == 7) {
                showProgressDialog();
                String[] split = url.split("bridge://");
                String params = split[1];
                JSONObject json = null;
                String time = "";
                try {
                    json = new JSONObject(params);
                    time = json.getString("ret");
                } catch (JSONException e) {
                    // Without a valid "ret" the stored consulting time is kept.
                    dismissDialog();
                    return isIntercept;
                }
                // Read-modify-write of the stored doctor record: only consultingTime changes
                // before it is saved back.
                DoctorModel doctorModel = SpUtil.getInstance().getDoctorInfo();
                doctorModel.consultingTime = time;
                CommonUtil.getInstance().saveDoctorInfo(this, doctorModel);
            } else {
                String[] split = url.split("bridge://");
                String params = split[1];
                // For codes other than 7, the payload must map to UrlParamModel with a param.url,
                // which is then loaded in place.
                UrlParamModel model = PersistenceUtil.jsonToObject(params, UrlParamModel.class);
                view.loadUrl(model.param.url);
            }

        } else {
            isIntercept = false;
        }
        return isIntercept;
    }

}
