/*
 * Composes a text post with optional images and uploads it for the cached doctor. The grid shows
 * the chosen image paths plus one trailing add cell. Tapping that cell opens ChoosePictureActivity
 * in multi-select mode with request 300, and its result replaces mPathes and clears
 * SelectPhotoManager's photo list. Publishing requires non-empty text, converts each path with
 * decodeFile and sends the files with the doctor id. Success closes the screen; failure keeps it
 * open with a toast.
 */
package com.velvivik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.ly.quickdev.library.imageutils.ImageLoader;
import com.ly.quickdev.library.manager.SelectPhotoManager;
import com.ly.quickdev.library.view.SquareImageView;
import com.velvivik.R;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.PetModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.CommonUtil;
import com.velvivik.util.SpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateDongTaiActivity extends BaseActivity {

	private GridView mGridView;
	private EditText et;
	/**
	 * The same list object is given to GridAdapter. onActivityResult changes it in place and then
	 * calls notifyDataSetChanged rather than assigning a new list.
	 */
	private List<String> mPathes = new ArrayList<String>();
	private List<AddZhenLiaoJiluActivity.ImageUrl> mUrls = new ArrayList<AddZhenLiaoJiluActivity.ImageUrl>();
	private GridAdapter mAdapter;
	PetModel pet;
	DoctorModel doctor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_dongtai);
		initViews();

	}

	private void initViews() {
		initTitleBar(getString(R.string.title_create_dongtai), defaultLeftClickListener,
				rightClickListener, 0, getString(R.string.cancel), 0, getString(R.string.publish));
		mGridView = findView(R.id.gridview);
		et = (EditText) findViewById(R.id.dongtai_et);
		 mAdapter = new GridAdapter(this, mPathes);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The add cell sits at index mPathes.size(). For example, with 2 images, cells 0
				// and 1 are pictures and cell 2 opens the picker; tapping a picture does nothing.
				if (position == mPathes.size()) {
					startActivityForResult(new Intent(getActivity(),
							ChoosePictureActivity.class).setAction("ACTION.MULTI"), 300);
				}
			}
		});
		doctor = SpUtil.getInstance().getDoctorInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 300 && resultCode == RESULT_OK && data != null) {

			List<String> temp = data.getStringArrayListExtra("data");
			// The returned paths replace the earlier selection rather than being appended. For
			// example, picking 3 after 2 leaves 3 paths.
			mPathes.clear();
			mPathes.addAll(temp);
			mAdapter.notifyDataSetChanged();
			SelectPhotoManager.getInstance().getPhotos().clear();
		}
	}

	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(et.getText().toString())){
				showToast("动态内容不能为空");
				return;
			}
			showProgressDialog();
			List<File> fileList = new ArrayList<File>();
			int j = mPathes.size();
			String content=et.getText().toString();
			// Each path goes through decodeFile before upload, and fileList keeps the grid's
			// order. With no images, an empty list is sent along with the text.
			for (int i = 0; i < j; i++) {
				File file = CommonUtil.getInstance().decodeFile(CreateDongTaiActivity.this, new File(mPathes.get(i)));
				fileList.add(file);
			}
			// doctor was read once in initViews, so the post goes out under the id cached when the
			// screen opened.
			TFHttpClientImpl.getInstance().publishActivity(doctor.id,content, fileList,new TFRequestCallBack() {
				@Override
				public void onReceiveError(String reason, int errorCode) {
					dismissDialog();
					showToast("上传失败");
				}

				@Override
				public void onReceiveData(String result, String msg, int errorCode) {
					dismissDialog();
					showToast("上传成功");
					finish();
				}
			});
		}
	};

	class GridAdapter extends ListBaseAdapter<String> {
		public GridAdapter(Context context, List<String> list) {
			super(context, list);
		}

		// one extra cell for the "add picture" button
		@Override
		public int getCount() {
			return super.getCount() + 1;
		}

		@Override
		public View initView(int position, View convertView, ViewGroup parent) {
			SquareImageView image;
			// A new view is built only when there is none to recycle. Both branches below set the
			// image every time, so a reused view never keeps an old picture.
			if (convertView == null) {
				image = new SquareImageView(getActivity());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				image = (SquareImageView) convertView;
			}
			// The last index equals the number of paths and shows the add icon. Every earlier
			// index loads the file path at that position.
			if (position == getCount() - 1) {
				image.setImageResource(R.drawable.group_chat_detail_item_add_normal);
			} else {
				ImageLoader.getInstance().loadImage(getItem(position), image);
			}
			return image;
		}
	}

}
