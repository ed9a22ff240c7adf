// Stand-in for ly's BaseStickyListAdapter: a list adapter for StickyListHeadersListView whose items
// share a header while their sticky keys start with the same character.
package com.ly.library.stickyadpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ly.quickdev.library.adapter.ListBaseAdapter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class BaseStickyListAdapter<T extends BaseStickyBean> extends ListBaseAdapter<T>
        implements StickyListHeadersAdapter {

    public BaseStickyListAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public abstract View getHeaderView(int position, View convertView, ViewGroup parent);

    @Override
    public long getHeaderId(int position) {
        String key = getItem(position).getStickyItem();
        return key == null || key.isEmpty() ? 0 : key.charAt(0);
    }
}
