/*
 * Shows one follow-up template in detail: its name and a list of content items parsed from a JSON
 * string passed in the launching Intent. onCreate reads the Intent extras into fields.
 * rightClickListener later hands those same fields to EditSuiFangMobanActivity, so editing opens
 * on the template shown here. initViews must run before the extras are applied, because the name
 * TextView is filled right after.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvivik.R;
import com.velvivik.adapter.SuiFangDetailListAdapter;
import com.velvivik.adapter.SuiFangNameListAdapter;
import com.velvivik.adapter.SuifangListAdapter;
import com.velvivik.bean.SuiFangContentModel;
import com.velvivik.util.PersistenceUtil;

import java.lang.reflect.Type;
import java.util.List;

public class SuiFangDetailActivity extends BaseActivity{
	/**
	 * ListView
	 */
	ListView suifangListView;
	/**
	 * TextView
	 */
	TextView suifangNameTv;
	/**
	 * LinearLayout
	 */
	LinearLayout suifangLayout;
	/**
	 * 右上角编辑按钮
	 */
	private View.OnClickListener rightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Forwards the id, name, JSON text and position exactly as received, and always marks
			// the request as "onItemClick".
			Intent intent = new Intent(SuiFangDetailActivity.this,EditSuiFangMobanActivity.class);
			intent.putExtra("from", "onItemClick");
			intent.putExtra("id", suiFangId);
			intent.putExtra("templatename", templatename);
			intent.putExtra("text", text);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	};
	private SuifangListAdapter suifangListAdapter;
	private List<SuiFangContentModel> suifangList;
	SuiFangNameListAdapter adapter;
	private String templatename;
	private String text;
	private int position;
	private String suiFangId;
	
	private String from;
	
	private String suifangText;
	
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suifang_detail);
		// Must come before the name is set below, since it looks up suifangNameTv.
		initViews();
		from = getIntent().getStringExtra("from");
		templatename = getIntent().getStringExtra("templatename");
		text = getIntent().getStringExtra("text");
		// Falls back to 0 when the launching Intent carries no position.
		position = getIntent().getIntExtra("position", 0);
		suiFangId = getIntent().getStringExtra("id");
		// The null check comes first, so a launch without "from" skips the name instead of failing
		// on equals.
		if (from!=null) {
			if (from.equals("onItemClick")) {
				suifangNameTv.setText(templatename);
			}
		}
		// The anonymous TypeToken subclass keeps the generic element type at runtime, so the JSON
		// array can be turned into SuiFangContentModel objects rather than untyped maps.
		Type jsonType = new TypeToken<List<SuiFangContentModel>>() {}.getType();
		suifangList = PersistenceUtil.jsonToList(text, jsonType);
		suifangListView.setAdapter(new SuiFangDetailListAdapter(this, suifangList));
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		initTitleBar(getString(R.string.title_suifang), defaultLeftClickListener, rightClickListener, R.drawable.g_icon_back, getString(R.string.go_back), 0, getString(R.string.edit));

		suifangNameTv = (TextView) findViewById(R.id.suifang_name_tv);
		suifangListView = (ListView) findViewById(R.id.suifang_list);
	}

}
