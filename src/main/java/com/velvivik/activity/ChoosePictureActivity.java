/*
 * Builds a grid of every image path the media store holds, newest first, and lets the user toggle
 * each one in SelectPhotoManager's shared photo list. Each time a grid cell is drawn, its checkbox
 * reads that same list, so paths already in it when the screen opens show as checked. Confirm
 * copies the list into the result intent.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.ly.quickdev.library.manager.SelectPhotoManager;
import com.velvivik.BaseApplication;
import com.velvivik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's pictures. A tap picks or unpicks one in SelectPhotoManager's photos, and the
 * title-bar confirm returns the picked file paths as "data" with RESULT_OK.
 */
public class ChoosePictureActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<String> mPathes = new ArrayList<String>();
	private PictureAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_picture);
		initTitleBar("选择图片", defaultLeftClickListener, rightListener, R.drawable.g_icon_back,
				getString(R.string.go_back), 0, "确定");
		// Only the file-path column is requested, sorted by DATE_ADDED descending; a null cursor
		// leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPathes.add(cursor.getString(0));
			}
			cursor.close();
		}
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(mAdapter = new PictureAdapter());
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This is the manager's own list, so adding or removing here changes the shared selection
		// directly; no count limit is checked here.
		List<String> photos = SelectPhotoManager.getInstance().getPhotos();
		String path = mPathes.get(position);
		if (photos.contains(path)) {
			photos.remove(path);
		} else {
			photos.add(path);
		}
		mAdapter.notifyDataSetChanged();
	}

	private View.OnClickListener rightListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			// A copy is put into the intent as an ArrayList, the type putStringArrayListExtra
			// requires.
			data.putStringArrayListExtra("data",
					new ArrayList<String>(SelectPhotoManager.getInstance().getPhotos()));
			setResult(RESULT_OK, data);
			finish();
		}
	};

	class PictureAdapter extends ListBaseAdapter<String> {
		public PictureAdapter() {
			super(ChoosePictureActivity.this, mPathes);
		}

		@Override
		public View initView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.grid_item_choose_picture, parent, false);
			}
			ImageView img = ViewHolder.get(convertView, R.id.picture_img);
			CheckBox check = ViewHolder.get(convertView, R.id.picture_check);
			// Each bind reloads the image by path through the shared BitmapUtils, and the checkbox
			// is recomputed from the shared selection, so a recycled cell does not keep the
			// previous cell's check.
			BaseApplication.mBitmapUtils.display(img, getItem(position), BaseApplication.mBitmapDisplayConfig);
			check.setChecked(SelectPhotoManager.getInstance().getPhotos().contains(getItem(position)));
			return convertView;
		}
	}
}
