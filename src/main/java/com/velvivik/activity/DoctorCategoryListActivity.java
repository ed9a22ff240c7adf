/*
 * Lets the user pick a province or, for a given province, a city from a list, and returns the
 * choice to the caller as an activity result. The "code" extra picks the mode: 1 (the default)
 * shows provinces, 2 shows the cities of province "position" (default 1). initViews fills
 * provinceList and, in city mode, the filtered cityList; onItemClick then reads the same list the
 * adapter shows. No list is loaded and no adapter is set for any other code.
 */
package com.velvivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvivik.R;
import com.velvivik.adapter.ProvinceAndCityAdapter;
import com.velvivik.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DoctorCategoryListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	ListView provinceListView; // 省市列表
	List<String> provinceList;
	List<String> cityList;
	/**
	 * Province index read from the "position" extra; used only in city mode.
	 */
	int pro_id;
	int code; // 1为省，2为市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_category);
		code = getIntent().getIntExtra("code", 1);
		pro_id = getIntent().getIntExtra("position", 1);
		initViews();
	}

	private void initViews() {
		provinceListView = (ListView) findViewById(R.id.province_list);
		provinceListView.setOnItemClickListener(this);
		if (code == 1) {
			initTitleBar(getString(R.string.title_province),
					defaultLeftClickListener, null, R.drawable.g_icon_back,
					getString(R.string.go_back), 0, null);
			provinceList = CommonUtil.getInstance().getProSet(
					CommonUtil.copyDatabaseFile(getApplicationContext()));
			provinceListView.setAdapter(new ProvinceAndCityAdapter(
					DoctorCategoryListActivity.this, provinceList));
		} else if (code == 2) {
			initTitleBar(getString(R.string.title_city), defaultLeftClickListener,
					null, R.drawable.g_icon_back, getString(R.string.go_back), 0,
					null);
			// In city mode provinceList holds the raw city entries. Only the filtered cityList is
			// shown and used for lookups.
			provinceList = CommonUtil.getInstance().getCitSet(
					pro_id,
					CommonUtil.copyDatabaseFile(getApplicationContext()));
			cityList = new ArrayList<String>();
			for (int i = 0; i < provinceList.size(); i++) {
				String item = provinceList.get(i);
				// Entries containing "." are dropped. For example ["A", "B.x", "C"] gives cityList
				// ["A", "C"], so tapping row 1 returns "C".
				if (!item.contains(".")) {
					cityList.add(item);
				}
			}
			provinceListView.setAdapter(new ProvinceAndCityAdapter(
					DoctorCategoryListActivity.this, cityList));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Province mode returns the name and its list index. City mode returns only the name,
		// looked up in cityList so the row index matches the filtered adapter.
		if (code == 1) {
			intent.putExtra("province", provinceList.get(position));
			intent.putExtra("position", position);
		} else if (code == 2) {
			intent.putExtra("city", cityList.get(position));
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
