/*
 * Lists owners who have sent new messages, showing each owner's avatar and a sentence made of the
 * owner's name plus a fixed notice text. getView creates a ViewHolder for each newly inflated row
 * and keeps it in the view's tag. Avatars are loaded through the application-wide bitmap utility
 * with its shared display config.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.bean.OwnerModel;
import com.velvivik.imagedownload.CircleImageView;

import java.util.List;

public class XiaoNuanMessageListAdapter extends BaseAdapter {
	Context context;
	List<OwnerModel> ownerList;


	public XiaoNuanMessageListAdapter(Context context, List<OwnerModel> ownerList) {
		this.context = context;
		this.ownerList = ownerList;
	}

	@Override
	public int getCount() {
		return ownerList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return ownerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_xiaonuan_message_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.userPhotoImg = (CircleImageView) convertView.findViewById(R.id.user_photo_img);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Image loading goes through the BaseApplication singleton, so every row uses the same
		// loader instance and display config.
		BaseApplication.getInstance().mBitmapUtils.display(viewHolder.userPhotoImg, 
				ownerList.get(position).avatar, 
				BaseApplication.getInstance().mBitmapDisplayConfig);
		// The name is concatenated directly, so a null name shows as the text "null" before the
		// notice.
		viewHolder.nameTv.setText(ownerList.get(position).name + "给您发送了新的消息，请查收");
		
		return convertView;
	}
    
	static class ViewHolder{
		CircleImageView userPhotoImg;
		TextView nameTv;	
	}
}
