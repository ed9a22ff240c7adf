/*
 * Shows the patient request screen with only a title bar; its back button uses the default
 * listener, and the right "clear" text gets a null listener.
 */
package com.velvivik.activity;

import android.os.Bundle;

import com.velvivik.R;

public class PatientRequestActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_request);
		initViews();
	}

	private void initViews() {
		initTitleBar(getString(R.string.title_patient_request), defaultLeftClickListener, null, R.drawable.g_icon_back, 
				getString(R.string.go_back), 0, getString(R.string.clear));
	}
}
