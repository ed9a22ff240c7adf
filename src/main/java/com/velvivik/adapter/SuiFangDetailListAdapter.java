/*
 * Shows a read-only preview of follow-up content items as a numbered list, where each row holds
 * its content text and an interval label. getView inflates a row and caches a ViewHolder in its
 * tag on first use. It then rebinds every field on each call, including the tip view's visibility,
 * so recycled rows do not keep another position's state.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvivik.R;
import com.velvivik.bean.SuiFangContentModel;

import java.util.List;

/**
 * 随访模板预览Adapter
 */
public class SuiFangDetailListAdapter extends BaseAdapter {
	List<SuiFangContentModel> list;
	private int position;
	ViewHolder viewHolder = null;
	Context context;
	private String timeStr;
	private Integer index = -1;
	SuifangListAdapter.DeleteListener listener;

	public SuiFangDetailListAdapter(Context context, List<SuiFangContentModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_suifang_detail_content, null);
			viewHolder = new ViewHolder();
			viewHolder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			viewHolder.suifangContentTv = (TextView) convertView.findViewById(R.id.suifang_content_tv);
			viewHolder.tipTv = (TextView) convertView.findViewById(R.id.last_tv);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.last_time_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SuiFangDetailListAdapter.ViewHolder) convertView.getTag();
		}
		SuiFangContentModel model = list.get(position);
		// Numbering is one-based: position 0 shows "1." and position 4 shows "5.".
		viewHolder.numTv.setText((position + 1) + ".");
		viewHolder.suifangContentTv.setText(model.content);
		// The first row has no interval before it, so the tip label is hidden and a fixed label
		// replaces model.time.
		if (position == 0) {
			viewHolder.tipTv.setVisibility(View.GONE);
			viewHolder.timeTv.setText("首次");
		} else {
			viewHolder.tipTv.setVisibility(View.VISIBLE);
			// Only an exactly empty time falls back to the default two-week label; any other
			// value, including whitespace, is shown unchanged.
			if ("".equals(model.time)) {
				viewHolder.timeTv.setText("2周");
			} else {
				viewHolder.timeTv.setText(model.time);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView numTv;
		TextView suifangContentTv;
		TextView tipTv;
		TextView timeTv;
	}

}
