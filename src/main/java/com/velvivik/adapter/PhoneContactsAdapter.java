/*
 * Feeds a sticky-header contact list. initView builds the name-and-number row for each
 * PhoneContacts entry, and getHeaderView builds the header for the same position from that entry's
 * sticky item. Both reuse convertView and use ListBaseAdapter.ViewHolder by its full name, since
 * this adapter extends BaseStickyListAdapter rather than ListBaseAdapter.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.library.stickyadpter.BaseStickyListAdapter;
import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.velvivik.R;
import com.velvivik.activity.AddPatientFromContactActivity.PhoneContacts;

import java.util.List;

/**
 * 手机通讯录: name and number rows under the letter of each name.
 */
public class PhoneContactsAdapter extends BaseStickyListAdapter<PhoneContacts> {

    public PhoneContactsAdapter(Context context, List<PhoneContacts> list) {
        super(context, list);
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_phone_contacts, parent, false);
        }
        PhoneContacts contacts = getItem(position);
        TextView name = ListBaseAdapter.ViewHolder.get(convertView, R.id.name);
        TextView phone = ListBaseAdapter.ViewHolder.get(convertView, R.id.phone);
        name.setText(contacts.getName());
        phone.setText(contacts.getPhone());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_header_phone_contacts, parent, false);
        }
        TextView name = ListBaseAdapter.ViewHolder.get(convertView, R.id.name);
        // The header layout reuses the id name, but here it holds the entry's sticky text rather
        // than the contact's name.
        name.setText(getItem(position).getStickyItem());
        return convertView;
    }
}
