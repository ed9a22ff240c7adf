/*
 * Shows the send-to-all layout under a title bar with the standard back button.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvivik.R;

public class SendMessageToAllActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendmessagetoall);
		initViews();
	}
	
	private void initViews() {
		initTitleBar(getString(R.string.title_sendmessagetoall), defaultLeftClickListener,
				null, R.drawable.g_icon_back, getString(R.string.go_back), 0, null);
	}
	/**
	 * Takes a View so it can be used as a click handler, and opens AddPatientActivity on top of
	 * this screen.
	 */
	public void linshi(View v){
		startActivity(new Intent(SendMessageToAllActivity.this, AddPatientActivity.class));
	}
}
