/*
 * Edits one patient record taken from a locally stored owner list and then uploads it. setData
 * picks the entry at the intent's "position" and fills the rows. Each row click either launches
 * ChangeUserInfoActivity for a text value, shows a sex choice dialog, or shows a date picker. Text
 * and sex changes are written straight into owner, while the two dates are held in birthDay and
 * firstDay and copied into owner only when save is pressed. Save sends owner through updateOwner
 * and, on success, writes it back into the list at the same position, persists the list and closes
 * the screen.
 */
package com.velvivik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivik.R;
import com.velvivik.bean.OwnerModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.CommonUtil;
import com.velvivik.util.SpUtil;

import java.util.Calendar;
import java.util.List;

public class AddPersonalInfoActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult; onActivityResult matches on these to pick the
	 * owner field that receives the returned "content". They are separate from the 101 to 112
	 * "code" extras sent alongside them.
	 */
	public static final int CHANGE_NAME = 200;
	public static final int CHANGE_BEIZHU = 201;
	public static final int CHANGE_MENZHENHAO = 202;
	public static final int CHANGE_ZHUYUANHAO = 203;
	public static final int CHANGE_DANGANHAO = 204;
	public static final int CHANGE_CHUANGWEIHAO = 205;
	public static final int CHANGE_ZHIYE = 206;
	public static final int CHANGE_SHENFENZHENG = 207;
	public static final int CHANGE_XIANZHUZHI = 208;
	public static final int CHANGE_LIANXIREN = 209;
	public static final int CHANGE_LIANXIREN_DIANHUA = 210;
	public static final int CHANGE_LIANXIREN_ZHUZHI = 211;

	LinearLayout nameLayout;
	LinearLayout sexLayout;
	LinearLayout birthDayLayout;
	LinearLayout firstLayout;
	LinearLayout beizhuLayout;
	TextView nameTv;
	TextView sexTv;
	TextView birthDayTv;
	TextView firstTv;
	TextView beizhuTv;

	/**
	 * sex mirrors the last dialog choice. birthDay and firstDay hold dates picked in this screen
	 * as yyyy-MM-dd and stay null until a date is set, so save leaves owner's stored dates alone
	 * unless the picker was used.
	 */
	private String sex;
	private String birthDay;
	private String firstDay;
	private String name;
	private String note;
	/**
	 * Index of owner in ownerList, reused on save to replace that entry in place.
	 */
	private int position;	
	private OwnerModel owner;
	private List<OwnerModel> ownerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_personal_info);
		// initViews must run after setContentView because it looks up the row layouts, and setData
		// needs those text views to fill.
		initViews();
		setData();
	}

	private void initViews() {
		initTitleBar(getString(R.string.title_edit_personal_info),
				defaultLeftClickListener, rightListener,
				R.drawable.g_icon_back, getString(R.string.go_back), 0,
				getString(R.string.save));
		setListener(R.id.name_layout);
		setListener(R.id.sex_layout);
		setListener(R.id.birthday_layout);
		setListener(R.id.first_hosipital_layout);
		setListener(R.id.beizhu_layout);	
		setListener(R.id.menzhenhao_layout);
		setListener(R.id.zhuyuanhao_layout);	
		setListener(R.id.danganhao_layout);	
		setListener(R.id.chuangweihao_layout);	
		setListener(R.id.zhiye_layout);	
		setListener(R.id.shenfenzheng_layout);	
		setListener(R.id.xianzhuzhi_layout);	
		setListener(R.id.lianxiren_layout);	
		setListener(R.id.lianxirendianhua_layout);	
		setListener(R.id.lianxirenzhuzhi_layout);	
	}
	
	private void setData(){
		//get ownerList
		ownerList = SpUtil.getInstance().getOwnerListModel();
		// With no "position" extra the first entry is edited; a position past the end of the
		// stored list makes get throw.
		position = getIntent().getIntExtra("position", 0);
		owner = ownerList.get(position);
		
		setTextViewText(R.id.name_tv,owner.name);
		setTextViewText(R.id.sex_tv,owner.gender);
		// createTime is shown and edited as the birth date, and diagTime as the first hospital
		// date.
		setTextViewText(R.id.birthday_tv,owner.createTime);
		setTextViewText(R.id.first_hosipital_tv,owner.diagTime);
		setTextViewText(R.id.beizhu_tv,owner.remark);	
		setTextViewText(R.id.menzhenhao_tv,owner.outpatient_number);
		setTextViewText(R.id.zhuyuanhao_tv,owner.hospitalized_number);
		setTextViewText(R.id.danganhao_tv,owner.archives_number);
		setTextViewText(R.id.chuangweihao_tv,owner.bed_number);
		setTextViewText(R.id.zhiye_tv,owner.occupation);
		setTextViewText(R.id.shenfenzheng_tv,owner.identification);
		setTextViewText(R.id.xianzhuzhi_tv,owner.address);
		setTextViewText(R.id.lianxiren_tv,owner.contact);
		setTextViewText(R.id.lianxirendianhua_tv,owner.contact_number);
		setTextViewText(R.id.lianxirenzhuzhi_tv,owner.contact_address);
	}

	/**
	 * Save button handler; the progress dialog it opens is dismissed in both callbacks.
	 */
	private View.OnClickListener rightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showProgressDialog();

			// Dates picked here are only staged in fields, so an empty or unset one keeps the
			// value already in owner.
			if (!TextUtils.isEmpty(birthDay))
				owner.createTime = birthDay;

			if (!TextUtils.isEmpty(firstDay))
				owner.diagTime = firstDay;

			TFHttpClientImpl.getInstance().updateOwner(owner,
					new TFRequestCallBack() {

						@Override
						public void onReceiveError(String msg, int errorCode) {
							// On failure owner keeps its local edits, but nothing is persisted and
							// the screen stays open for another try.
							dismissDialog();
							showToast("修改失败，请重试");
						}

						@Override
						public void onReceiveData(String data, String msg,
								int errorCode) {
							dismissDialog();
							// Replacing at the same index keeps the list order, and the whole list
							// is then persisted so later reads of the list see the updated record.
							ownerList.remove(position);
							ownerList.add(position, owner);
							SpUtil.getInstance().setOwnerListModel(ownerList);
							finish();
						}
					});
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.name_layout:
			// Each text row passes its current value so the editor can prefill it; the result
			// comes back in onActivityResult under the matching CHANGE_ request code.
			startChangeInfoActivity(101,
					"修改姓名", owner.name, CHANGE_NAME);
			break;
		case R.id.sex_layout:
			changeSex();
			break;
		case R.id.birthday_layout:
			changeBirthday(true);
			break;
		case R.id.first_hosipital_layout:
			changeBirthday(false);
			break;
		case R.id.beizhu_layout:
			startChangeInfoActivity(102,
					"备注", owner.remark, CHANGE_BEIZHU);
			break;
		case R.id.menzhenhao_layout:
			startChangeInfoActivity(103,
					"门诊号", owner.outpatient_number, CHANGE_MENZHENHAO);
			break;
		case R.id.zhuyuanhao_layout:
			startChangeInfoActivity(104,
					"住院号", owner.hospitalized_number, CHANGE_ZHUYUANHAO);
			break;
		case R.id.danganhao_layout:
			startChangeInfoActivity(105,
					"档案号", owner.archives_number, CHANGE_DANGANHAO);
			break;
		case R.id.chuangweihao_layout:
			startChangeInfoActivity(106,
					"床位号", owner.bed_number,CHANGE_CHUANGWEIHAO);
			break;
		case R.id.zhiye_layout:
			startChangeInfoActivity(107,
					"职业", owner.occupation, CHANGE_ZHIYE);
			break;
		case R.id.shenfenzheng_layout:
			startChangeInfoActivity(108,
					"身份证号", owner.identification, CHANGE_SHENFENZHENG);
			break;
		case R.id.xianzhuzhi_layout:
			startChangeInfoActivity(109,
					"现住址", owner.address, CHANGE_XIANZHUZHI);
			break;
		case R.id.lianxiren_layout:
			startChangeInfoActivity(110,
					"联系人", owner.contact, CHANGE_LIANXIREN);
			break;
		case R.id.lianxirendianhua_layout:
			startChangeInfoActivity(111,
					"联系人电话", owner.contact_number, CHANGE_LIANXIREN_DIANHUA);
			break;
		case R.id.lianxirenzhuzhi_layout:
			startChangeInfoActivity(112,
					"联系人住址", owner.contact_address, CHANGE_LIANXIREN_ZHUZHI);
			break;
		default:
			break;

		}
	}

	/**
	 * 
	 * @param code
	 *            标示默认请求码
	 * @param title
	 *            头部标题
	 * @param content
	 *            内容部分
	 * @param requestCode
	 *            请求码
	 */
	private void startChangeInfoActivity(int code, String title,
			String content, int requestCode) {
		Intent intent = new Intent(this, ChangeUserInfoActivity.class);
		intent.putExtra("code",code);
		intent.putExtra("title", title);
		// An empty or null value is not sent at all, so the editor sees no "content" extra rather
		// than an empty one.
		if (!TextUtils.isEmpty(content)) {
			intent.putExtra("content", content);
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits change nothing. Results only update the in-memory owner and its text
		// view; nothing is stored until save succeeds.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CHANGE_NAME:
				owner.name = data.getStringExtra("content");
				setTextViewText(R.id.name_tv, owner.name);
				break;
			case CHANGE_BEIZHU:
				owner.remark= data.getStringExtra("content");
				setTextViewText(R.id.beizhu_tv, owner.remark);
				break;
			case CHANGE_MENZHENHAO:
				owner.outpatient_number = data.getStringExtra("content");
				setTextViewText(R.id.menzhenhao_tv, owner.outpatient_number);
				break;
			case CHANGE_ZHUYUANHAO:
				owner.hospitalized_number = data.getStringExtra("content");
				setTextViewText(R.id.zhuyuanhao_tv, owner.hospitalized_number);
				break;
			case CHANGE_DANGANHAO:
				owner.archives_number = data.getStringExtra("content");
				setTextViewText(R.id.danganhao_tv, owner.archives_number);
				break;
			case CHANGE_CHUANGWEIHAO:
				owner.bed_number = data.getStringExtra("content");
				setTextViewText(R.id.chuangweihao_tv, owner.bed_number);
				break;
			case CHANGE_ZHIYE:
				owner.occupation = data.getStringExtra("content");
				setTextViewText(R.id.zhiye_tv, owner.occupation);
				break;
			case CHANGE_SHENFENZHENG:
				owner.identification = data.getStringExtra("content");
				setTextViewText(R.id.shenfenzheng_tv, owner.identification);
				break;
			case CHANGE_XIANZHUZHI:
				owner.address = data.getStringExtra("content");
				setTextViewText(R.id.xianzhuzhi_tv, owner.address);
				break;
			case CHANGE_LIANXIREN:
				owner.contact = data.getStringExtra("content");
				setTextViewText(R.id.lianxiren_tv, owner.contact);
				break;
			case CHANGE_LIANXIREN_DIANHUA:
				owner.contact_number = data.getStringExtra("content");
				setTextViewText(R.id.lianxirendianhua_tv, owner.contact_number);
				break;
			case CHANGE_LIANXIREN_ZHUZHI:
				owner.contact_address = data.getStringExtra("content");
				setTextViewText(R.id.lianxirenzhuzhi_tv, owner.contact_address);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * change sex ,the data from choose sex dialog
	 */
	private void changeSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择性别");
		final String[] sex = { "男",
				"女" };
		builder.setItems(sex, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the list index, so 0 selects the first entry and 1 the second. The
				// choice goes into owner at once, unlike the dates.
				AddPersonalInfoActivity.this.sex = sex[which];
				setTextViewText(R.id.sex_tv, AddPersonalInfoActivity.this.sex);
				owner.gender = AddPersonalInfoActivity.this.sex;
			}
		});
		builder.show();
	}

	/**
	 * change birthday ,the data from date picker
	 * 
	 * @param isBirthDay
	 *            true is for birthday,false for first time to hosipital
	 */
	private void changeBirthday(final boolean isBirthDay) {
		Calendar calendar = Calendar.getInstance();
		// 0 means no usable date. The staged pick is preferred, then owner's stored value, and if
		// neither is present or the parsed value is 0 the picker opens on today.
		long date = 0;
		if (isBirthDay) {
			if (!TextUtils.isEmpty(birthDay)){
				date = CommonUtil.getInstance().stringToLong(birthDay,
						"yyyy-MM-dd");
			}else if (!TextUtils.isEmpty(owner.createTime)){
					date = CommonUtil.getInstance().stringToLong(
							owner.createTime,
							"yyyy-MM-dd");
			}
			if (date != 0)
				calendar.setTimeInMillis(date);
			else
				calendar.setTimeInMillis(System.currentTimeMillis());
		} else {
			if (!TextUtils.isEmpty(firstDay)){
				date = CommonUtil.getInstance().stringToLong(firstDay,
						"yyyy-MM-dd");
			}else if (!TextUtils.isEmpty(owner.diagTime)){
					date = CommonUtil.getInstance().stringToLong(
							owner.diagTime,
							"yyyy-MM-dd");
			}
			if (date != 0)
				calendar.setTimeInMillis(date);
			else
				calendar.setTimeInMillis(System.currentTimeMillis());
		}
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						StringBuilder str = new StringBuilder();
						// DatePicker months are zero-based, so one is added, and single-digit
						// months and days get a leading zero: month 8 and day 7 give year-09-07,
						// matching the yyyy-MM-dd pattern used to parse the value back when the
						// picker reopens.
						str.append(year)
								.append("-")
								.append(month + 1 < 10 ? "0" + (month + 1)
										: (month + 1)).append("-")
								.append(day < 10 ? "0" + day : day);
						// The flag chosen when the dialog was opened decides which staged field
						// and which row receive the date.
						if(isBirthDay){
							birthDay = str.toString();
							setTextViewText(R.id.birthday_tv, birthDay);
						}else{
							firstDay =  str.toString() ;
							setTextViewText(R.id.first_hosipital_tv, firstDay);
						}						
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private void setListener(int id) {
		// Each id must refer to a LinearLayout in this layout, or the cast or the null view fails;
		// clicks route to this activity's onClick.
		LinearLayout ll = (LinearLayout) findViewById(id);
		ll.setOnClickListener(this);
	}
}
