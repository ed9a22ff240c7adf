/*
 * Hosts a two-page pager, with a PetInfoFragment at index 0 and a ZhenLiaoFragment at index 1,
 * under a title bar that has a back area and a text save button. The tab views inside the middle
 * title group switch the pager when tapped, and their selected state follows the current page. The
 * save button is visible only while page 0 is current. A save tap goes to whichever
 * SavePetInfoListener was last passed to setListener. Activity results are handed to that same
 * object cast to Fragment, so the registered listener has to be a Fragment.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivik.R;
import com.velvivik.fragment.BaseFragment;
import com.velvivik.fragment.PetInfoFragment;
import com.velvivik.fragment.ZhenLiaoFragment;

public class PetInfoActivity extends BaseViewPagerActivity{

	private LinearLayout common_activity_title_left_linLayout;
	private LinearLayout common_activity_title_Right_linLayout;
	private ImageView common_activity_title_right_iv;
	private TextView common_activity_title_right_tv;
	private ViewGroup mViewGroup;
	private TextView leftTv;
	private TextView rightTv;
	/**
	 * Receives save taps and forwarded activity results; it is assigned only through setListener.
	 */
	private SavePetInfoListener saveListener;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.common_activity_title_left_linLayout:
				getActivity().finish();
				break;
			case R.id.common_activity_title_Right_linLayout:
				// Saving is delegated entirely; this activity holds no pet data of its own.
				saveListener.savePetInfo();
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_patient);
		common_activity_title_left_linLayout=(LinearLayout) findViewById(R.id.common_activity_title_left_linLayout);
		common_activity_title_Right_linLayout=(LinearLayout) findViewById(R.id.common_activity_title_Right_linLayout);
		common_activity_title_right_iv=(ImageView) findViewById(R.id.common_activity_title_right_iv);
		common_activity_title_right_tv=(TextView) findViewById(R.id.common_activity_title_right_tv);
		// The children of this group act as tabs, and setupViewPager maps child i to page i by
		// index.
		mViewGroup=(ViewGroup) findViewById(R.id.common_activity_title_middle_relayout);
		// The right title area shows a text label instead of its icon.
		common_activity_title_right_iv.setVisibility(View.GONE);
		common_activity_title_right_tv.setVisibility(View.VISIBLE);
		common_activity_title_right_tv.setText(getString(R.string.save));
		leftTv=(TextView) findViewById(R.id.left_tv);
		rightTv=(TextView) findViewById(R.id.right_tv);
		common_activity_title_left_linLayout.setOnClickListener(this);
		common_activity_title_Right_linLayout.setOnClickListener(this);
		leftTv.setText("宠物信息");
		rightTv.setText("诊疗记录");
		initViewpager();
	}

	public void setListener(SavePetInfoListener saveListener){
		this.saveListener = saveListener;
	}

	/**
	 * The pet page starts its editor from this activity, so the editor's result is passed on to it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		((Fragment) saveListener).onActivityResult(requestCode, resultCode, data);
	}

	public interface SavePetInfoListener{
		void savePetInfo();
	}

	@Override
	public void setupViewPager(final ViewPager pager) {
		// Each child index becomes a page index: tapping child 1 calls setCurrentItem(1), which
		// shows the fragment that getItem builds for index 1.
		int count = mViewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			// A final copy of i is captured by the anonymous listener, because the loop variable
			// itself changes.
			final int j = i;
			mViewGroup.getChildAt(j).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(j);
				}
			});
		}
		// The pager starts on page 0, so its tab is marked selected by hand; the page-change
		// listener only reacts to later changes.
		mViewGroup.getChildAt(0).setSelected(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				// Save belongs to the first page only; hiding the right area on page 1 keeps
				// savePetInfo from being triggered there.
				if (position==0){
					common_activity_title_Right_linLayout.setVisibility(View.VISIBLE);
				}else{
					common_activity_title_Right_linLayout.setVisibility(View.GONE);
				}

				int count = mViewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					// Exactly one tab ends up selected: for position 1, child 0 gets false and
					// child 1 gets true.
					mViewGroup.getChildAt(i).setSelected(position == i);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
																 int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public Fragment getItem(int i) {
		BaseFragment fragment = null;
		// Indices 0 and 1 match the count of 2 that getFragmentCount returns.
		switch (i){
			case 0:
				fragment=new PetInfoFragment();
				break;
			case 1:
				fragment=new ZhenLiaoFragment();
				break;
		}
		return fragment;
	}

	@Override
	public int getFragmentCount() {
		return 2;
	}
}
