/*
 * Edits the doctor profile that SpUtil.getDoctorInfo returns, and keeps the changes on one
 * DoctorModel until the user taps save. Each row either opens an editor activity for a result
 * (name, phone, email, introduction, work history) or shows a dialog (sex, birthday).
 * onActivityResult and the dialog callbacks copy new values into doctor and the matching TextView.
 * Avatar changes go through gallery or camera, then a crop, and end in the photo field. On save,
 * the model is written straight through CommonUtil.saveDoctorInfo; if a photo was chosen, it is
 * uploaded first and the returned value becomes the avatar.
 */
package com.velvivik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivik.R;
import com.velvivik.bean.DoctorModel;
import com.velvivik.imagedownload.AutoloadImageView;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.CommonUtil;
import com.velvivik.util.PhotoUtil;
import com.velvivik.util.SpUtil;
import com.velvivik.widget.CustomizeDialog;

import java.io.File;
import java.util.Calendar;

/**
 * 编辑个人资料
 * 
 */
public class EditPersonalInfoActivity extends BaseActivity {

	private LinearLayout userPhotoLayout; // 头像布局
	private LinearLayout userNameLayout; // 姓名布局
	private LinearLayout erweiCodeLayout; // 二维码布局
	private LinearLayout sexLayout; // 性别布局
	private LinearLayout birthDayLayout; // 出生日期布局
	private LinearLayout emailLayout; // 邮箱布局
	private LinearLayout addressLayout; // 地区布局
	private LinearLayout userPhoneLayout; // 手机号布局
	private RelativeLayout workExperienceLayout; // 执业经历布局
	private RelativeLayout introduceLayout; // 个人介绍布局

	private TextView nameTv; // 姓名
	private TextView sexTv; // 性别
	private TextView birthDayTv; // 出生日
	private TextView emailTv; // 邮箱
	private TextView hosipitalTv; // 医院
	private TextView keshiTv; // 科室
	private TextView zhichengTv; // 职称
	private TextView phoneTv; // 手机号
	private TextView introduceTv; // 个人介绍

	private AutoloadImageView userPhotoImg; // 头像

	/**
	 * Request codes for the editor activities. They are kept apart from 11–13, which
	 * onActivityResult handles as the photo steps.
	 */
	private static final int CHANGE_NAME = 1; // 编辑姓名
	private static final int CHANGE_EMAIL = 2; // 编辑邮箱
	private static final int CHANGE_INTRODUCE = 3; // 编辑个人介绍
	private static final int CHANGE_WORK = 4; // 编辑执业经历
	private static final int CHANGE_PHONE = 5; // 编辑手机号

	/**
	 * Loaded in initViews and changed in place by every editor callback. It is only persisted when
	 * save is tapped.
	 */
	private DoctorModel doctor;

	PhotoUtil photoUtil;
	/**
	 * Cropped avatar from the crop step (request 13). When it is non-null, save uploads it before
	 * storing the profile.
	 */
	Bitmap photo;
	/**
	 * Birthday as a "yyyy-MM-dd" string. It is set from the profile or the date picker and copied
	 * into doctor.birthdate only on save.
	 */
	String birthday;
	CustomizeDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_person_info);
		// initViews must run first because it is what assigns doctor. If no profile is stored, the
		// fields keep their layout defaults.
		initViews();
		if (doctor != null) {
			setData();
		}
	}

	private void initViews() {
		initTitleBar(getString(R.string.title_edit_person_info),
				defaultLeftClickListener, rightListener,
				R.drawable.g_icon_back, getString(R.string.go_back), 0,
				getString(R.string.save));
		userPhotoLayout = (LinearLayout) findViewById(R.id.user_photo_layout);
		userNameLayout = (LinearLayout) findViewById(R.id.user_name_layout);
		erweiCodeLayout = (LinearLayout) findViewById(R.id.erwei_code_layout);
		sexLayout = (LinearLayout) findViewById(R.id.sex_layout);
		birthDayLayout = (LinearLayout) findViewById(R.id.birthday_layout);
		emailLayout = (LinearLayout) findViewById(R.id.email_layout);
		addressLayout = (LinearLayout) findViewById(R.id.address_layout);
		workExperienceLayout = (RelativeLayout) findViewById(R.id.work_experience_layout);
		introduceLayout = (RelativeLayout) findViewById(R.id.introduce_layout);
		userPhotoImg = (AutoloadImageView) findViewById(R.id.user_photo_img);
		userPhoneLayout = (LinearLayout) findViewById(R.id.user_phone_layout);
		nameTv = (TextView) findViewById(R.id.name_tv);
		sexTv = (TextView) findViewById(R.id.sex_tv);
		birthDayTv = (TextView) findViewById(R.id.birthday_tv);
		emailTv = (TextView) findViewById(R.id.email_tv);
		introduceTv = (TextView) findViewById(R.id.introduce_tv);
		hosipitalTv = (TextView) findViewById(R.id.hosipital_tv);
		keshiTv = (TextView) findViewById(R.id.keshi_tv);
		zhichengTv = (TextView) findViewById(R.id.zhicheng_tv);
		phoneTv = (TextView) findViewById(R.id.phone_tv);
		userPhoneLayout.setOnClickListener(this);
		userPhotoLayout.setOnClickListener(this);
		userNameLayout.setOnClickListener(this);
		erweiCodeLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		birthDayLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		workExperienceLayout.setOnClickListener(this);
		introduceLayout.setOnClickListener(this);

		doctor = SpUtil.getInstance().getDoctorInfo();
		photoUtil = new PhotoUtil(false, null, EditPersonalInfoActivity.this);
	}

	/**
	 * Only non-empty fields are written, so blank profile values leave the layout's default text
	 * in place.
	 */
	private void setData() {
		if (!TextUtils.isEmpty(doctor.avatar)) {
			userPhotoImg.loadImage(doctor.avatar, R.drawable.user_normal);
		}
		if (!TextUtils.isEmpty(doctor.nickname)) {
			nameTv.setText(doctor.nickname);
		}
		if (!TextUtils.isEmpty(doctor.gender)) {
			sexTv.setText(doctor.gender);
		}
		if (!TextUtils.isEmpty(doctor.birthdate)) {
			birthDayTv.setText(doctor.birthdate);
			birthday = doctor.birthdate;
		}
		if (!TextUtils.isEmpty(doctor.email)) {
			emailTv.setText(doctor.email);
		}
		if (!TextUtils.isEmpty(doctor.introduction)) {
			introduceTv.setText(doctor.introduction);
		}
		if (!TextUtils.isEmpty(doctor.hospital)) {
			hosipitalTv.setText(doctor.hospital);
		}
		if (!TextUtils.isEmpty(doctor.department)) {
			keshiTv.setText(doctor.department);
		}
		if (!TextUtils.isEmpty(doctor.title)) {
			zhichengTv.setText(doctor.title);
		}
		if (!TextUtils.isEmpty(doctor.mobile)) {
			phoneTv.setText(doctor.mobile);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sex_layout:
			changeSex();
			break;
		case R.id.birthday_layout:
			changeBirthday();
			break;
		case R.id.user_photo_layout:
			photoUtil.showPickDialog();
			break;
		// The "code" extra tells ChangeUserInfoActivity which field is being edited (0 name, 6
		// phone, 1 email, 2 introduction). The new text comes back in the "content" extra under
		// the matching request code.
		case R.id.user_name_layout: // 编辑姓名
			Intent nameIntent = new Intent(EditPersonalInfoActivity.this,
					ChangeUserInfoActivity.class);
			nameIntent.putExtra("code", 0);
			nameIntent.putExtra("title", getString(R.string.title_name));
			if (!TextUtils.isEmpty(doctor.nickname)) {
				nameIntent.putExtra("content", doctor.nickname);
			}
			startActivityForResult(nameIntent, CHANGE_NAME);
			break;
		case R.id.erwei_code_layout: // 二维码
			Intent qrIntent = new Intent(EditPersonalInfoActivity.this,
					AddPatientActivity.class);
			startActivity(qrIntent);
			break;
		case R.id.user_phone_layout: // 编辑手机号
			Intent phoneIntent = new Intent(EditPersonalInfoActivity.this,
					ChangeUserInfoActivity.class);
			phoneIntent.putExtra("code", 6);
			phoneIntent.putExtra("title", getString(R.string.title_phone));
			if (!TextUtils.isEmpty(doctor.mobile)) {
				// Prefills from the displayed text. That text stays equal to doctor.mobile,
				// because setData and the CHANGE_PHONE result both set the field and the view
				// together.
				phoneIntent.putExtra("content", phoneTv.getText().toString());
			}
			startActivityForResult(phoneIntent, CHANGE_PHONE);
			break;
		case R.id.email_layout: // 编辑邮箱
			Intent emailIntent = new Intent(EditPersonalInfoActivity.this,
					ChangeUserInfoActivity.class);
			emailIntent.putExtra("code", 1);
			emailIntent.putExtra("title", getString(R.string.title_email));
			if (!TextUtils.isEmpty(doctor.email)) {
				emailIntent.putExtra("content", emailTv.getText().toString());
			}
			startActivityForResult(emailIntent, CHANGE_EMAIL);
			break;
		case R.id.work_experience_layout: // 编辑工作经历
			Intent workIntent = new Intent(EditPersonalInfoActivity.this,
					AddWorkExperienceActivity.class);
			// The work-history reply carries five extras (provinceId, cityId, hospital,
			// department, title), read under CHANGE_WORK.
			startActivityForResult(workIntent, CHANGE_WORK);
			break;
		case R.id.introduce_layout: // 编辑个人介绍
			Intent introduceIntent = new Intent(EditPersonalInfoActivity.this,
					ChangeUserInfoActivity.class);
			introduceIntent.putExtra("code", 2);
			introduceIntent.putExtra("title", getString(R.string.title_introduce));
			if (!TextUtils.isEmpty(doctor.introduction)) {
				introduceIntent.putExtra("content", doctor.introduction);
			}
			startActivityForResult(introduceIntent, CHANGE_INTRODUCE);
			break;
		default:
			break;
		}
	}

	private View.OnClickListener rightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The progress dialog is shown before either path. The upload path closes it itself on
			// error.
			showProgressDialog();
			if (photo == null) {
				// Without a new photo, the profile is saved at once, with the picker's birthday
				// folded in.
				doctor.birthdate = birthday;
				CommonUtil.getInstance().saveDoctorInfo(
						EditPersonalInfoActivity.this, doctor);
			} else {
				uploadPhoto();
			}
		}

	};

	@SuppressLint("ResourceAsColor")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the model keeps its previous values.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CHANGE_NAME:
				doctor.nickname = data.getStringExtra("content");
				nameTv.setText(doctor.nickname);
				break;
			case CHANGE_EMAIL:
				doctor.email = data.getStringExtra("content");
				emailTv.setText(doctor.email);
				break;
			case CHANGE_INTRODUCE:
				doctor.introduction = data.getStringExtra("content");
				introduceTv.setText(doctor.introduction);
				break;
			case CHANGE_WORK:
				doctor.provinceId = data.getStringExtra("provinceId");
				doctor.cityId = data.getStringExtra("cityId");
				doctor.hospital = data.getStringExtra("hospital");
				doctor.department = data.getStringExtra("department");
				doctor.title = data.getStringExtra("title");
				hosipitalTv.setText(doctor.hospital);
				keshiTv.setText(doctor.department);
				zhichengTv.setText(doctor.title);
				break;
			case CHANGE_PHONE:
				doctor.mobile = data.getStringExtra("content");
				phoneTv.setText(doctor.mobile);
				break;
			// Gallery (11) and camera (12) both feed startPhotoZoom, and the cropped result
			// returns as 13.
			case 11:
				// 从相册返回的数据
				if (data != null) {
					photoUtil.startPhotoZoom(data.getData());
				}
				break;
			case 12:
				// 从相机返回的数据
				File temp = new File(PhotoUtil.mPath + "userphoto.jpg");
				photoUtil.startPhotoZoom(Uri.fromFile(temp));
				break;
			case 13:
				// 从剪切图片返回的数据
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// This is the only place photo is set. Once it holds a bitmap, save
						// switches to the upload path.
						photo = extras.getParcelable("data");
						userPhotoImg.setImageBitmap(photo);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void changeBirthday() {
		// The initial date comes from the picked birthday, then from the stored birthdate, then
		// from the current time. A result of 0 from stringToLong counts as no date and falls back
		// to now.
		long date = 0l;
		if (!TextUtils.isEmpty(birthday)) {
			date = CommonUtil.getInstance().stringToLong(birthday, "yyyy-MM-dd");
		} else if (!TextUtils.isEmpty(doctor.birthdate)){
			date = CommonUtil.getInstance().stringToLong(doctor.birthdate, "yyyy-MM-dd");
		}
		Calendar calendar = Calendar.getInstance();
		if (date != 0) {
			calendar.setTimeInMillis(date);
		} else {
			calendar.setTimeInMillis(System.currentTimeMillis());
		}
		new DatePickerDialog(EditPersonalInfoActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						// DatePicker months are 0-based and the parts are zero-padded. For
						// example, year 1980, month 2, day 5 gives "1980-03-05", which matches the
						// "yyyy-MM-dd" format parsed above, so reopening the picker restores this
						// date.
						StringBuilder str = new StringBuilder()
								.append((year))
								.append("-")
								.append((month + 1) < 10 ? ("0" + (month + 1))
										: (month + 1))
								.append("-")
								.append((day < 10) ? ("0" + day) : day);
						// Stored only in the field and the view. doctor.birthdate is updated at
						// save time.
						birthday = str.toString();
						birthDayTv.setText(birthday);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void changeSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				EditPersonalInfoActivity.this);
		builder.setTitle("选择性别");
		final String[] sex = { "男", "女" };
		builder.setItems(sex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped index, 0 or 1, into sex. The choice goes straight into the
				// model and the view.
				doctor.gender = sex[which];
				sexTv.setText(doctor.gender);
			}
		});
		builder.show();
	}

	/**
	 * Writes the bitmap to a file and uploads it for doctor.id. On success the returned string
	 * becomes doctor.avatar and the profile is saved with the current birthday. On error only the
	 * dialog is closed, so all edits stay unsaved.
	 */
	private void uploadPhoto() {
		File file = photoUtil.saveBitmapFile(photo, EditPersonalInfoActivity.this);
		TFHttpClientImpl.getInstance().uploadPhoto(doctor.id, file,
				new TFRequestCallBack() {

					@Override
					public void onReceiveError(String errorMessage, int errorCode) {
						dismissDialog();
					}

					@Override
					public void onReceiveData(String resultData,
							String msg, int errorCode) {
						doctor.avatar = resultData;
						doctor.birthdate = birthday;
						CommonUtil.getInstance().saveDoctorInfo(
								EditPersonalInfoActivity.this, doctor);
					}
				});
	}
	
	@Override
	public void onBackPressed() {
		// Leaves without calling saveDoctorInfo and without setting a result, so the edits made on
		// this screen are not persisted.
		doctor = null;
		finish();
	}

}
