/*
 * Lists each SuiFangModel by its templatename alone, one list_item_suifang_name row each.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.velvivik.R;
import com.velvivik.bean.SuiFangModel;

import java.util.List;

/**
 * 随访模板: a template name a row.
 */
public class SuiFangNameListAdapter extends ListBaseAdapter<SuiFangModel> {

    public SuiFangNameListAdapter(Context context, List<SuiFangModel> list) {
        super(context, list);
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_suifang_name, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).templatename);
        return convertView;
    }
}
