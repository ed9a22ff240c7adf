/*
 * Shows the activity_add_last layout under the title_free_phone title bar, with only a back action
 * on the left and no right button.
 */
package com.velvivik.activity;

import android.os.Bundle;

import com.velvivik.R;

public class FreePhoneActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_add_last);
        
        initViews();
        
    }
    
    private void initViews() {
        
        initTitleBar(getString(R.string.title_free_phone), defaultLeftClickListener, null,R.drawable.g_icon_back, getString(R.string.go_back), 0, null);
        
    }
}
