/*
 * Binds a list of XiaoNuanListItem entries to rows that each show an icon, a title and a content
 * text. Inflated rows keep their widgets in a ViewHolder stored as the view tag, and recycled rows
 * reuse it.
 */
package com.velvivik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivik.R;
import com.velvivik.bean.XiaoNuanListItem;

import java.util.List;

public class DongTaiListAdapter extends BaseAdapter{
	private List<XiaoNuanListItem> dongtaiList;
	private Context context;
	
	/**
	 * Takes the list first and the Context second, unlike the other adapters, and keeps the list
	 * by reference.
	 */
	public DongTaiListAdapter(List<XiaoNuanListItem> dongtaiList,Context context){
		this.dongtaiList=dongtaiList;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return dongtaiList.size();
	}

	@Override
	public Object getItem(int position) {
		return dongtaiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			// Inflating with a null parent, which the lint suppression above covers, means the
			// row's root layout parameters from XML are not applied.
			convertView=LayoutInflater.from(context).inflate(R.layout.list_xiaonuan_dongtai_item, null);
			viewHolder=new ViewHolder();
			viewHolder.itemIconImg=(ImageView)convertView.findViewById(R.id.xiaonuan_item_icon);
			viewHolder.itemTitleTv=(TextView)convertView.findViewById(R.id.dongtai_item_title_tv);
			viewHolder.itemContentTv=(TextView)convertView.findViewById(R.id.dongtai_item_content_tv);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// itemIcon is used as a drawable resource id and set as the background, not as the image
		// source.
		viewHolder.itemIconImg.setBackgroundResource(dongtaiList.get(position).itemIcon);
		viewHolder.itemTitleTv.setText(dongtaiList.get(position).itemTitle);
		viewHolder.itemContentTv.setText(dongtaiList.get(position).itemContent);
		return convertView;
	}
	
	static class ViewHolder{
		ImageView itemIconImg;
		TextView itemTitleTv;
		TextView itemContentTv;
	}
}
