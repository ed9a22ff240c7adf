/*
 * Lists the doctor's schedule entries fetched from the server, caches them in SpUtil and starts
 * the alarm service after a non-empty load. setData queries by the cached doctor id, parses the
 * JSON into dateListModel and switches between the list and the empty-state layout. The add button
 * and the add text both open AddDateActivity with request code 3; an OK result rebuilds the list
 * from the SpUtil cache rather than refetching it. A row tap opens DateItemActivity by position,
 * and a long press offers deletion, which calls the server and then updates the local list, alarm
 * and cache.
 */
package com.velvivik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvivik.R;
import com.velvivik.adapter.DateListAdapter;
import com.velvivik.bean.DateListModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.service.AlarmClockService;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CreateDateActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	ListView dateExpandListView;
	LinearLayout noDateLayout;
	Button addDateBtn;
	DateListAdapter adapter;
	/**
	 * Backs the adapter and is the list written to SpUtil. Deletion indexes it by the adapter
	 * position, so its order must match what is shown.
	 */
	List<DateListModel> dateListModel;
	TextView tvAddNewSchedule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_date);
		initViews();
		setData();

	}

	private void initViews() {
		initTitleBar(getString(R.string.title_list), defaultLeftClickListener, null, R.drawable.g_icon_back,
				getString(R.string.go_back), 0, null);
		dateExpandListView = (ListView) findViewById(R.id.date_expand_listview);
		noDateLayout = (LinearLayout) findViewById(R.id.no_date_layout);
		dateExpandListView.setOnItemClickListener(this);
		dateExpandListView.setOnItemLongClickListener(this);
		tvAddNewSchedule = (TextView) findViewById(R.id.id_for_add_new_schedule);
		// The activity itself is passed as a View.OnClickListener and onClick below overrides and
		// calls super, so BaseActivity supplies that interface.
		tvAddNewSchedule.setOnClickListener(this);
		addDateBtn = (Button) findViewById(R.id.add_date_btn);
		addDateBtn.setOnClickListener(this);
		// Starts as an empty list so the field is non-null before the request returns.
		dateListModel = new ArrayList<DateListModel>();

	};

	private void setData() {
		showProgressDialog();
		String id = SpUtil.getInstance().getDoctorInfo().id;
		TFHttpClientImpl.getInstance().queryDateList(id, new TFRequestCallBack() {

			@Override
			public void onReceiveError(String reason, int errorCode) {
				dismissDialog();
				showToast("数据加载失败");
			}

			@Override
			public void onReceiveData(String result, String msg, int errorCode) {
				dismissDialog();
				Type type = new TypeToken<List<DateListModel>>() {
				}.getType();
				dateListModel = PersistenceUtil.jsonToList(result, type);
				// A null or empty parse result shows the empty-state layout and skips caching and
				// the alarm service.
				if (dateListModel == null || dateListModel.size() == 0) {
					dateExpandListView.setVisibility(View.GONE);
					noDateLayout.setVisibility(View.VISIBLE);
				} else {
                    // 将日程存入SharedPreferences中
					SpUtil.getInstance().setDateListModel(dateListModel);
					// The list is cached first so DateItemActivity and the result handler can read
					// the same entries back by position.
					adapter = new DateListAdapter(dateListModel, getActivity());
					dateExpandListView.setAdapter(adapter);
					// 启动闹钟提醒服务
					startService(new Intent(getActivity(), AlarmClockService.class));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.id_for_add_new_schedule:
			intent = new Intent(getActivity(), AddDateActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.add_date_btn:
			intent = new Intent(getActivity(), AddDateActivity.class);
			startActivityForResult(intent, 3);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 3 with RESULT_OK refreshes. The old list is cleared and replaced by the
		// cached one, so entries saved by AddDateActivity appear without another server call.
		if (resultCode == RESULT_OK && requestCode == 3) {
			dateExpandListView.setVisibility(View.VISIBLE);
			noDateLayout.setVisibility(View.GONE);
			if (dateListModel != null)
				dateListModel.clear();
			dateListModel = SpUtil.getInstance().getDateListModel();
			adapter = new DateListAdapter(dateListModel, getActivity());
			dateExpandListView.setAdapter(adapter);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), DateItemActivity.class);
		// Only the position is passed; DateItemActivity looks the entry up in the SpUtil list,
		// which shares this list's order.
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("操作");
		CharSequence[] items = { "删除" };
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();
				// position is final so the nested callbacks can capture it. It indexes
				// dateListModel as it stands when the user confirms.
				TFHttpClientImpl.getInstance().deleteDate(dateListModel.get(position).id,
						new TFRequestCallBack() {

							@Override
							public void onReceiveError(String reason, int errorCode) {
								dismissDialog();
								showToast("删除失败");
							}

							@Override
							public void onReceiveData(String result, String msg, int errorCode) {
								dismissDialog();
								// remove(position) returns the removed model, which is passed to
								// cancelSingle so that entry's alarm is cancelled. The shortened
								// list is then written back to the cache.
								AlarmClockService.cancelSingle(getActivity(), dateListModel.remove(position));
								SpUtil.getInstance().setDateListModel(dateListModel);
								Log.i("TAG", "size:" + dateListModel.size());

								adapter.notifyDataSetChanged();
								// Deleting the last entry switches to the empty-state layout,
								// mirroring the empty-load case in setData.
								if (dateListModel.size() == 0) {
									dateExpandListView.setVisibility(View.GONE);
									noDateLayout.setVisibility(View.VISIBLE);
								}
							}
						});
			}
		});
		builder.show();
		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	}

	/**
	 * Opens AddDateActivity with the same request code 3, so its result goes through the same
	 * refresh in onActivityResult.
	 */
	private View.OnClickListener titleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), AddDateActivity.class);
			startActivityForResult(intent, 3);
		}
	};

}
