/*
 * Password-change screen: it checks three password fields locally, then calls changePsw with the
 * stored doctor id and username. On success it records the username in BaseApplication.account,
 * opens LoginActivity and calls activityFinish on the application. The activity registers itself
 * with the application in onCreate, before the title bar and fields are set up.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.SpUtil;

public class ChangePassWordActivity extends BaseActivity {
		private EditText inputOldPassEt,inputNewPassEt,inputNewPassAgainEt;
		private Button commitBtn;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_change_password);
			BaseApplication.getInstance().addActivity(this);
			initViews();
		}

		private void initViews() {
			// The isLeft flag puts the back icon and the go-back text in the left slot with the
			// default back handler, and the right slot becomes INVISIBLE.
			initTitleBar(getString(R.string.title_change_pass), defaultLeftClickListener,
					R.drawable.g_icon_back, getString(R.string.go_back), true);
			commitBtn = (Button) findViewById(R.id.get_code_btn);
			inputOldPassEt = (EditText) findViewById(R.id.input_old_password);
			inputNewPassEt = (EditText) findViewById(R.id.input_new_password);
			inputNewPassAgainEt = (EditText) findViewById(R.id.input_new_password_again);
			// Combining the password variation with the text class masks input in all three
			// fields.
			inputOldPassEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
					InputType.TYPE_CLASS_TEXT);
			inputNewPassEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
					InputType.TYPE_CLASS_TEXT);
			inputNewPassAgainEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
					InputType.TYPE_CLASS_TEXT);
			// The activity itself is the click listener, so taps on the commit button reach the
			// onClick below.
			commitBtn.setOnClickListener(this);
		}


		@Override
		public void onClick(View v) {
			 super.onClick(v);
			// The checks run in order: any empty field first, then a mismatch between the new
			// password and its confirmation. Only when both pass is a request sent.
			if (TextUtils.isEmpty(inputOldPassEt.getText().toString())
					|| TextUtils.isEmpty(inputNewPassEt.getText().toString())
					|| TextUtils.isEmpty(inputNewPassAgainEt.getText()
							.toString())) {
				showToast("输入框不能为空");
			} else if (!inputNewPassEt
					.getText()
					.toString()
					.equals(inputNewPassAgainEt.getText().toString())) {
				showToast("两次输入的密码不一致");
			} else {
				// Id and username come from the stored doctor info; the username is kept final so
				// the success callback can save it as the account name.
				String userId = SpUtil.getInstance().getDoctorInfo().id;
				final String phone = SpUtil.getInstance().getDoctorInfo().username;
				showProgressDialog();
				TFHttpClientImpl.getInstance().changePsw(userId, phone, inputOldPassEt
						.getText().toString(), inputNewPassEt
								.getText().toString(), new TFRequestCallBack() {

									@Override
									public void onReceiveError(String msg, int errorCode) {
										dismissDialog();
										showToast(msg);
									}

									@Override
									public void onReceiveData(String data,String msg, int errorCode) {
										dismissDialog();
										// The username is stored for the login screen before
										// LoginActivity is started and the registered activities
										// are finished.
										BaseApplication.account=phone;
										showToast("密码修改成功，请重新登录");
										Intent intent=new Intent(ChangePassWordActivity.this,LoginActivity.class);
										startActivity(intent);
										BaseApplication.getInstance().activityFinish();
									}

								});

			}
		}
	}
