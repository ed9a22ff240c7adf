/*
 * Edits a weekly clinic timetable held as 21 maps, with each day using three consecutive indices
 * in the order morning, afternoon, evening. Row p reads index 3p under the day's morning key, 3p+1
 * under its afternoon key and 3p+2 under its evening key. Each checkbox toggle writes back to the
 * same map and key. Because the maps are changed in place, the caller's list holds the current
 * selections without any extra save step.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velvivik.R;

import java.util.List;
import java.util.Map;

/**
 * 门诊时间 临时 adapter
 * 
 */
public class HospitalTimeListAdapter extends CustomListBaseAdapter<Map<String, Boolean>> {

	/**
	 * The items must run Monday to Sunday in morning, afternoon, evening order, because every
	 * index and key below is fixed.
	 */
	public HospitalTimeListAdapter(Context context, List<Map<String, Boolean>> items) {
		super(context, items);
	}

	// One row a day: the list holds the 21 slots, three to a row.
	@Override
	public int getCount() {
		return getList().size() / 3;
	}

	@Override
	public View initView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call instead of reusing convertView, so no row keeps
		// listeners bound to another day's position.
		View view = getInflater().inflate(R.layout.list_item_hospital_time, parent, false);
		TextView dayTv = ViewHolder.get(view, R.id.day_tv);
		CheckBox morning = ViewHolder.get(view, R.id.morning_box);
		CheckBox afternoon = ViewHolder.get(view, R.id.afternoon_box);
		CheckBox night = ViewHolder.get(view, R.id.night_box);
		// Initial states are applied before any listener is attached, so loading a row does not
		// write its values back into the maps.
		setData(position, morning, afternoon, night, dayTv);
		morning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Row p writes index 3p; for example, toggling Wednesday's morning box in row 2
				// stores the new state at index 6 under the Wednesday morning key.
				switch (position) {
				case 0:
					getList().get(0).put("周一上午", isChecked);
					break;
				case 1:
					getList().get(3).put("周二上午", isChecked);
					break;
				case 2:
					getList().get(6).put("周三上午", isChecked);
					break;
				case 3:
					getList().get(9).put("周四上午", isChecked);
					break;
				case 4:
					getList().get(12).put("周五上午", isChecked);
					break;
				case 5:
					getList().get(15).put("周六上午", isChecked);
					break;
				case 6:
					getList().get(18).put("周日上午", isChecked);
					break;
				}
			}
		});
		afternoon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Afternoon toggles go to index 3p+1, for example index 4 for Tuesday in row 1.
				switch (position) {
				case 0:
					getList().get(1).put("周一下午", isChecked);
					break;
				case 1:
					getList().get(4).put("周二下午", isChecked);
					break;
				case 2:
					getList().get(7).put("周三下午", isChecked);
					break;
				case 3:
					getList().get(10).put("周四下午", isChecked);
					break;
				case 4:
					getList().get(13).put("周五下午", isChecked);
					break;
				case 5:
					getList().get(16).put("周六下午", isChecked);
					break;
				case 6:
					getList().get(19).put("周日下午", isChecked);
					break;
				}
			}
		});
		night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Evening toggles go to index 3p+2, up to index 20 for Sunday in row 6.
				switch (position) {
				case 0:
					getList().get(2).put("周一晚上", isChecked);
					break;
				case 1:
					getList().get(5).put("周二晚上", isChecked);
					break;
				case 2:
					getList().get(8).put("周三晚上", isChecked);
					break;
				case 3:
					getList().get(11).put("周四晚上", isChecked);
					break;
				case 4:
					getList().get(14).put("周五晚上", isChecked);
					break;
				case 5:
					getList().get(17).put("周六晚上", isChecked);
					break;
				case 6:
					getList().get(20).put("周日晚上", isChecked);
					break;
				}
			}
		});
		return view;
	}

	/**
	 * Uses the row position to pick the day label and the three slot values; a position outside 0
	 * to 6 leaves the row exactly as inflated.
	 */
	private void setData(int position, CheckBox check1, CheckBox check2, CheckBox check3, TextView dayTv) {
		switch (position) {
		case 0:
			// Each map must hold a value under its slot key, because the Boolean is unboxed into
			// setChecked's boolean parameters.
			setChecked(dayTv, "周一", check1, check2, check3, getList().get(0).get("周一上午"), getList().get(1).get("周一下午"), getList().get(2).get("周一晚上"));
			break;
		case 1:
			setChecked(dayTv, "周二", check1, check2, check3, getList().get(3).get("周二上午"), getList().get(4).get("周二下午"), getList().get(5).get("周二晚上"));
			break;
		case 2:
			setChecked(dayTv, "周三", check1, check2, check3, getList().get(6).get("周三上午"), getList().get(7).get("周三下午"), getList().get(8).get("周三晚上"));
			break;
		case 3:
			setChecked(dayTv, "周四", check1, check2, check3, getList().get(9).get("周四上午"), getList().get(10).get("周四下午"), getList().get(11).get("周四晚上"));
			break;
		case 4:
			setChecked(dayTv, "周五", check1, check2, check3, getList().get(12).get("周五上午"), getList().get(13).get("周五下午"), getList().get(14).get("周五晚上"));
			break;
		case 5:
			setChecked(dayTv, "周六", check1, check2, check3, getList().get(15).get("周六上午"), getList().get(16).get("周六下午"), getList().get(17).get("周六晚上"));
			break;
		case 6:
			setChecked(dayTv, "周日", check1, check2, check3, getList().get(18).get("周日上午"), getList().get(19).get("周日下午"), getList().get(20).get("周日晚上"));
			break;
		}

	}

	/**
	 * 设置值
	 * 
	 * @param tv
	 * @param text
	 * @param check1
	 * @param check2
	 * @param check3
	 * @param isCheck1
	 * @param isCheck2
	 * @param isCheck3
	 */
	private void setChecked(TextView tv, String text, CheckBox check1, CheckBox check2, CheckBox check3, boolean isCheck1, boolean isCheck2, boolean isCheck3) {
		// The three boxes are set in the order morning, evening-last, matching the index order 3p,
		// 3p+1, 3p+2 used by setData.
		tv.setText(text);
		check1.setChecked(isCheck1);
		check2.setChecked(isCheck2);
		check3.setChecked(isCheck3);
	}

	/**
	 * 给 checkbox 设置改变事件
	 * 
	 * @param position
	 * @param check1
	 * @param check2
	 * @param check3
	 */
	@SuppressWarnings("unused")
	private void checkChange(final int position, CheckBox check1, CheckBox check2, CheckBox check3) {
		check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i("msgTest", position + ",,,," + isChecked);
			}
		});
		check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i("msgTest", position + ",,,," + isChecked);
			}
		});
		check3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i("msgTest", position + ",,,," + isChecked);
			}
		});
	}
}
