/*
 * Provides a phone dial pad whose twelve keys come from a GridView, backed by GridAdapter and
 * labelled from CHARS by grid position. Tapping a digit key appends its label to the input
 * TextView, and deleteChar removes the last character. The contacts key opens
 * AddPatientFromContactActivity. The confirm key starts a VoIP call through VoipUtil, using the
 * typed number and the doctor info stored in SpUtil.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.velvivik.R;
import com.velvivik.util.SpUtil;
import com.velvivik.util.VoipUtil;

/**
 * 通讯宠主
 * 
 */
public class TelPetsMasterActivity extends BaseActivity {
	/**
	 * 拨号界面
	 */
	private View mDialPadView;
	/**
	 * 拨号界面 按键的GridView
	 */
	private GridView mDialPadGridView;
	/**
	 * 输入框
	 */
	private TextView mTextViewDialPad;
	/**
	 * 1-9,通讯录,0,确定
	 */
	public static final SparseArray<String> CHARS = new SparseArray<String>();
	static {
		// Keys are grid positions in reading order: 0 to 8 hold 1 to 9, 9 is the contacts key, 10
		// is 0, and 11 is the confirm key; the click handler relies on 9 and 11.
		CHARS.put(0, "1");
		CHARS.put(1, "2");
		CHARS.put(3, "4");
		CHARS.put(2, "3");
		CHARS.put(4, "5");
		CHARS.put(5, "6");
		CHARS.put(6, "7");
		CHARS.put(7, "8");
		CHARS.put(8, "9");
		CHARS.put(9, "通讯录");
		CHARS.put(10, "0");
		CHARS.put(11, "确定");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tel_pets_master);
		initViews();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		initTitleBar(getString(R.string.warm_tel_pets_title), defaultLeftClickListener, null, R.drawable.g_icon_back, getString(R.string.go_back), 0, null);
		mDialPadGridView = findView(R.id.gridview);
		mDialPadGridView.setAdapter(new GridAdapter());
		mDialPadView = findView(R.id.dial_area);
		mTextViewDialPad = findView(R.id.tv_dial_pad);
		mDialPadView.setOnClickListener(this);
		mDialPadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 9 and 11 are the only non-digit keys; every other position falls to
				// default and appends its CHARS label, so position 10 appends "0".
				switch (position) {
				case 9:
					startActivity(new Intent(getActivity(), AddPatientFromContactActivity.class));
					break;
				case 11:
					String strPhone = mTextViewDialPad.getText().toString();
					// Checking for an empty entry here keeps VoipUtil from being called with no
					// number.
					if (strPhone == null || strPhone.isEmpty()) {
						showToast("请输入号码");
						return;
					}
					VoipUtil.startVoipCall(TelPetsMasterActivity.this, mTextViewDialPad.getText().toString(), SpUtil.getInstance().getDoctorInfo());
					break;
				default:
					mTextViewDialPad.append(CHARS.get(position));
					break;
				}
			}
		});
	}

	/**
	 * Opens the same contact picker as grid key 9; its View parameter fits a click handler bound
	 * from a layout.
	 */
	public void addFromContact(View v) {
		startActivity(new Intent(this, AddPatientFromContactActivity.class));
	}

	public void deleteChar(View v) {
		String cs = mTextViewDialPad.getText().toString();
		if (cs == null || cs.isEmpty()) {
			return;
		}
		// The empty check above keeps this from asking for length minus one on an empty string;
		// "123" becomes "12".
		cs = cs.subSequence(0, cs.length() - 1).toString();
		mTextViewDialPad.setText(cs);
	}

	/**
	 * Supplies the 4 rows of 3 keys and stretches each row so that all four exactly fill the
	 * grid's current height.
	 */
	class GridAdapter extends BaseAdapter {

		private int mHeight;

		public GridAdapter() {
		}

		@Override
		public int getCount() {
			return 12;
		}

		@Override
		public Object getItem(int position) {
			// Items are looked up in CHARS by position, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.grid_item_dial_pad, parent, false);
			}
			int grid_space = getResources().getDimensionPixelOffset(R.dimen.grid_space);
			// With 12 keys there are 12/3 = 4 rows and 3 gaps between them, plus one spacing at
			// the top and one at the bottom; a 1000 px grid with 10 px spacing gives (1000 - 20 -
			// 30) / 4 = 237 px per row after integer division.
			mHeight = (mDialPadGridView.getHeight() - grid_space * 2 - (getCount() / 3 - 1) * grid_space) / (getCount() / 3);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, mHeight);
			convertView.setLayoutParams(layoutParams);
			TextView keyValue = ListBaseAdapter.ViewHolder.get(convertView, R.id.nums);
			// Turns off the system click sound on each key.
			convertView.setSoundEffectsEnabled(false);
			String strNum = CHARS.get(position);
			keyValue.setText(strNum);
			return convertView;
		}
	}
}
