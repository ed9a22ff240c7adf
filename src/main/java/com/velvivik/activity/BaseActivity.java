/*
 * Base activity that builds the shared title bar, manages one reusable progress dialog and exposes
 * helpers for the current user and the device phone number. Each public initTitleBar overload
 * either hands off to the private nine-argument worker or sets up the slots itself. Every variant
 * looks up the seven title-bar views by id and stores them in fields, so setContentView must
 * already have installed a layout containing those ids. The progress dialog is created on first
 * use and kept in a field, so later show, text and dismiss calls all act on that same instance.
 */
package com.velvivik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.quickdev.library.activity.DevBaseActivity;
import com.velvivik.R;
import com.velvivik.bean.UserModel;
import com.velvivik.manager.LoginManager;
import com.velvivik.widget.CustomProgressDialog;

public class BaseActivity extends DevBaseActivity {
	/**
	 * Default handler for the left title-bar slot; it routes taps through onBackPressed, so the
	 * normal back handling of the activity applies.
	 */
	protected OnClickListener defaultLeftClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            BaseActivity.this.onBackPressed();
        }
    };

    public static String getNativePhoneNumber(Context context){
		String NativePhoneNumber=null;
		TelephonyManager telephonyManager = (TelephonyManager) context
		.getSystemService(Context.TELEPHONY_SERVICE);

		NativePhoneNumber = telephonyManager.getLine1Number();
         // A null or empty number shows a toast saying the number was not found and returns ""
         // instead of null, so callers can use the result without a null check.
         if (TextUtils.isEmpty(NativePhoneNumber)) {
             Toast.makeText(context, "未发现您的手机号", Toast.LENGTH_SHORT).show();
             NativePhoneNumber ="";
         }else if(NativePhoneNumber.length()>11){
        	 // Example: "+8613800000000" has 14 characters, so every "+86" is removed, leaving the
        	 // 11-digit "13800000000". Numbers of 11 characters or fewer are returned unchanged.
        	 NativePhoneNumber=NativePhoneNumber.replace("+86","");
         }
         return NativePhoneNumber;
	}
    /**
     * 初始化标题----资源ID型
     * */
    protected void initTitleBar(int titleID,OnClickListener defaultLeftClickListener) {
    	// Resolves the string resource, then shows only the back icon on the left; passing false
    	// for the right flag makes the right slot INVISIBLE.
    	String title = getResources().getString(titleID);
    	initTitleBar(title,true,false,defaultLeftClickListener, null,R.drawable.g_icon_back, -1,null,null);
    }

    /**
     * Same as the resource-id variant but takes the title text directly.
     */
    protected void initTitleBar(String title,OnClickListener defaultLeftClickListener) {
    	initTitleBar(title,true,false,defaultLeftClickListener, null,R.drawable.g_icon_back, -1,null,null);
    }

    /**
     * 初始化标题----资源ID型
     * */
    protected void initTitleBar(int titleID,OnClickListener defaultLeftClickListener,OnClickListener rightClickListener,int rightStr) {
    	String title = getResources().getString(titleID);
    	// rightStr is a string resource id, not a drawable; with rightImage set to -1 the worker
    	// skips the image branch and shows this text on the right.
    	String confirmStr = getResources().getString(rightStr);
    	initTitleBar(title,true,true,defaultLeftClickListener, rightClickListener,R.drawable.g_icon_back, -1,null,confirmStr);
    }

    protected void initTitleBar(String title,OnClickListener defaultLeftClickListener,OnClickListener rightClickListener,int leftImage, int rightImage) {
    	// Both slots are shown. If rightImage is not above 0, no right text is passed, so neither
    	// right child has its visibility changed and each keeps whatever the layout or an earlier
    	// call gave it.
    	initTitleBar(title,true,true,defaultLeftClickListener, rightClickListener,leftImage, rightImage,null,null);
    }

    /**
     * Full-control variant: a slot's visibility comes from its image and string arguments rather
     * than from boolean flags, and each child view is shown or hidden on its own.
     */
    protected void initTitleBar(String title,OnClickListener defaultLeftClickListener,OnClickListener rightClickListener,int leftImage,String leftString,int rightImage, String rightString) {
    	common_title_leftLayout = (LinearLayout) findViewById(R.id.common_activity_title_left_linLayout);
    	common_title_leftImage = (ImageView) findViewById(R.id.common_activity_title_left_image);
    	common_title_leftText = (TextView) findViewById(R.id.common_activity_title_left_tv);
    	common_title_titletext = (TextView) findViewById(R.id.common_activity_title_middle_tv);
    	common_title_rightLayout = (LinearLayout) findViewById(R.id.common_activity_title_Right_linLayout);
    	common_title_rightImage = (ImageView) findViewById(R.id.common_activity_title_right_iv);
    	common_title_rightText = (TextView) findViewById(R.id.common_activity_title_right_tv);

        // The slot is made INVISIBLE, keeping its space so the title stays centered, only when the
        // image is exactly 0 and the string is null. A negative image with an empty string leaves
        // the layout visible with both children GONE.
        if(leftImage==0 & leftString ==null){
        	common_title_leftLayout.setVisibility(View.INVISIBLE);
        }else {
        	common_title_leftLayout.setVisibility(View.VISIBLE);
        	if(leftImage >0){
        		common_title_leftImage.setVisibility(View.VISIBLE);
        		common_title_leftImage.setImageResource(leftImage);
        	}else{
        		common_title_leftImage.setVisibility(View.GONE);
        	}
        	// An empty string counts as "no text", so the text view is GONE even though the layout
        	// around it is visible.
        	if(leftString != null && !leftString.equals("")){
        		common_title_leftText.setVisibility(View.VISIBLE);
        		common_title_leftText.setText(leftString);
        	}else{
        		common_title_leftText.setVisibility(View.GONE);
        	}
		}

        if(rightImage==0 & rightString ==null){
        	common_title_rightLayout.setVisibility(View.INVISIBLE);
        }else {
        	common_title_rightLayout.setVisibility(View.VISIBLE);
        	if(rightImage >0){
        		common_title_rightImage.setVisibility(View.VISIBLE);
        		common_title_rightImage.setImageResource(rightImage);
        	}else{
        		common_title_rightImage.setVisibility(View.GONE);
        	}
        	if(rightString != null && !rightString.equals("")){
        		common_title_rightText.setVisibility(View.VISIBLE);
        		common_title_rightText.setText(rightString);
        	}else{
        		common_title_rightText.setVisibility(View.GONE);
        	}
		}
    	// The listener is set on the layout and on both children so a tap anywhere in the slot
    	// fires it. A null listener leaves any earlier listener in place.
    	if(defaultLeftClickListener !=null){
			common_title_leftLayout.setOnClickListener(defaultLeftClickListener);
			common_title_leftImage.setOnClickListener(defaultLeftClickListener);
			common_title_leftText.setOnClickListener(defaultLeftClickListener);
		}

    	if(rightClickListener !=null){
			common_title_rightLayout.setOnClickListener(rightClickListener);
			common_title_rightImage.setOnClickListener(rightClickListener);
			common_title_rightText.setOnClickListener(rightClickListener);
		}
    	// A null title is shown as an empty string rather than passed to setText.
    	common_title_titletext.setText(title == null ? "" : title);
    }

    /**
     * Single-button variant: isLeft picks which slot shows the given image, text and listener, and
     * the other slot becomes INVISIBLE. The parameters carry the "right" names even when they fill
     * the left slot.
     */
    protected void initTitleBar(String title,OnClickListener rightClickListener,int rightImage, String rightString,boolean isLeft) {
    	common_title_leftLayout = (LinearLayout) findViewById(R.id.common_activity_title_left_linLayout);
    	common_title_leftImage = (ImageView) findViewById(R.id.common_activity_title_left_image);
    	common_title_leftText = (TextView) findViewById(R.id.common_activity_title_left_tv);
    	common_title_titletext = (TextView) findViewById(R.id.common_activity_title_middle_tv);
    	common_title_rightLayout = (LinearLayout) findViewById(R.id.common_activity_title_Right_linLayout);
    	common_title_rightImage = (ImageView) findViewById(R.id.common_activity_title_right_iv);
    	common_title_rightText = (TextView) findViewById(R.id.common_activity_title_right_tv);
    	// Both children are set to GONE first, so only the parts actually supplied (image above 0,
    	// non-empty text) become visible again.
    	if(isLeft){
    		common_title_leftLayout.setVisibility(View.VISIBLE);
        	common_title_rightLayout.setVisibility(View.INVISIBLE);
        	common_title_leftText.setVisibility(View.GONE);
        	common_title_leftImage.setVisibility(View.GONE);
        	if(rightImage >0){
        		common_title_leftImage.setVisibility(View.VISIBLE);
        		common_title_leftImage.setImageResource(rightImage);
        	}
        	if(rightString != null && !rightString.equals("")){
        		common_title_leftText.setVisibility(View.VISIBLE);
        		common_title_leftText.setText(rightString);
        	}
        	if(rightClickListener !=null){
    			common_title_leftLayout.setOnClickListener(rightClickListener);
    			common_title_leftImage.setOnClickListener(rightClickListener);
    			common_title_leftText.setOnClickListener(rightClickListener);
    		}
    	}else{
    		common_title_leftLayout.setVisibility(View.INVISIBLE);
    		common_title_rightLayout.setVisibility(View.VISIBLE);
    		common_title_rightText.setVisibility(View.GONE);
    		common_title_rightImage.setVisibility(View.GONE);
        	if(rightImage >0){
        		common_title_rightImage.setVisibility(View.VISIBLE);
        		common_title_rightImage.setImageResource(rightImage);
        	}
        	if(rightString != null && !rightString.equals("")){
        		common_title_rightText.setVisibility(View.VISIBLE);
        		common_title_rightText.setText(rightString);
        	}
        	if(rightClickListener !=null){
    			common_title_rightLayout.setOnClickListener(rightClickListener);
    			common_title_rightImage.setOnClickListener(rightClickListener);
    			common_title_rightText.setOnClickListener(rightClickListener);
    		}
    	}
    	common_title_titletext.setText(title == null ? "" : title);
    }
 /**
  * Flag-driven worker behind the short overloads. In each shown slot the image takes precedence:
  * if the image id is above 0 the text is GONE even when a string is given. If there is neither an
  * image nor a string, the children's visibility is left untouched.
  */
 private void initTitleBar(String title, boolean isShowDefaultLeftButton, boolean isShowDefaultRightButton,
            OnClickListener defaultLeftClickListener, OnClickListener rightClickListener,
            int leftImage, int rightImage, String leftString, String rightString) {
    	common_title_leftLayout = (LinearLayout) findViewById(R.id.common_activity_title_left_linLayout);
    	common_title_leftImage = (ImageView) findViewById(R.id.common_activity_title_left_image);
    	common_title_leftText = (TextView) findViewById(R.id.common_activity_title_left_tv);
    	common_title_titletext = (TextView) findViewById(R.id.common_activity_title_middle_tv);
    	common_title_rightLayout = (LinearLayout) findViewById(R.id.common_activity_title_Right_linLayout);
    	common_title_rightImage = (ImageView) findViewById(R.id.common_activity_title_right_iv);
    	common_title_rightText = (TextView) findViewById(R.id.common_activity_title_right_tv);
    	if (isShowDefaultLeftButton) {
    		common_title_leftLayout.setVisibility(View.VISIBLE);
        	if(leftImage >0){
        		common_title_leftText.setVisibility(View.GONE);
        		common_title_leftImage.setVisibility(View.VISIBLE);
        		common_title_leftImage.setImageResource(leftImage);
        	}else if(leftString != null){
        		common_title_leftText.setVisibility(View.VISIBLE);
        		common_title_leftImage.setVisibility(View.GONE);
        		common_title_leftText.setText(leftString);
        	}
    		if(defaultLeftClickListener !=null){
    			common_title_leftLayout.setOnClickListener(defaultLeftClickListener);
    			common_title_leftImage.setOnClickListener(defaultLeftClickListener);
    			common_title_leftText.setOnClickListener(defaultLeftClickListener);
    		}
        } else {
        	common_title_rightLayout.setVisibility(View.INVISIBLE);
        }
        // The right slot is handled independently of the left one; when its flag is false the
        // right layout becomes INVISIBLE.
        if (isShowDefaultRightButton) {
        	common_title_rightLayout.setVisibility(View.VISIBLE);
        	if(rightImage >0){
        		common_title_rightText.setVisibility(View.GONE);
        		common_title_rightImage.setVisibility(View.VISIBLE);
        		common_title_rightImage.setImageResource(rightImage);
        	}else if(rightString != null){
        		common_title_rightText.setVisibility(View.VISIBLE);
        		common_title_rightImage.setVisibility(View.GONE);
        		common_title_rightText.setText(rightString);
        	}
        	if(rightClickListener != null){
        		common_title_rightLayout.setOnClickListener(rightClickListener);
        		common_title_rightImage.setOnClickListener(rightClickListener);
        		common_title_rightText.setOnClickListener(rightClickListener);
        	}
        }else{
        	common_title_rightLayout.setVisibility(View.INVISIBLE);
        }
       common_title_titletext.setText(title == null ? "" : title);
    }
    /**
     * Title-bar views are reassigned on every initTitleBar call; they are null until one of those
     * calls has run.
     */
    private LinearLayout common_title_leftLayout;
    private TextView common_title_titletext;
    /**
     * Created lazily by showProgressDialog and then reused for the rest of the activity's life.
     */
    public CustomProgressDialog progressDialog;
    public ImageView common_title_leftImage;
	public TextView common_title_leftText;
    public LinearLayout common_title_rightLayout;
	public ImageView common_title_rightImage;
	public TextView common_title_rightText;

	/**
	 * Shows the dialog with no message; if the dialog already exists it keeps the text it was
	 * built with.
	 */
	protected void showProgressDialog(){
		showProgressDialog(null);
	}

	@Override
	public void showProgressDialog(String message){
    	// Only the first call builds the dialog; later calls just show the same instance again.
    	if (progressDialog == null) {
    		CustomProgressDialog.Builder customBuilder = new
    				CustomProgressDialog.Builder(this);
    		// The message is applied only when the dialog is built. Later calls with a different
    		// message do not change it, so setProgressDialogText is needed for that.
    		if(message != null){
    			customBuilder.setMessage(message);
    		}
    		progressDialog = customBuilder.create();
    		// Taps outside the dialog do not close it, so it stays up until dismissDialog is
    		// called.
    		progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }
    /**
     * Does nothing if the dialog has not been created yet, so the new text is dropped rather than
     * kept for later.
     */
    public void setProgressDialogText(String message){
    	if (progressDialog != null) {
    		progressDialog.setText(message);
    	}
    }

	/**
	 * Safe to call before any dialog exists; it then does nothing.
	 */
	public void dismissDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}

    /**
     * Reads the current user as a UserModel from the LoginManager singleton.
     */
    public static  UserModel getUser(Context context) {
        return getLoginManager(context).getCurrentUser(UserModel.class);
    }
    public static LoginManager getLoginManager(Context context) {
        // Hands the singleton the application context rather than the given context, so it is not
        // tied to a short-lived activity.
        return LoginManager.getInstance(context.getApplicationContext());
    }

    /**
     * The context must be an Activity, or the cast throws. MainActivity is started from this
     * activity, and then the passed activity is finished.
     */
    protected void startMainActivity(Context context){
		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
		((Activity) context).finish();
	}
    @Override
	public void setTextViewText(int textViewId, CharSequence text) {
		TextView tv = (TextView) findViewById(textViewId);
		if(!TextUtils.isEmpty(text)){
			tv.setText(text);
		}
	}
}
