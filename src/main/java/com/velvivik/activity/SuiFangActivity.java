/*
 * Lists the doctor's SuiFang entries and reloads them from the server on every resume. A tap opens
 * SuiFangDetailActivity with the entry's fields and position. The create row opens
 * EditSuiFangMobanActivity marked createNew. A long press offers a one-item dialog that deletes
 * the entry on the server, then from the list, storage and adapter. The click and delete paths
 * index list by position, and that same object is handed to the adapter and to SpUtil.
 */
package com.velvivik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.velvivik.R;
import com.velvivik.adapter.SuiFangNameListAdapter;
import com.velvivik.bean.SuiFangModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;

import java.lang.reflect.Type;
import java.util.List;

public class SuiFangActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	ListView suifangListView;
	LinearLayout suifangLayout;
	SuiFangNameListAdapter adapter;
	/**
	 * Null until the first query reply arrives, and replaced with a new list on every reload.
	 */
	List<SuiFangModel> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suifang);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume means that returning from the detail or create screens shows the
		// updated entries.
		setData();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		initTitleBar(getString(R.string.title_suifang), defaultLeftClickListener,
				null, R.drawable.g_icon_back, getString(R.string.go_back), 0, null);
		suifangListView=(ListView) findViewById(R.id.suifang_list);
		suifangLayout=(LinearLayout) findViewById(R.id.create_suifang_layout);
		suifangListView.setOnItemClickListener(this);
		suifangListView.setOnItemLongClickListener(this);
		suifangLayout.setOnClickListener(this);
	}
	/**
	 * 设置适配器
	 */
	private void setData(){
		showProgressDialog();
		// The doctor id is read from SpUtil on each load, so the list belongs to the stored
		// doctor.
		String doctorid= SpUtil.getInstance().getDoctorInfo().id;
		TFHttpClientImpl.getInstance().querySuifang(doctorid, new TFRequestCallBack() {
			 
			@Override
			public void onReceiveError(String retString, int errorCode) {
				// On error the dialog closes and the previous list and adapter stay as they were.
				dismissDialog();
			}
			
			@Override
			public void onReceiveData(String retString, String msg, int errorCode) {
				dismissDialog();
				Type type = new TypeToken<List<SuiFangModel>>() {
				}.getType();
				list = PersistenceUtil.jsonToList(retString, type);
				SpUtil.getInstance().setSuiFangListModel(list);
				// A new adapter is built on each reply instead of refreshing the old one.
				adapter=new SuiFangNameListAdapter(SuiFangActivity.this, list);
				suifangListView.setAdapter(adapter);
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		
		Intent intent = new Intent(this, SuiFangDetailActivity.class);
		intent.putExtra("from", "onItemClick");
		intent.putExtra("id", list.get(position).id);
		intent.putExtra("templatename", list.get(position).templatename);
		intent.putExtra("text", list.get(position).text);
		// The position refers to the list from the most recent reply, which is the one the adapter
		// shows.
		intent.putExtra("position", position);

		startActivity(intent);
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.create_suifang_layout:
			Intent intent=new Intent(this, EditSuiFangMobanActivity.class);
			// The from extra separates this launch ("createNew") from the detail launch
			// ("onItemClick").
			intent.putExtra("from", "createNew");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("操作");
		// With a single action, which is 0 when delete is chosen.
		String[] items = { "删除" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					showProgressDialog();
					// The position is captured when the dialog opens and is reused when the reply
					// arrives.
					TFHttpClientImpl.getInstance().deleteSuifang(list.get(position).id, new TFRequestCallBack() {
						@Override
						public void onReceiveError(String retString, int errorCode) {
							dismissDialog();
							showToast("删除失败");
						}
						@Override
						public void onReceiveData(String retString, String msg, int errorCode) {
							dismissDialog();
							// Removal happens only after the server succeeds. The same list is
							// then saved to SpUtil, and the adapter is told to redraw.
							list.remove(position);
							SpUtil.getInstance().setSuiFangListModel(list);
							adapter.notifyDataSetChanged();
						}
					});
					break;
				}
			}
		});
		builder.show();
		// Returning true marks the long press as handled.
		return true;
	}
	
	
}
