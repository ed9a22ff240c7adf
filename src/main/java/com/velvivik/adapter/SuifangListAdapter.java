/*
 * Backs an editable list of follow-up content items, where each row has an editable content field,
 * a delete button and a tappable interval label. A TextWatcher per inflated row writes edits back
 * to the item whose position is stored in the field's tag. The interval dialog writes the chosen
 * time to the item and then calls notifyDataSetChanged. The index field remembers the last touched
 * row so getView can restore focus to it after rebinding, and deletions are handed to the caller's
 * DeleteListener.
 */
package com.velvivik.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvivik.R;
import com.velvivik.bean.SuiFangContentModel;

import java.util.List;

public class SuifangListAdapter extends BaseAdapter {

	/**
	 * This is the list passed in by the caller, which getList returns, so the caller sees edits
	 * made through the rows.
	 */
	private List<SuiFangContentModel> suiFangListModel;
	private Context context;
	private String timeStr;
	/**
	 * Holds the position of the content field last touched with ACTION_UP, or -1 before any touch;
	 * getView requests focus only for the row at this position.
	 */
	private Integer index = -1;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	ViewHolder viewHolder = null;

	/**
	 * Unit appended to the entered number. The spinner updates it, and it is shared by every
	 * dialog, so it keeps the last unit picked until the spinner changes it again.
	 */
	private String danwei = "周";

	private int position;

	public SuifangListAdapter(List<SuiFangContentModel> suiFangListModel, Context context) {
		this.suiFangListModel = suiFangListModel;
		this.context = context;
	}

	@Override
	public int getCount() {
		return suiFangListModel.size();
	}

	public List<SuiFangContentModel> getList() {
		return suiFangListModel;
	}

	DeleteListener listener;

	/**
	 * Must be called before a delete tap, because the delete click calls listener.deleteItem
	 * without a null check.
	 */
	public void setDeleteListerner(DeleteListener listener) {
		this.listener = listener;
	}

	public interface DeleteListener {
		void deleteItem(int position);
	}

	@Override
	public Object getItem(int position) {
		return suiFangListModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_suifang, null);
			viewHolder = new ViewHolder();
			viewHolder.deleteMobanItemImg = (ImageView) convertView.findViewById(R.id.delete_moban_img);
			viewHolder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			viewHolder.mobanContentEt = (EditText) convertView.findViewById(R.id.suifang_content_tv);
			viewHolder.tipTv = (TextView) convertView.findViewById(R.id.last_tv);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.last_time_tv);

			// Returning false leaves the touch to the EditText's own handling; the listener only
			// records which row's field was tapped.
			viewHolder.mobanContentEt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = (Integer) v.getTag();
					}
					return false;
				}
			});
			// The watcher is added once per inflated view and reads the position from the tag when
			// the text changes, so it follows the row as it is recycled.
			viewHolder.mobanContentEt.addTextChangedListener(new MyTextWatcher(viewHolder));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The tag must be set before setText below. setText fires the watcher, which writes the
		// text to the item at the tag's position, so a stale tag would copy this item's content
		// into the previous position's item.
		viewHolder.mobanContentEt.setTag(position);
		// A new click listener is set on each bind so that the captured position matches the row's
		// current item.
		viewHolder.deleteMobanItemImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.deleteItem(position);
			}
		});
		final SuiFangContentModel model = suiFangListModel.get(position);
		viewHolder.mobanContentEt.setText(model.content);
		viewHolder.numTv.setText((position + 1) + ".");
		if (position == 0) {
			viewHolder.tipTv.setVisibility(View.GONE);
			viewHolder.timeTv.setText("首次");
		} else {
			viewHolder.tipTv.setVisibility(View.VISIBLE);
			if ("".equals(model.time)) {
				viewHolder.timeTv.setText("2周");
			} else {
				viewHolder.timeTv.setText(model.time);
			}
		}
		viewHolder.timeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(R.layout.dialog_select_time, null);
				final EditText et = (EditText) view.findViewById(R.id.time_et);
				final Spinner mSpinner = (Spinner) view.findViewById(R.id.spinner);
				mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						danwei = parent.getAdapter().getItem(position).toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("选择时间");
				builder.setView(view);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The time is the entered text plus the unit: entering 3 with the default
						// unit gives "3周", and an empty entry gives just the unit.
						String time = et.getText().toString() + danwei;
						model.time = time;
						suiFangListModel.get(position).time = time;
						viewHolder.timeTv.setText(time);
						// Rebinding all rows makes the new time appear in whichever row now shows
						// this position.
						notifyDataSetChanged();
					}
				});
				builder.show();
			}
		});
		// Focus is cleared on every bind and restored only on the row matching index. After
		// notifyDataSetChanged, the caret therefore returns to the row last tapped and not to a
		// recycled view.
		viewHolder.mobanContentEt.clearFocus();
		if (index != -1) {
			if (index == position) {
				viewHolder.mobanContentEt.requestFocus();
			}
		}
		return convertView;
	}

	static class ViewHolder {
		EditText mobanContentEt;
		TextView numTv;
		ImageView deleteMobanItemImg;
		TextView tipTv;
		TextView timeTv;
	}

	class MyTextWatcher implements TextWatcher {
		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is not written back, so clearing the field leaves the item's previous
			// content in the model.
			if (s == null || "".equals(s.toString())) {
				return;
			}
			int position = (Integer) mHolder.mobanContentEt.getTag();
			suiFangListModel.get(position).content = s.toString();
		}
	}

}
