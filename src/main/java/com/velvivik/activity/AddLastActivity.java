/*
 * Shows the add-record layout under a title bar whose left button goes back; it has no
 * right-button action and loads no data.
 */
package com.velvivik.activity;

import android.os.Bundle;

import com.velvivik.R;

/**
 * 新增病历: the activity_add_last screen with a back title bar.
 */
public class AddLastActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_last);
        initTitleBar("新增病历", defaultLeftClickListener, null, R.drawable.g_icon_back,
                getString(R.string.go_back), 0, null);
    }
}
