/*
 * Shows the privacy assistant layout under a title bar whose back button uses the base class's
 * default left click listener.
 */
package com.velvivik.activity;

import android.os.Bundle;

import com.velvivik.R;

public class PrivacyAssistantActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_assistant);
		initViews();
	}
	
	private void initViews() {
		initTitleBar(getString(R.string.title_privacy_assistant), defaultLeftClickListener,
				null, R.drawable.g_icon_back, getString(R.string.go_back), 0, null);
	}
}
