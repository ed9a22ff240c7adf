/*
 * Shows the patient settings layout under a title bar whose back icon and text use the default
 * left listener; no right action is set.
 */
package com.velvivik.activity;

import android.os.Bundle;

import com.velvivik.R;

public class PatientSettingActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_setting);
		initViews();
	}

	private void initViews() {
		initTitleBar(getString(R.string.title_patient_setting), defaultLeftClickListener, null, R.drawable.g_icon_back, getString(R.string.go_back), 0, null);
	}
}
