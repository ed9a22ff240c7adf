/*
 * Edits a template made of a title and a list of SuiFangContentModel rows, shown through
 * SuifangListAdapter. The "from" extra picks the mode: "createNew" starts with blank rows, and any
 * other value parses the rows from the JSON in the "text" extra. The save button turns the whole
 * list into one Gson string and sends it through TFHttpClientImpl. It updates the record when
 * "from" is "onItemClick" and adds a new one otherwise. On success, the SuiFangModel list cached
 * in SpUtil is patched to match, using the "position" and "id" extras to find the edited entry.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvivik.R;
import com.velvivik.adapter.SuifangListAdapter;
import com.velvivik.bean.SuiFangContentModel;
import com.velvivik.bean.SuiFangModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSuiFangMobanActivity extends BaseActivity{
	
	private String title;
	private EditText suifangNameEt;
	private LinearLayout addSuifangLayout;
	private ListView suifangListView;
	private RelativeLayout deleteLayout;
	private SuifangListAdapter suifangListAdapter;
	private String from;
	private String templatename, suifangText;
	private String text;
	/**
	 * Rows shown by the adapter. Add and delete change this list, and save serializes it whole.
	 */
	private List<SuiFangContentModel> suifangList;
	/**
	 * Index of the template in the cached SpUtil list, from the "position" extra (default 0).
	 * updateSuiFang replaces the entry at this index.
	 */
	private int position;
	/**
	 * Server id of the template being edited. It is passed only to updateSuiFang.
	 */
	private String suiFangId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_suifang);
		
		initViews();
		
		from = getIntent().getStringExtra("from");
		templatename = getIntent().getStringExtra("templatename");
		text = getIntent().getStringExtra("text");
		position = getIntent().getIntExtra("position", 0);
		suiFangId = getIntent().getStringExtra("id");
		
		// Only "onItemClick" pre-fills the title field. The same value later routes the save to
		// updateSuiFang instead of addSuiFang.
		if(from != null && from.equals("onItemClick")){
			suifangNameEt.setText(templatename);
		}
		
		if(from.equals("createNew")){
			
			setData();
			
		}else{
			
			// Any mode other than "createNew" gets the edit title and rebuilds the rows from the
			// "text" extra.
			initTitleBar(getString(R.string.title_edit_suifang), defaultLeftClickListener, rightListener, 0, getString(R.string.cancel), 0, getString(R.string.save));
			
			Type listType = new TypeToken<List<SuiFangContentModel>>() {}.getType();  // 构建该List<SuiFangContentModel>的Type，最后还是要使用Gson的方法来转化为对象。
			suifangList = PersistenceUtil.jsonToList(text, listType);  // 得到list数据了
			
			
		}
		
		
		// Must run after either branch has set suifangList, because the adapter is built on that
		// list.
		showData();
		
		
	}
	
	private void initViews() {
		
		suifangNameEt = (EditText) findViewById(R.id.title_et);
		addSuifangLayout = (LinearLayout) findViewById(R.id.add_suifang_layout);
		suifangListView = (ListView) findViewById(R.id.suifang_list_view);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_moban_layout);
		addSuifangLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		
	}

	private View.OnClickListener rightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// An empty title stops the save before any dialog or request starts.
			if(TextUtils.isEmpty(suifangNameEt.getText().toString())){
				
				EditSuiFangMobanActivity.this.showToast("标题不能为空");
				return;
			}
			
			// The doctor id from the cached profile is sent as the owner id when a new template is
			// added.
			String id = SpUtil.getInstance().getDoctorInfo().id;
			
			Gson gson = new Gson();
			// The row list becomes one JSON string. This is the same form that onCreate parses
			// back from the "text" extra.
			String objStr = gson.toJson(suifangList);
			objStr.replace("\\", "");
			// Both callbacks of updateSuiFang and addSuiFang dismiss this dialog.
			EditSuiFangMobanActivity.this.showProgressDialog();
			
			if(from != null && from.equals("onItemClick")){
				
				updateSuiFang(suiFangId, objStr);
			}else{
				
				addSuiFang(id, objStr);
			}
			
		}
	};
	
	private void setData() {
		
		initTitleBar(title, defaultLeftClickListener, rightListener, 0, getString(R.string.cancel), 0, getString(R.string.save));
		
		suifangList = new ArrayList<>();
		// A new template starts with three blank rows.
		suifangList.add(new SuiFangContentModel());
		suifangList.add(new SuiFangContentModel());
		suifangList.add(new SuiFangContentModel());
		
	}

	private void showData() {
		
		suifangListAdapter = new SuifangListAdapter(suifangList, EditSuiFangMobanActivity.this);
		suifangListView.setAdapter(suifangListAdapter);
		suifangListAdapter.setDeleteListerner(new SuifangListAdapter.DeleteListener() {
			
			@Override
			public void deleteItem(int position) {
				
				// Removes the row, then builds a fresh adapter on the same list. It re-attaches
				// this listener so the new adapter keeps handling deletes.
				suifangList.remove(position);
				
				suifangListAdapter = new SuifangListAdapter(suifangList, EditSuiFangMobanActivity.this);
				suifangListView.setAdapter(suifangListAdapter);
				
				suifangListAdapter.setDeleteListerner(this);
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.add_suifang_layout:
			
			SuiFangContentModel suiFangContentModel = new SuiFangContentModel();
			// A blank row is appended to the list instance the adapter was given in showData, so a
			// data-changed notice is enough to show it.
			suifangList.add(suiFangContentModel);
			
			suifangListAdapter.notifyDataSetChanged();
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Sends the edited title and rows under the existing id. On success it rewrites the cached
	 * entry at position and returns to SuiFangActivity. CLEAR_TOP removes the activities stacked
	 * above SuiFangActivity.
	 */
	private void updateSuiFang(String id, String textStr) {
		
		TFHttpClientImpl.getInstance().updateSuifang(suifangNameEt.getText().toString(), textStr, id, new TFRequestCallBack() {
			
			@Override
			public void onReceiveError(String errorMsg, int errorId) {
				
				EditSuiFangMobanActivity.this.dismissDialog();
				EditSuiFangMobanActivity.this.showToast("更新失败");
			}
			
			@Override
			public void onReceiveData(String result, String msg, int errorCode) {
				
				EditSuiFangMobanActivity.this.dismissDialog();
				EditSuiFangMobanActivity.this.showToast("更新成功");
				
				List<SuiFangModel> list = SpUtil.getInstance().getSuiFangListModel();
				SuiFangModel suiFangModel = list.get(position);
				suiFangModel.templatename = suifangNameEt.getText().toString();
				suiFangModel.text = textStr;
				// Removing and re-inserting at the same index keeps the cached order unchanged.
				list.remove(position);
				list.add(position, suiFangModel);
				
				SpUtil.getInstance().setSuiFangListModel(list);
				Intent intent = new Intent(EditSuiFangMobanActivity.this, SuiFangActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
			}
		});
		
	}

	/**
	 * On success it reads the new id from the JSON result, appends a new SuiFangModel to the
	 * cached list and finishes with RESULT_OK for the caller.
	 */
	private void addSuiFang(String id, String textStr) {
		
		TFHttpClientImpl.getInstance().addSuifang(suifangNameEt.getText().toString(), textStr, id, new TFRequestCallBack() {
			
			@Override
			public void onReceiveError(String errorMsg, int errorId) {

				EditSuiFangMobanActivity.this.dismissDialog();
				EditSuiFangMobanActivity.this.showToast("保存失败");
			}
			
			@Override
			public void onReceiveData(String result, String msg, int errorCode) {
				
				EditSuiFangMobanActivity.this.dismissDialog();
				EditSuiFangMobanActivity.this.showToast("保存成功");
				
				// If the result does not parse or has no "id", modelId stays empty and the entry
				// is still cached.
				String modelId = "";
				try {
					
					JSONObject json = new JSONObject(result);
					modelId = json.getString("id");
					
					
				} catch (JSONException e) {

					e.printStackTrace();
				}
				
				
				List<SuiFangModel> list = SpUtil.getInstance().getSuiFangListModel();
				// A null or empty cache starts a fresh list, so the first template still gets
				// saved.
				if(list == null || list.size() == 0){
					list = new ArrayList<>();
					
				}
				
				SuiFangModel suiFangModel = new SuiFangModel();
				suiFangModel.id = modelId;
				suiFangModel.docId = id;
				suiFangModel.templatename = suifangNameEt.getText().toString();
				suiFangModel.text = textStr;
				list.add(suiFangModel);
				Log.i("TAG", "返回前list:" + list.size());
				SpUtil.getInstance().setSuiFangListModel(list);
				
				setResult(RESULT_OK);
				EditSuiFangMobanActivity.this.finish();
				
			}
		});
		
	}
	
}
