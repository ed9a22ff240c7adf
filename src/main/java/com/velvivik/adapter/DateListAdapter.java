/*
 * Binds each cached schedule entry to a list_item_date row, reusing recycled views and finding
 * their text views through ViewHolder.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.velvivik.R;
import com.velvivik.bean.DateListModel;

import java.util.List;

/**
 * 日程列表: title, date and time, and whether a reminder is set.
 */
public class DateListAdapter extends ListBaseAdapter<DateListModel> {

    public DateListAdapter(List<DateListModel> list, Context context) {
        super(context, list);
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_date, parent, false);
        }
        DateListModel model = getItem(position);
        TextView titleTv = ViewHolder.get(convertView, R.id.title_tv);
        TextView dateTv = ViewHolder.get(convertView, R.id.date_tv);
        TextView remindTv = ViewHolder.get(convertView, R.id.remind_tv);
        titleTv.setText(model.title);
        // Date and time are joined by one space into a single line.
        dateTv.setText(model.date + " " + model.time);
        // The label follows only the boolean flag; the reminder time is not shown separately.
        remindTv.setText(model.remindme ? "提醒我" : "不提醒");
        return convertView;
    }
}
