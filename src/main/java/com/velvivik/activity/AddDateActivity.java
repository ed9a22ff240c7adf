/*
 * Lets the doctor create or edit one schedule entry and keeps the locally cached schedule list in
 * step with the server. onCreate loads the cached list from SpUtil and, when editing, fills the
 * form from the entry at the passed index. The title-bar save sends the form through
 * TFHttpClientImpl, and only a success callback reaches saved, which writes the whole list back
 * and sets the reminder. The list field is the state these steps share: an edited entry is changed
 * in place, and a new one is appended from the server's reply.
 */
package com.velvivik.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvivik.R;
import com.velvivik.bean.DateListModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.service.AlarmClockService;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adds a schedule, or edits the cached one at "position" when "from" is "fromEdit". On success the
 * schedule is put into SpUtil's date list, its reminder is set through AlarmClockService and
 * RESULT_OK is returned.
 */
public class AddDateActivity extends BaseActivity {
	EditText titleEt, remarkEt;
	TextView dateTv, timeTv;
	CheckBox remindCheck;
	List<DateListModel> list;
	/**
	 * In edit mode this is the same object as list.get(position), so setting its fields in the
	 * save listener also changes the list that saved stores.
	 */
	DateListModel model;
	int position;
	boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_date);
		// Any other value of "from", or no extra at all, means a new schedule is being added.
		isEdit = "fromEdit".equals(getIntent().getStringExtra("from"));
		initTitleBar(isEdit ? "编辑日程" : "添加日程", defaultLeftClickListener, rightListener,
				R.drawable.g_icon_back, getString(R.string.go_back), 0, getString(R.string.save));
		titleEt = (EditText) findViewById(R.id.title_et);
		remarkEt = (EditText) findViewById(R.id.remark_et);
		dateTv = (TextView) findViewById(R.id.date_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		remindCheck = (CheckBox) findViewById(R.id.remind_check);
		dateTv.setOnClickListener(this);
		timeTv.setOnClickListener(this);
		list = SpUtil.getInstance().getDateListModel();
		// A null from SpUtil is replaced by an empty list, so a new entry can still be appended
		// and stored.
		if (list == null) {
			list = new ArrayList<DateListModel>();
		}
		if (isEdit) {
			// Defaults to 0 when the extra is missing; the index must lie within the cached list.
			position = getIntent().getIntExtra("position", 0);
			model = list.get(position);
			titleEt.setText(model.title);
			dateTv.setText(model.date);
			timeTv.setText(model.time);
			remindCheck.setChecked(model.remindme);
			remarkEt.setText(model.remark);
		} else {
			// A new schedule starts at the current date and time.
			Date now = new Date();
			dateTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(now));
			timeTv.setText(new SimpleDateFormat("HH:mm").format(now));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both pickers open at the current date and time, not at the value already shown in the
		// text views.
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		switch (v.getId()) {
		case R.id.date_tv:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The picker's month is zero-based, like Calendar's, so it goes straight into
					// c.set and SimpleDateFormat prints it one higher.
					c.set(year, month, day);
					dateTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.time_tv:
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					// %02d pads each part to two digits, so hour 9 and minute 5 become 09:05, the
					// same HH:mm shape onCreate writes.
					timeTv.setText(String.format("%02d:%02d", hour, minute));
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			break;
		}
	}

	private View.OnClickListener rightListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String title = titleEt.getText().toString();
			// An empty title stops the save before any dialog or request; the date and time views
			// always hold text, and the remark may be empty.
			if (TextUtils.isEmpty(title)) {
				showToast("请输入日程标题");
				return;
			}
			showProgressDialog();
			if (isEdit) {
				model.title = title;
				model.date = dateTv.getText().toString();
				model.time = timeTv.getText().toString();
				model.remindme = remindCheck.isChecked();
				model.remark = remarkEt.getText().toString();
				// The model's fields are set before the request; only onReceiveData stores the
				// list and resets the reminder, while onReceiveError just closes the dialog and
				// shows the message.
				TFHttpClientImpl.getInstance().updateDate(model, new TFRequestCallBack() {
					@Override
					public void onReceiveData(String result, String msg, int errorCode) {
						// The old reminder is cancelled before the edited one is set.
						AlarmClockService.cancelSingle(AddDateActivity.this, model);
						saved(model);
					}

					@Override
					public void onReceiveError(String msg, int errorCode) {
						dismissDialog();
						showToast(msg);
					}
				});
			} else {
				// The doctor id comes from the cached doctor info, and the reminder flag is sent
				// as the text "true" or "false".
				TFHttpClientImpl.getInstance().addDate(SpUtil.getInstance().getDoctorInfo().id, title,
						dateTv.getText().toString(), timeTv.getText().toString(),
						String.valueOf(remindCheck.isChecked()), remarkEt.getText().toString(),
						new TFRequestCallBack() {
							@Override
							public void onReceiveData(String result, String msg, int errorCode) {
								// The server answers the new schedule, with its id.
								DateListModel d = PersistenceUtil.jsonToObject(result, DateListModel.class);
								// Appended before saved runs, so the list that saved stores
								// includes the new entry.
								list.add(d);
								saved(d);
							}

							@Override
							public void onReceiveError(String msg, int errorCode) {
								dismissDialog();
								showToast(msg);
							}
						});
			}
		}
	};

	/**
	 * Shared end of both success paths: it closes the progress dialog, stores the full list with
	 * the edited or appended entry, sets the reminder for d, and returns RESULT_OK to the caller
	 * before finishing.
	 */
	private void saved(DateListModel d) {
		dismissDialog();
		SpUtil.getInstance().setDateListModel(list);
		AlarmClockService.addSingle(this, d);
		showToast("保存成功");
		setResult(RESULT_OK);
		finish();
	}
}
