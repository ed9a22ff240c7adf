// Stand-in for quickdev's DevBaseActivity: a support FragmentActivity with small view and toast helpers.
package com.ly.quickdev.library.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class DevBaseActivity extends FragmentActivity implements View.OnClickListener {
    private ProgressDialog mProgressDialog;

    @Override
    public void onClick(View v) {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public Activity getActivity() {
        return this;
    }

    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    public void setTextViewText(int textViewId, CharSequence text) {
        ((TextView) findViewById(textViewId)).setText(text);
    }
}
