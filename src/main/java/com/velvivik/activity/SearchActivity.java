/*
 * Filters the cached owner list by name as the user types, building a new adapter on every change.
 * indexList maps each shown row back to its position in the full cached list, because the chat
 * screen is given that index rather than the row number.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.velvivik.R;
import com.velvivik.adapter.AllPatientListAdapter;
import com.velvivik.bean.OwnerModel;
import com.velvivik.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: lists the stored owners whose name contains the typed text. A tap opens the chat screen
 * with the owner's index in the stored list.
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private List<OwnerModel> ownerList;
	/** The stored-list index of each shown row. */
	private List<Integer> indexList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initTitleBar("搜索", defaultLeftClickListener, null, R.drawable.g_icon_back,
				getString(R.string.go_back), 0, null);
		// A null cache is treated as no owners, so the list stays empty.
		ownerList = SpUtil.getInstance().getOwnerListModel();
		if (ownerList == null) {
			ownerList = new ArrayList<OwnerModel>();
		}
		mListView = (ListView) findViewById(R.id.search_list);
		mListView.setOnItemClickListener(this);
		EditText searchEt = (EditText) findViewById(R.id.search_et);
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
		// An empty key matches every owner whose name is non-null, so the screen opens showing all
		// of them.
		search("");
	}

	private void search(String key) {
		List<OwnerModel> result = new ArrayList<OwnerModel>();
		indexList.clear();
		for (int i = 0; i < ownerList.size(); i++) {
			String name = ownerList.get(i).name;
			// contains is a case-sensitive substring match, and owners with a null name never
			// appear; for example, key "an" matches "Dan" but not "Anna".
			if (name != null && name.contains(key)) {
				result.add(ownerList.get(i));
				indexList.add(i);
			}
		}
		mListView.setAdapter(new AllPatientListAdapter(this, result));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PatientChatMainActivity.class);
		// The row position is turned into the stored-list index; for example, if only owners 2 and
		// 5 match, tapping the second row sends 5.
		intent.putExtra("position", (int) indexList.get(position));
		startActivity(intent);
	}
}
