/*
 * Reuses the forget-password layout as a screen for setting the password again. It hides the phone
 * and code-request sections and shows only the new-password section. Its button routes clicks back
 * to this activity.
 */
package com.velvivik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velvivik.R;

public class AgainPasswordActivity extends BaseActivity {

    private FrameLayout telephoneLayout;

    private LinearLayout getCodeLayout;

    private LinearLayout againPasswordLayout;

    private Button commitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initViews();
    }

    private void initViews() {
        initTitleBar(getString(R.string.again_password), defaultLeftClickListener, R.drawable.g_icon_back,
                getString(R.string.go_back), true);
        this.telephoneLayout = (FrameLayout) findViewById(R.id.telephone_layout);
        this.getCodeLayout = (LinearLayout) findViewById(R.id.get_code_layout);
        this.againPasswordLayout = (LinearLayout) findViewById(R.id.again_pass_layout);
        this.commitBtn = (Button) findViewById(R.id.get_code_btn);
        this.telephoneLayout.setVisibility(View.GONE);
        this.getCodeLayout.setVisibility(View.GONE);
        this.againPasswordLayout.setVisibility(View.VISIBLE);
        // The button delegates to the activity's own onClick instead of an inline listener.
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first, then the activity closes whichever view was clicked; no
        // field is read or sent here.
        super.onClick(v);
        finish();
    }

}
