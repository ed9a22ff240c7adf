package com.velvivik.adapter;

import android.content.Context;

import com.ly.quickdev.library.adapter.ListBaseAdapter;

import java.util.List;

/**
 * The app's name for ListBaseAdapter, which has all of it (initView, getInflater, getList,
 * ViewHolder.get).
 */
public abstract class CustomListBaseAdapter<T> extends ListBaseAdapter<T> {

    public CustomListBaseAdapter(Context context, List<T> list) {
        super(context, list);
    }
}
