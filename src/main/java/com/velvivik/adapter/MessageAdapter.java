/*
 * Lists conversations, with each row showing the conversation's object name and, under it, a
 * preview of its latest message. initView reads the Conversation for the position and inflates the
 * row layout only when no recycled view is given. It then overwrites both text fields on every
 * call.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.velvivik.R;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;

public class MessageAdapter extends ListBaseAdapter<Conversation> {
    
    public MessageAdapter(Context context, List<Conversation> data) {
        super(context, data);
    }
    
    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        Conversation model = getItem(position);
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_message, parent, false);
        }
        TextView name = ViewHolder.get(convertView, R.id.name);
        // The title is filled from getObjectName() as returned, with no fallback text when it is
        // empty.
        name.setText(model.getObjectName());
        
        TextView latestMsg = ViewHolder.get(convertView, R.id.latest_msg);
        MessageContent content = model.getLatestMessage();
        // Only TextMessage content is shown as the preview; other message types clear the preview
        // line, so a recycled row does not keep another conversation's text.
        if (content instanceof TextMessage) {
        	// The text body is set unchanged, without trimming or shortening.
        	String msg = ((TextMessage) content).getContent();
            latestMsg.setText(msg);
        } else {
            latestMsg.setText("");
        }
        
        return convertView;
    }
}
