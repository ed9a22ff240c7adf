package com.velvivik.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvivik.R;

import java.util.List;

/**
 * The type Customize dialog.
 */
public class CustomizeDialog extends Dialog {
	// 具体要显示那种类型的Dialog
	public static final int FUNC_DIALOG_LOGIN = 1;
	/**
	 * Only FUNC_DIALOG_TIPS builds a layout in onCreate. The getters and setters below test func
	 * against the login, upgrade, text and notice types.
	 */
	public static final int FUNC_DIALOG_DO_SUCCESS = 2;
	public static final int FUNC_DIALOG_UPGRADE = 3;
	public static final int FUNC_DIALOG_TEXT = 4;
	public static final int FUNC_DIALOG_DATE_PICKER = 5;
	public static final int FUNC_DIALOG_GENDER_SELECTER = 6;
	public static final int FUNC_DIALOG_CHOOSE_ABBR = 7;
	public static final int FUNC_DIALOG_SHARE = 8;
	public static final int FUNC_DIALOG_SHOW_PHOTO = 9;
	public static final int FUNC_DILAOG_LOGOUT = 10;
	public static final int FUNC_DIALOG_NOTICE = 11;
	public static final int FUNC_DILAOG_PACCAY = 12;
	public static final int FUNC_DILAOG_CANCEL_PACCAY = 13;
	public static final int FUNC_DILAOG_NOTICE_DELETE = 14;
	public static final int FUNC_DILAOG_USE_POINT = 15;
	public static final int FUNC_DILAOG_UPDATE_PECCANCY = 16;
	public static final int FUNC_DILAOG_NOTICE_DELETE_P = 17;
	/**
	 * The constant FUNC_DIALOG_TIPS.
	 */
	// 提示框
	public static final int FUNC_DIALOG_TIPS = 18;
	/**
	 * Static, so one value is shared by every instance.
	 */
	public static int position;
	// 显示Dialog
	private int func;
	// 回调Dialog的监听器对象
	private CustomizeDialogListener listener;
	/**
	 * The Window.
	 */
	private Window window = null;

	/**
	 * Instantiates a new Customize dialog.
	 *
	 * @param context the context
	 * @param func    the func
	 */
	public CustomizeDialog(Context context, int func) {
		super(context, R.style.Dialog);
		this.func = func;
	}

	/**
	 * Instantiates a new Customize dialog.
	 *
	 * @param context  the context
	 * @param listener the listener
	 * @param func     the func
	 */
	public CustomizeDialog(Context context, CustomizeDialogListener listener, int func) {
		super(context, R.style.Dialog);
		this.func = func;
		this.listener = listener;
	}


	/**
	 * 描述的dialog
	 */
	private TextView desc_title, desc_content, desc_bt;
	private ImageView weixinIv, wxCircleIv;
	private TextView forgetPwdTv, loginTv;
	private EditText phoneNumberTv, passwordTv;
	private RadioGroup genderRg;
	private RadioButton maleRb, femaleRb;

	/**
	 * Gets gender.
	 *
	 * @return the gender
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * Sets gender.
	 *
	 * @param gender the gender
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * The Gender.
	 */
	private int gender;

	/**
	 * Gets func.
	 *
	 * @return the func
	 */
	public int getFunc() {
		return func;
	}

	/**
	 * Gets phone number.
	 *
	 * @return the phone number
	 */
	public String getPhoneNumber() {
		// Returns null for any func other than 1.
		if (func == FUNC_DIALOG_LOGIN)
			return phoneNumberTv.getText().toString();
		else
			return null;
	}

	/**
	 * Gets password.
	 *
	 * @return the password
	 */
	public String getPassword() {
		if (func == FUNC_DIALOG_LOGIN)
			return passwordTv.getText().toString();
		else
			return null;
	}

	/**
	 * Sets update content.
	 *
	 * @param updateContent the update content
	 */
	public void setUpdateContent(String updateContent) {
		// The upgrade setters do nothing unless func is 3.
		if (func == FUNC_DIALOG_UPGRADE)
			update_content.setText(updateContent);
	}

	/**
	 * Sets version pkg size.
	 *
	 * @param pkgSize the pkg size
	 */
	public void setVersionPkgSize(String pkgSize) {
		if (func == FUNC_DIALOG_UPGRADE)

			version_pkg_size.setText(pkgSize);
	}

	/**
	 * Sets version code.
	 *
	 * @param versionCode the version code
	 */
	public void setVersionCode(String versionCode) {
		if (func == FUNC_DIALOG_UPGRADE) {
			version_code.setText(versionCode);
		}

	}

	private TextView upgrade_now;
	private TextView upgrade_cancel;
	private TextView update_content;
	private TextView version_pkg_size;
	private TextView version_code;

	/**
	 * Sets desc content.
	 *
	 * @param title       the title
	 * @param descContent the desc content
	 * @param gravity     the gravity
	 */
	public void setDescContent(String title, String descContent, int gravity) {
		// Only for func 4. An empty or null title leaves the existing title text.
		if (func == FUNC_DIALOG_TEXT) {

			desc_content.setText(descContent);
			desc_content.setGravity(gravity);
			if (title != null && !"".equals(title)) {
				desc_title.setText(title);
			}

		}

	}

	/**
	 * Sets notice content.
	 *
	 * @param title         the title
	 * @param noticeContent the notice content
	 * @param gravity       the gravity
	 */
	public void setNoticeContent(String title, String noticeContent, int gravity) {
		if (func == FUNC_DIALOG_NOTICE) {
			noticeContentTv.setText(noticeContent);
			noticeContentTv.setGravity(gravity);
			if ((title != null) && !("".equals(title))) {
				noticeTitleTv.setText(title);
			}
		}

		// Unlike setDescContent, func 4 here writes the title even when it is null or empty, and
		// it leaves gravity unchanged.
		if (func == FUNC_DIALOG_TEXT) {
			desc_content.setText(noticeContent);
			desc_title.setText(title);
		}
	}

	private TextView successSloganTv;

	/**
	 * Sets success slogan.
	 *
	 * @param successSlogan the success slogan
	 */
	public void setSuccessSlogan(String successSlogan) {
		successSloganTv.setText(successSlogan);
	}


	/**
	 * The Year, Month and Day.
	 */
	protected int year, month, day;
	/**
	 * The Birthday dp.
	 */
	protected DatePicker birthdayDp = null;

	protected GridView gv_car_place_simple_choose;
	/**
	 * The Lists.
	 */
	protected List<String> lists;

	private TextView tv_dialog_choose_abbr_title;

	//分享dialog实现
	private TextView shareCancelTV;

	/**
	 * Sets listener.
	 *
	 * @param listener the listener
	 */
	public void setListener(CustomizeDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView in showCustomDialog. Android rejects window
		// features requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		switch (func) {
			case FUNC_DIALOG_TIPS:
				showCustomDialog();
				break;
			default:
				break;
		}
		// The listener must be set, through the constructor or setListener, before the first
		// show(). It runs after the views exist, so it can fill them here.
		listener.onInitDown(func);
		// onCreate runs during the first show(); showDialog sets true after show(), so its
		// displays all honour outside taps.
		this.setCanceledOnTouchOutside(false);
	}

	private TextView noticeTitleTv, noticeContentTv;
	private TextView commonCancelTv, commonConfirmTv;

	/**
	 * Show custom dialog.
	 * 显示自定义弹出框
	 */
	private void showCustomDialog() {
		setContentView(R.layout.dialog_tips);
		noticeTitleTv = (TextView) findViewById(R.id.dialog_notice_title);
		noticeContentTv = (TextView) findViewById(R.id.dialog_notice_content);
		commonCancelTv = (TextView) findViewById(R.id.dialog_cancel_tv);
		commonConfirmTv = (TextView) findViewById(R.id.dialog_confirm_tv);
		commonCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, while the dialog is still showing.
				listener.onNegativeClick(func);
				CustomizeDialog.this.dismiss();
			}
		});

		commonConfirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPositiveClick(func);
				CustomizeDialog.this.dismiss();

			}
		});


	}

	/**
	 * The notice setters need onCreate to have run with func FUNC_DIALOG_TIPS. Until then these
	 * view fields are null.
	 */
	public void setNoticeTitleTv(int visibility, String titleTvString) {
		noticeTitleTv.setText(titleTvString);
		noticeTitleTv.setVisibility(visibility);
	}

	public void setNoticeContentTv(String noticeContentTvString) {
		noticeContentTv.setText(noticeContentTvString);
	}

	/**
	 * The order is yes then no, which is the reverse of the cancel-then-confirm view order.
	 */
	public void setYesOrNo(String yesString, String noString) {

		commonCancelTv.setText(noString);
		commonConfirmTv.setText(yesString);
	}


	/**
	 * Show dialog.
	 *
	 * @param x the x
	 * @param y the y
	 */
	public void showDialog(int x, int y) {
		windowDeploy(x, y);
		this.show();
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * Window deploy.
	 *
	 * @param x the x
	 * @param y the y
	 */
//设置窗口显示
	public void windowDeploy(int x, int y) {
		window = getWindow(); //得到对话框

		window.setWindowAnimations(R.style.DialogWindowAnim); //设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();
		// x and y are pixel offsets from the position set by the window gravity.
		wl.x = x; //这两句设置了对话框的位置。0为中间
		wl.y = y;
		window.setAttributes(wl);
	}


	/**
	 * The interface Customize dialog listener.
	 */
	public interface CustomizeDialogListener {
		/**
		 * On init down.
		 *
		 * @param func the func
		 */
		void onInitDown(int func);

		/**
		 * On positive click.
		 *
		 * @param func the func
		 */
		void onPositiveClick(int func);

		/**
		 * On negative click.
		 *
		 * @param func the func
		 */
		void onNegativeClick(int func);

		/**
		 * On neutral click.
		 *
		 * @param func the func
		 */
		void onNeutralClick(int func);
	}

}
