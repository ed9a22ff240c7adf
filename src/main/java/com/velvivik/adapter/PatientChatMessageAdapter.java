/*
 * Shows chat messages in two row layouts, chosen by each message's send flag. getItemViewType
 * returns that flag and getViewTypeCount declares two types. initView inflates the matching layout
 * only when no recycled view is passed. Each bind writes the sender and content text.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.velvivik.R;
import com.velvivik.bean.PatientChatMessageModel;

import java.util.List;

public class PatientChatMessageAdapter extends ListBaseAdapter<PatientChatMessageModel> {

    public PatientChatMessageAdapter(Context context, List<PatientChatMessageModel> data) {
        super(context, data);
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The list recycles views only within one view type, so a non-null convertView already has
        // the layout for this item's type.
        if (convertView == null) {
            switch (type) {
            case 0:
                convertView = getInflater().inflate(R.layout.list_item_patient_chat_from_right, parent, false);
                break;
            case 1:
                convertView = getInflater().inflate(R.layout.list_item_patient_chat_to_right, parent, false);
                break;
            }
        }

        PatientChatMessageModel chatMessageModel = getItem(position);
        TextView name = ViewHolder.get(convertView, R.id.name);
        name.setText(chatMessageModel.getFrom());

        TextView content = ViewHolder.get(convertView, R.id.content);
        content.setText(chatMessageModel.getContent());

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // View types must lie in 0..1, so getSendFlag must return 0 or 1; any other value leaves
        // convertView null when nothing is recycled.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getSendFlag();
    }
}
