/*
 * Lists pet owners, showing each owner's avatar, name and a phone icon. The icon starts a VoIP
 * call to the owner's number through VoipUtil, using the doctor info from SpUtil. Row views are
 * recycled through a tag-held ViewHolder, so every binding resets each widget it sets.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.bean.OwnerModel;
import com.velvivik.imagedownload.CircleImageView;
import com.velvivik.util.SpUtil;
import com.velvivik.util.VoipUtil;

import java.util.List;

/**
 * 宠主列表适配器
 * 
 */
public class AllPatientListAdapter extends BaseAdapter {
	Context context;
	List<OwnerModel> ownerList;

	/**
	 * The list is kept by reference, so the caller's later changes show up after
	 * notifyDataSetChanged.
	 */
	public AllPatientListAdapter(Context context, List<OwnerModel> ownerList) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_all_pet_master_item, null);
			viewHolder = new ViewHolder();
			viewHolder.userPhotoImg = (CircleImageView) convertView.findViewById(R.id.user_photo_img);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
			viewHolder.mobileIv = (ImageView) convertView.findViewById(R.id.mobile_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BaseApplication.getInstance();
		// Avatars load through the application-wide bitmap utility and display config.
		BaseApplication.mBitmapUtils.display(viewHolder.userPhotoImg, ownerList.get(position).avatar, BaseApplication.mBitmapDisplayConfig);
		viewHolder.nameTv.setText(ownerList.get(position).name);
		// Declared final so the click listener below can capture this row's number.
		final String mobile = ownerList.get(position).contact_number;
		if (!TextUtils.isEmpty(mobile)) {
			viewHolder.mobileIv.setImageResource(R.drawable.warm_has_mobile_number);
			viewHolder.mobileIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VoipUtil.startVoipCall(context, mobile, SpUtil.getInstance().getDoctorInfo());
				}
			});
		} else {
			// Clearing both the icon and the listener is required because a recycled view may
			// still carry the previous owner's phone icon and call action.
			viewHolder.mobileIv.setImageDrawable(null);
			viewHolder.mobileIv.setOnClickListener(null);
		}
		return convertView;
	}

	static class ViewHolder {
		CircleImageView userPhotoImg;
		TextView nameTv;
		ImageView mobileIv;
	}

}
