// Stand-in for quickdev's ListBaseAdapter: a BaseAdapter over a list; subclasses build rows in initView.
package com.ly.quickdev.library.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mList;
    private final LayoutInflater mInflater;

    public ListBaseAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public abstract View initView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        return mList;
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    public static class ViewHolder {
        /** The child with this id, kept in the row's tag after the first look-up. */
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> children = (SparseArray<View>) view.getTag();
            if (children == null) {
                children = new SparseArray<View>();
                view.setTag(children);
            }
            View child = children.get(id);
            if (child == null) {
                child = view.findViewById(id);
                children.put(id, child);
            }
            return (T) child;
        }
    }
}
