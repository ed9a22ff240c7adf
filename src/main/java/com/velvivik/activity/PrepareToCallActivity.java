/*
 * Shows the caller and callee numbers taken from the launching intent and rocks an image container
 * back and forth until the user starts the call. startCall takes a View so it can serve as a click
 * handler, and it passes both numbers to VoipUtil.makeCallBack.
 */
package com.velvivik.activity;

import android.os.Bundle;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.velvivik.R;
import com.velvivik.util.VoipUtil;

public class PrepareToCallActivity extends BaseActivity {

    private String fromNum,toNum;
    ObjectAnimator animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_to_call);

        fromNum = getIntent().getStringExtra("fromNum");
        toNum = getIntent().getStringExtra("toNum");
        initTitleBar("免费匿名电话", defaultLeftClickListener, null, R.drawable.g_icon_back,
                getString(R.string.go_back), 0, null);

        setTextViewText(R.id.phone1, fromNum);
        setTextViewText(R.id.phone2, toNum);

        View animContainer = findViewById(R.id.anim_container);
        // Each 500 ms cycle turns through -30, 0, 30 and 0 degrees, and REVERSE plays every second
        // repeat backwards.
        animator = ObjectAnimator.ofFloat(animContainer, "rotation", -30, 0, 30, 0);
        animator.setDuration(500);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1000);
        animator.start();

        // The two lines are set to fixed angles of 120 and 60 degrees and stay still.
        ViewHelper.setRotation(findViewById(R.id.line1), 120);
        ViewHelper.setRotation(findViewById(R.id.line2), 60);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the long-repeating animation once the screen is destroyed.
        animator.cancel();
    }

    public void startCall(View view) {
        VoipUtil.makeCallBack(this, fromNum, toNum);
    }
}
