/*
 * Shows the activity_improve_info layout and sets up no title bar or listeners here.
 */
package com.velvivik.activity;

import android.os.Bundle;

import com.velvivik.R;

public class ImproveInfoActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_improve_info);
        
    }
}
