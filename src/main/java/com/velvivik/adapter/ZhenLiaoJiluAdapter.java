/*
 * Lists treatment records, with each row showing its date, its record text and a grid of images
 * parsed from a comma-separated string. initView splits imgstr into URLs and gives the row's grid
 * a fresh GridAdapter, or no adapter when the string is empty. GridAdapter loads each image
 * through the application's bitmap utility. On a tap, it opens the cached file with an ACTION_VIEW
 * intent.
 */
package com.velvivik.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.ly.quickdev.library.view.NoScrollGridView;
import com.ly.quickdev.library.view.SquareImageView;
import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.bean.RecordModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZhenLiaoJiluAdapter extends ListBaseAdapter<RecordModel> {

    public ZhenLiaoJiluAdapter(Context context, List<RecordModel> data) {
        super(context, data);
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_yiliaojilu, parent, false);
        }
        NoScrollGridView gridView = ViewHolder.get(convertView, R.id.gridview);
        // The grid view itself is set not clickable, not pressed and disabled on every bind. Image
        // taps are handled by listeners set on each image in GridAdapter.
        gridView.setClickable(false);
        gridView.setPressed(false);
        gridView.setEnabled(false);
        TextView date = ViewHolder.get(convertView, R.id.date);
        TextView content = ViewHolder.get(convertView, R.id.content);
        RecordModel jiLuModel = getItem(position);
        List<String> urls = new ArrayList<String>();
        // split drops trailing empty strings, so "a.jpg,b.jpg," yields two URLs. An inner empty
        // entry such as "a.jpg,,b.jpg" yields an empty URL in the middle.
        if (!TextUtils.isEmpty(jiLuModel.imgstr)) {
        	String[] strImg = jiLuModel.imgstr.split(",");
        	for (String string : strImg) {
        		urls.add(string);
        	}
            gridView.setAdapter(new GridAdapter(getContext(), urls));
        } else {
            // Clearing the adapter keeps a recycled row from showing the previous record's images.
            gridView.setAdapter(null);
        }
        
        date.setText(jiLuModel.createTime);
        content.setText(jiLuModel.record);

        return convertView;
    }

    class GridAdapter extends ListBaseAdapter<String> {

        public GridAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public View initView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.list_item_jillu_picture, parent, false);
            }
            SquareImageView imageView = ViewHolder.get(convertView, R.id.jilu_item_img);
            BaseApplication.getInstance().mBitmapUtils.display(imageView, getItem(position),
                    BaseApplication.getInstance().mBitmapDisplayConfig);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets the file from the loader's disk cache. A tap before the
                    // image has been cached by the display call does nothing.
                    File file = BaseApplication.getInstance().mBitmapUtils.getBitmapFileFromDiskCache(getItem(position));
                    if (file == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The file URI is sent with a wildcard image type, so any installed activity
                    // that views images can handle the intent.
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
