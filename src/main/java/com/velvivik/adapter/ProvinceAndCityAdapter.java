/*
 * Shows each province or city name as one row, using the root view of list_item_province itself as
 * the TextView.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.velvivik.R;

import java.util.List;

/**
 * 省市列表: a name a row.
 */
public class ProvinceAndCityAdapter extends ListBaseAdapter<String> {

    public ProvinceAndCityAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_province, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
