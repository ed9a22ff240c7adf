/*
 * Shows one schedule entry, taken either from a serialized "data" extra or from a "position" into
 * the SpUtil-cached list. Both paths settle position as an index into that cached list, and the
 * edit button forwards it to AddDateActivity with "fromEdit". Title, date and time are always
 * shown; the reminder and remark sections appear only when set.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivik.R;
import com.velvivik.bean.DateListModel;
import com.velvivik.util.SpUtil;

import java.util.List;

public class DateItemActivity extends BaseActivity {
	List<DateListModel> list;
	DateListModel model;
	TextView titleTv, dateTv, timeTv, remindTv, beizhuTv;
	LinearLayout beizhuLayout, remindMeLayout;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_item);
		initViews();
		setData();

	}

	private void initViews() {
		initTitleBar(getString(R.string.title_date_detail), defaultLeftClickListener, rightListener,
				R.drawable.g_icon_back, getString(R.string.go_back), 0, getString(R.string.edit));
		titleTv = (TextView) findViewById(R.id.title_tv);
		dateTv = (TextView) findViewById(R.id.date_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		remindTv = (TextView) findViewById(R.id.remind_tv);
		beizhuTv = (TextView) findViewById(R.id.beizhu_tv);
		remindMeLayout = (LinearLayout) findViewById(R.id.remind_me_layout);
		beizhuLayout = (LinearLayout) findViewById(R.id.beizhu_layout);
	}

	private void setData() {
		model = (DateListModel) getIntent().getSerializableExtra("data");
		// 未传入日程时按位置从本地缓存中读取
		if (model == null) {
			list = SpUtil.getInstance().getDateListModel();
			// A missing position defaults to 0, the first cached entry.
			position = getIntent().getIntExtra("position", 0);
			model = list.get(position);
		} else {
			// 传入日程时（提醒通知）取它在本地缓存中的位置，编辑时使用
			list = SpUtil.getInstance().getDateListModel();
			// Matches by id across the whole list, so with duplicate ids the last match wins. With
			// no match, or a null list, position stays 0.
			for (int i = 0; list != null && i < list.size(); i++) {
				if (TextUtils.equals(model.id, list.get(i).id)) {
					position = i;
				}
			}
		}
		titleTv.setText(model.title);
		dateTv.setText(model.date);
		timeTv.setText(model.time);
		// The reminder and remark layouts are only ever made visible here, never hidden, so their
		// default state comes from the layout file.
		if (model.remindme) {
			remindMeLayout.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(model.remark)) {
			beizhuLayout.setVisibility(View.VISIBLE);
			beizhuTv.setText(model.remark);
		}

	}

	private View.OnClickListener rightListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DateItemActivity.this, AddDateActivity.class);
			// This is the index in the cached list, not the model from the intent, so
			// AddDateActivity edits the cached entry at that index.
			intent.putExtra("position", position);
			intent.putExtra("from", "fromEdit");
			startActivity(intent);

		}
	};
}
