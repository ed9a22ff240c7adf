/*
 * Creates an account from a user name and a password entered twice, then loads that account's
 * owner list before finishing. A register tap checks the fields in this order: empty name, either
 * password empty, then a mismatch, and shows a toast only for the first failure. On success the
 * reply becomes the DoctorModel that is stored in SpUtil, RongYun setup starts with its id, and
 * getOwnerList makes a second request. One progress dialog stays up across both requests and is
 * closed by whichever callback ends the chain.
 */
package com.velvivik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import java.lang.reflect.Type;
import java.util.List;

public class RegisterActivity extends BaseActivity{
	
	EditText userNameEt;
	EditText passwordEt;
	EditText passwordAgainEt;
	Button registerBtn;
	/**
	 * Set from the register reply and read by getOwnerList for the id; cleared if the owner list
	 * request fails.
	 */
	DoctorModel doctor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}
	
	private void initViews() {
		
		initTitleBar("注册", defaultLeftClickListener, R.drawable.g_icon_back,
				getString(R.string.go_back), true);
		userNameEt=(EditText) findViewById(R.id.input_username);
		passwordEt=(EditText) findViewById(R.id.input_password);
		passwordAgainEt=(EditText) findViewById(R.id.input_password_again);
		registerBtn=(Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_btn:
			if (TextUtils.isEmpty(userNameEt.getText().toString())) {
				showToast("用户名不能为空");
			} else if (TextUtils.isEmpty(passwordEt.getText().toString())||TextUtils.isEmpty(passwordAgainEt.getText().toString())) {
				showToast("密码不能为空");
			}else if (!passwordEt.getText().toString().equals(passwordAgainEt.getText().toString())) {
				showToast("两次密码输入不一致");
			}else {
				// The success callback below does not dismiss this dialog; getOwnerList closes it.
				showProgressDialog();
				TFHttpClientImpl.getInstance().register(userNameEt.getText().toString(),passwordEt.getText().toString(), new TFRequestCallBack() {
					@Override
					public void onReceiveError(String retString,int errorCode) {
						dismissDialog();
						showToast(retString);
					}
					@Override
					public void onReceiveData(String retString, String msg, int errorCode) {
						doctor = PersistenceUtil.jsonToObject(retString,DoctorModel.class);
						SpUtil.getInstance().setDoctorInfo(doctor);
						CommonUtil.getInstance().getTokenAndInitRongYun(doctor.id, RegisterActivity.this);
						getOwnerList();
					}
				});
			}
			break;

		default:
			break;
		}
		
		
	}
	/**
	 * 业主列表
	 */
	private void getOwnerList() {
		TFHttpClientImpl.getInstance().getOwnerList(doctor.id, new TFRequestCallBack() {
			@Override
			public void onReceiveError(String retString, int errorCode) {
				// Only this field is cleared; the model already given to SpUtil.setDoctorInfo is
				// not touched here.
				doctor = null;
				dismissDialog();
				showToast(retString);
			}
			@Override
			public void onReceiveData(String retString, String msg,
					int errorCode) {
				dismissDialog();
				Type type=new TypeToken<List<OwnerModel>>() {}.getType();
				List<OwnerModel> ownerList=PersistenceUtil.jsonToList(retString, type);
				SpUtil.getInstance().setOwnerListModel(ownerList);
				// Login counts only once both requests have succeeded.
				BaseApplication.isLogin=true;
				// The caller gets RESULT_OK only on this path; every error leaves this screen open
				// with a toast.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
