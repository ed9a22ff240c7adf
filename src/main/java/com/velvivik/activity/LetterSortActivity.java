/*
 * Lists the cached OwnerModel entries in their natural sort order in a sticky-header list. When
 * the cache is null or empty, it shows a no-data text instead. Before sorting, it keeps a copy in
 * the original cache order. A tap on a sorted row is mapped back to the entry's index in that
 * copy, which is sent as the "position" extra to PatientChatMainActivity.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvivik.R;
import com.velvivik.adapter.LetterSortPatientListAdapter;
import com.velvivik.bean.OwnerModel;
import com.velvivik.util.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LetterSortActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	StickyListHeadersListView contactListView;
	FrameLayout patientLayout;
	TextView noDataTv;

	/**
	 * ownerList is sorted in place for display, while ownerListLinshi keeps the cache order that
	 * the position extra refers to.
	 */
	List<OwnerModel> ownerList, ownerListLinshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_letter_sort);

		initViews();

	}

	private void initViews() {
		
		initTitleBar(getString(R.string.title_letter_sort), defaultLeftClickListener, null,
				R.drawable.g_icon_back, getString(R.string.go_back), 0, null);
		
		contactListView = (StickyListHeadersListView) findViewById(R.id.contact_list);
		patientLayout = (FrameLayout) findViewById(R.id.patient_list);
		noDataTv = (TextView) findViewById(R.id.no_data_layout);

		ownerList = SpUtil.getInstance().getOwnerListModel();
		if (ownerList != null && ownerList.size() != 0) {
			
			noDataTv.setVisibility(View.GONE);
			patientLayout.setVisibility(View.VISIBLE);
			
			// keep the unsorted order to map a clicked row back to its original index
			ownerListLinshi = new ArrayList<OwnerModel>();
			ownerListLinshi.addAll(ownerList);
			// Sorting relies on OwnerModel's own comparison and must come after the copy, or the
			// original indexes are lost.
			Collections.sort(ownerList);
			
			contactListView.setOnItemClickListener(this);
			contactListView.setAdapter(new LetterSortPatientListAdapter(this,
					ownerList));

		}else{
			
			noDataTv.setVisibility(View.VISIBLE);
			patientLayout.setVisibility(View.GONE);
			
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// indexOf matches by equals and returns the first hit. For example, tapping sorted row 0
		// whose entry was third in the cache sends 2.
		int currentPosition = ownerListLinshi.indexOf(ownerList.get(position));
		Intent intent = new Intent(getActivity(),
				PatientChatMainActivity.class);
		intent.putExtra("position", currentPosition);
		startActivity(intent);
	}

}
