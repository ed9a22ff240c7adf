/*
 * Shows one editable field, chosen by a numeric code in the launch intent, and hands the entered
 * text back to the caller as an activity result. startChangeUserInfoActivity packs the code,
 * title, current content and origin into the intent. initViews reads them back, prefills the text,
 * and either sets a hint on the single-line field or swaps in the multi-line field through
 * setIntroduceEt. Saving either stores the doctor's introduction directly when opened from
 * "MeFragment", or returns the text of whichever field the code selected through
 * finishWithContent.
 */
package com.velvivik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvivik.R;
import com.velvivik.bean.DoctorModel;
import com.velvivik.util.CommonUtil;
import com.velvivik.util.SpUtil;

public class ChangeUserInfoActivity extends BaseActivity {
	int code;
	String title;
	String content;
	EditText userInfoEt;
	EditText introduceEt;
	String from;

	/**
	 * The code is also the request code, so the caller's onActivityResult can tell which field
	 * came back. Nothing is launched when context is not an Activity, because
	 * startActivityForResult needs one.
	 */
	public static final void startChangeUserInfoActivity(Context context, int code, String title, String content,
			String from) {
		Intent i = new Intent(context, ChangeUserInfoActivity.class);
		i.putExtra("code", code);
		i.putExtra("content", content);
		i.putExtra("from", from);
		i.putExtra("title", title);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(i, code);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_info);
		initViews();

	}

	private void initViews() {
		userInfoEt = (EditText) findViewById(R.id.name_et);
		introduceEt = (EditText) findViewById(R.id.introduce_et);
		// A missing code defaults to 0, which selects the name hint below.
		code = getIntent().getIntExtra("code", 0);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		from = getIntent().getStringExtra("from");
		// Prefills the single-line field first; setIntroduceEt copies the same content into the
		// multi-line field when that field is the one used.
		if (content != null)
			userInfoEt.setText(content);
		if (TextUtils.isEmpty(title))
			title = getString(R.string.title_name);
		initTitleBar(title, defaultLeftClickListener, rightListener, 0, getString(R.string.cancel), 0,
				getString(R.string.save));
		// Codes 2, 102 and 303 to 307 switch to the multi-line field, and other listed codes only
		// change the hint. Unlisted codes keep the layout's hint. The multi-line set must match
		// the switch in rightListener, or the text returned would come from the hidden field.
		switch (code) {
		case 0:
			userInfoEt.setHint("请输入您的名字");
			break;
		case 1:
			userInfoEt.setHint("添加您的常用邮箱");
			break;
		case 2:
			setIntroduceEt("请输入您的相关介绍，让宠物主人更好地了解您");
			break;
		case 3:
			userInfoEt.setHint("请输入您的医院");
			break;
		case 4:
			userInfoEt.setHint("请输入您的科室");
			break;
		case 5:
			userInfoEt.setHint("请输入您的职称");
			break;
		case 6:
			userInfoEt.setHint("请输入您的电话");
			break;
		case 101:
			userInfoEt.setHint("请输入姓名");
			break;
		case 102:
			setIntroduceEt("请输入备注");
			break;
		case 103:
			userInfoEt.setHint("请输入门诊号");
			break;
		case 104:
			userInfoEt.setHint("请输入住院号");
			break;
		case 105:
			userInfoEt.setHint("请输入档案号");
			break;
		case 106:
			userInfoEt.setHint("请输入床位号");
			break;
		case 107:
			userInfoEt.setHint("请输入职业");
			break;
		case 108:
			userInfoEt.setHint("请输入身份证号");
			break;
		case 109:
			userInfoEt.setHint("请输入现住址");
			break;
		case 110:
			userInfoEt.setHint("请输入联系人");
			break;
		case 111:
			userInfoEt.setHint("请输入联系人电话");
			break;
		case 112:
			userInfoEt.setHint("请输入联系人住址");
			break;
		case 301:
			userInfoEt.setHint("请输入宠物姓名");
			break;
		case 302:
			userInfoEt.setHint("请输入年龄");
			break;
		case 303:
			setIntroduceEt("请输入诊断");
			break;
		case 304:
			setIntroduceEt("请输入主诉");
			break;
		case 305:
			setIntroduceEt("请输入病情描述");
			break;
		case 306:
			setIntroduceEt("请输入过敏史");
			break;
		case 307:
			setIntroduceEt("请输入其他病症");
			break;
		default:
			break;
		}
	}

	private View.OnClickListener rightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This branch reads introduceEt whatever the code is. It writes the text into the
			// cached doctor model and passes it to saveDoctorInfo instead of setting a result
			// here.
			if (!TextUtils.isEmpty(from) && from.equals("MeFragment")) {
				showProgressDialog();
				DoctorModel doc = SpUtil.getInstance().getDoctorInfo();
				doc.introduction = introduceEt.getText().toString();
				CommonUtil.getInstance().saveDoctorInfo(ChangeUserInfoActivity.this, doc);

			} else {
				switch (code) {
				case 2:
				case 102:
				case 303:
				case 304:
				case 305:
				case 306:
				case 307:
					finishWithContent(introduceEt);
					break;
				default:
					finishWithContent(userInfoEt);
					break;
				}
			}
		}
	};

	/**
	 * Hides the single-line field and shows the multi-line one. Content is copied only when it is
	 * non-empty, unlike the null check in initViews.
	 */
	private void setIntroduceEt(String hintText) {
		introduceEt.setVisibility(View.VISIBLE);
		userInfoEt.setVisibility(View.GONE);
		introduceEt.setHint(hintText);
		if (!TextUtils.isEmpty(content))
			introduceEt.setText(content);
	}

	/**
	 * 保存用户数据，返回上个界面
	 */
	private void finishWithContent(EditText edit) {
		// Empty input keeps the screen open with a toast and returns nothing. Otherwise the text
		// goes back under "content", the same key the launcher used for the initial value.
		if (TextUtils.isEmpty(edit.getText().toString())) {
			showToast("内容不能为空");
		} else {
			if (code == 102) {// 备注
			}
			Intent intent = new Intent();
			intent.putExtra("content", edit.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}

	}
}
