/*
 * Shows the shared forget-password layout in a variant where the phone input is hidden and the
 * phone text and code area are visible. Any click that reaches onClick, after BaseActivity's own
 * handling, opens AgainPasswordActivity. It also finishes this screen, so going back skips it.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivik.R;

public class ForgetPassWord2Activity extends BaseActivity {
    
    private Button nextStepsBtn;
    
    private TextView telephoneTv;
    
    private EditText telephoneEt;
    
    private LinearLayout getCodeLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_forget_password);
        
        initViews();
    }
    
    private void initViews() {
        
        initTitleBar(getString(R.string.forget_password), defaultLeftClickListener, R.drawable.g_icon_back, getString(R.string.go_back), true);
        
        nextStepsBtn = (Button) findViewById(R.id.get_code_btn);
        telephoneTv = (TextView) findViewById(R.id.telelphone_tv);
        getCodeLayout = (LinearLayout) findViewById(R.id.get_code_layout);
        telephoneEt = (EditText) findViewById(R.id.forget_et);
        
        nextStepsBtn.setOnClickListener(this);
        
        // The layout is shared, so the visibility of these three areas is what selects this
        // screen's variant.
        telephoneEt.setVisibility(View.GONE);
        telephoneTv.setVisibility(View.VISIBLE);
        getCodeLayout.setVisibility(View.VISIBLE);
        
    }
    
    @Override
    public void onClick(View v) {
        
        super.onClick(v);
        
        startActivity(new Intent(ForgetPassWord2Activity.this,AgainPasswordActivity.class));
        finish();
    }
    
    
}
