/*
 * Signs a doctor in and opens the main screen once the doctor and the owner list are stored. A
 * login click checks both fields, shows a progress dialog and sends the login request. Its success
 * callback stores the doctor through SpUtil, starts the RongYun token setup and then calls
 * getOwnerList. That method saves the owner list, sets BaseApplication.isLogin and opens
 * MainActivity. The dialog stays up across both requests and is dismissed by whichever callback
 * ends the chain. Registration returns here through onActivityResult with request code 1.
 */
package com.velvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.CommonUtil;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;
import com.velvivik.widget.CustomizeDialog;

import java.lang.reflect.Type;
import java.util.List;

public class LoginActivity extends BaseActivity{
	private EditText userMobileEt;
	private EditText passwordEt;
	private Button loginBtn;
	private Button registerBtn;
	private TextView forgetPasswordTv;
	private ImageView guideImg;
	/**
	 * Set by the login callback and read by getOwnerList, so it must be assigned before the owner
	 * list is requested.
	 */
	DoctorModel doctor;
	CustomizeDialog customDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
	}
	
	private void initViews() {
		loginBtn = (Button) findViewById(R.id.login_btn);
		forgetPasswordTv = (TextView) findViewById(R.id.forget_password);
		guideImg = (ImageView) findViewById(R.id.guide_img);
		userMobileEt = (EditText) findViewById(R.id.user_mobile);
		passwordEt = (EditText) findViewById(R.id.password);
		registerBtn = (Button) findViewById(R.id.register_btn);
		// The password variation only takes effect combined with the text class; together they
		// mask the typed characters.
		passwordEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		guideImg.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		forgetPasswordTv.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // Prefills the mobile field on every resume when BaseApplication holds an account, so a
	    // value set elsewhere appears on returning here.
	    if(!TextUtils.isEmpty(BaseApplication.account)){
	    	userMobileEt.setText(BaseApplication.account);
	    }
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_btn:
			final String userMobile = userMobileEt.getText().toString();
			String password = passwordEt.getText().toString();
			// Either field empty stops here before the dialog is shown or a request is sent, so
			// nothing has to be dismissed.
			if(TextUtils.isEmpty(userMobile) || TextUtils.isEmpty(password)){
				showToast("输入框不能为空");
				return;
			}
			showProgressDialog();
			TFHttpClientImpl.getInstance().login(userMobile, password, new TFRequestCallBack() {
				@Override
				public void onReceiveError(String msg, int errorCode) {
					dismissDialog();
					showToast(msg);
				}
				
				@Override
				public void onReceiveData(String data, String msg, int errorCode) {
					// The doctor is written to SpUtil before the owner list is fetched, so it is
					// already saved even if that second request fails.
					doctor =PersistenceUtil.jsonToObject(data, DoctorModel.class);
					SpUtil.getInstance().setDoctorInfo(doctor);
					CommonUtil.getInstance().getTokenAndInitRongYun(doctor.id,LoginActivity.this);
					getOwnerList();
				}
			});
			break;
		case R.id.forget_password:
			startActivity(new Intent(this, ForgetPassWord2Activity.class));
			break;
		case R.id.register_btn:
			// Request code 1 is matched in onActivityResult; only RESULT_OK from registration
			// skips login and opens MainActivity.
			startActivityForResult(new Intent(this, RegisterActivity.class), 1);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == 1){
			startActivity(new Intent(this,MainActivity.class));
			finish();
		}
	}
	
	private void getOwnerList(){
		TFHttpClientImpl.getInstance().getOwnerList(doctor.id, new TFRequestCallBack() {
			@Override
			public void onReceiveError(String msg, int errorCode) {
				// Only the in-memory doctor is cleared here; the record already passed to SpUtil
				// is left as it is.
				doctor=null;
				dismissDialog();
				showToast(msg);
			}
			
			@Override
			public void onReceiveData(String data, String msg, int errorCode) {
				dismissDialog();
				// The TypeToken keeps the List<OwnerModel> element type, which a plain class
				// literal would lose to erasure, so jsonToList can build OwnerModel items.
				Type type = new TypeToken<List<OwnerModel>>(){}.getType();
				List<OwnerModel> ownerList = PersistenceUtil.jsonToList(data, type);
				SpUtil.getInstance().setOwnerListModel(ownerList);
				// The flag is set only after both requests succeed and the list is saved, just
				// before MainActivity replaces this screen.
				BaseApplication.isLogin =true;
				startActivity(new Intent(LoginActivity.this,MainActivity.class));
				finish();
			}
		});
	}
}
