/*
 * Binds owner records to a sticky-header list: each row shows the owner's avatar, name and
 * creation time. Each header shows the value that OwnerModel.getStickyItem() returns for the item
 * at that position. Both view methods inflate a layout only when no recycled view is passed in.
 * They then look up their child views and overwrite every shown field, so a reused view does not
 * keep text from an earlier item.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.library.stickyadpter.BaseStickyListAdapter;
import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.velvivik.R;
import com.velvivik.bean.OwnerModel;
import com.velvivik.imagedownload.CircleImageView;

import java.util.List;

/**
 * 字母排序
 */
public class LetterSortPatientListAdapter extends BaseStickyListAdapter<OwnerModel> {
    public LetterSortPatientListAdapter(Context context, List<OwnerModel> list) {
        super(context, list);
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_allpatient_item, parent, false);
        }
        OwnerModel owner = getItem(position);
        CircleImageView userPhoto = ListBaseAdapter.ViewHolder.get(convertView, R.id.user_photo_img);
        TextView userNameTv = ListBaseAdapter.ViewHolder.get(convertView, R.id.user_name_tv);
        TextView dateTv = ListBaseAdapter.ViewHolder.get(convertView, R.id.create_time_tv);
        userPhoto.loadImage(owner.avatar, R.drawable.icon_telephone_photo);
        userNameTv.setText(owner.name);
        dateTv.setText(owner.createTime);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_header_phone_contacts, parent, false);
        }
        OwnerModel owner = getItem(position);
        TextView name = ListBaseAdapter.ViewHolder.get(convertView, R.id.name);
        // The header text comes from the item at this same position, so items that share a sticky
        // value show identical header text.
        name.setText(owner.getStickyItem());
        return convertView;
    }
}
