/*
 * Settings screen with rows for changing the password, two web pages opened through CommonUtil, a
 * logout entry and the app's version name. It registers itself through
 * BaseApplication.addActivity, and logout later calls activityFinish on the same application
 * object after starting the login screen.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.util.CommonUtil;
import com.velvivik.util.SpUtil;

public class SettingsActivity extends BaseActivity{
	
	LinearLayout changePassWordLayout;
	LinearLayout checkNewVersionLayout;
	LinearLayout aboutUsLayout;
	TextView tvExit;
	TextView tvVersion;
	String version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_settings);
		initDatas();
		initViews();
	}
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		initTitleBar("设置", leftListener, R.drawable.g_icon_back, "返回",
				true);
		changePassWordLayout=(LinearLayout) findViewById(R.id.change_pass_layout);
		checkNewVersionLayout=(LinearLayout) findViewById(R.id.check_new_version);
		aboutUsLayout=(LinearLayout) findViewById(R.id.about_us_layout);
		tvExit=(TextView) findViewById(R.id.id_for_warm_exit);
		changePassWordLayout.setOnClickListener(this);
		checkNewVersionLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		tvExit.setOnClickListener(this);
		tvVersion=(TextView) findViewById(R.id.id_for_setting_version_name);
		// getVersion never throws, so a failed lookup just leaves the label empty.
		tvVersion.setText(getVersion());
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.change_pass_layout:
			startActivity(new Intent(SettingsActivity.this, ChangePassWordActivity.class));
			break;
		case R.id.check_new_version:
			// The third argument selects the page to show: this row passes 6 and the about-us row
			// passes 1.
			CommonUtil.getInstance().startWebViewActivity(this, getString(R.string.title_common_problem), 6);
			break;
		case R.id.about_us_layout:
			CommonUtil.getInstance().startWebViewActivity(this, getString(R.string.title_about_us), 1);
			break;
		case R.id.id_for_warm_exit:
			logout();
			break;

		default:
			break;
		}
	}

	/**
	 *返回按钮
	 */
	private View.OnClickListener leftListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 退出当前帐号
	 */
	private void logout() {
		// The user name is read before the stored doctor is cleared on the next line, and it stays
		// available in BaseApplication.account after logout.
		BaseApplication.account= SpUtil.getInstance().getDoctorInfo().username;
		SpUtil.getInstance().setDoctorInfo(null);
		// Both the doctor and the owner list are reset to null, so no data from the old account
		// remains in SpUtil.
		SpUtil.getInstance().setOwnerListModel(null);
		Intent intent=new Intent(this, LoginActivity.class);
		startActivity(intent);
		BaseApplication.getInstance().activityFinish();
	}
	/**
	 * 获取当前的版本号
	 */
	public String getVersion() {
		// Returns this package's versionName. If anything throws, the result is an empty string,
		// and the Throwable branch falls through to the final return.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}catch (Throwable e) {
		}
		return "";
	}

}
