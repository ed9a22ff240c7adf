/*
 * Lets a doctor write a treatment-record text for a pet, attach photos, and send them. The grid
 * shows the chosen photo paths plus one trailing "add" cell. Tapping that cell opens
 * ChoosePictureActivity with request 300, and onActivityResult replaces mPathes with the returned
 * list. The title-bar save button checks the text, passes each path through CommonUtil.decodeFile,
 * and posts the text, the files, the doctor id and the pet's ownerId and id in one uploadPicture
 * call. A separate chain, startUploadImage then uploadImages, sends photos one index at a time and
 * collects the parsed ImageUrl results in mUrls.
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
import com.ly.quickdev.library.utils.JsonUtils;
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

public class AddZhenLiaoJiluActivity extends BaseActivity {

    private GridView mGridView;
    private GridAdapter mAdapter;

    /**
     * Local paths of the selected photos. The same list instance is handed to GridAdapter, so
     * notifyDataSetChanged shows any change to it, and the upload chain indexes into it.
     */
    private List<String> mPathes = new ArrayList<>();
    /**
     * Upload results are appended in upload order, one per successful image; nothing in this class
     * clears the list.
     */
    private List<ImageUrl> mUrls = new ArrayList<>();
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zhenliao_jilu);
        initTitleBar("诊疗记录", defaultLeftClickListener, rightButtonClickListener, R.drawable.g_icon_back,
                getString(R.string.go_back), 0, getString(R.string.save));
        mGridView = findView(R.id.gridview);
        et = (EditText) findViewById(R.id.zhenliao_et);
        mGridView.setAdapter(mAdapter = new GridAdapter(getActivity(), mPathes));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing cell reacts. With 2 photos, positions 0–1 are photos and
                // position 2 (== mPathes.size()) is the add cell that GridAdapter.getCount
                // appends.
                if (position == mPathes.size()) {
                    startActivityForResult(new Intent(getActivity(), ChoosePictureActivity.class).setAction("ACTION.MULTI"), 300);
                }
            }
        });
        // Doctor and pet are read once here; the save handler later dereferences doctor.id,
        // pet.ownerId and pet.id.
        doctor = SpUtil.getInstance().getDoctorInfo();
        pet = (PetModel) getActivity().getIntent().getSerializableExtra("pet");
    }

    DoctorModel doctor;
    PetModel pet;


    /**
     * Nothing in this class assigns this, so startUploadImage always begins at its default 0.
     */
    private int mCurrentIndex;

    /**
     * Requires at least one selected photo; with an empty mPathes, get(0) throws
     * IndexOutOfBoundsException.
     */
    public void startUploadImage() {
        uploadImages(mCurrentIndex, mPathes.get(mCurrentIndex));
    }

    private void uploadImages(final int index, final String path) {
        // The first image opens the dialog and later ones only update its text. With 3 photos it
        // reads 1/3, then 2/3, then 3/3.
        if (index == 0) {
            showProgressDialog("正在上传第" + (index + 1) + "/" + mPathes.size() + "张");
        } else {
            setProgressDialogText("正在上传第" + (index + 1) + "/" + mPathes.size() + "张");
        }
        // Each image gets its own thread, and the next upload starts only from the previous
        // success callback, so images go up strictly one after another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String realPath = getResizeImagePath(path);
                TFHttpClientImpl.getInstance().deleteDate(realPath, new TFRequestCallBack() {
                    @Override
                    public void onReceiveError(String error, int code) {
                        // An error ends the chain: later images are not sent and addZhenLiao is
                        // not reached.
                        cancelProgressDialog();
                    }

                    @Override
                    public void onReceiveData(String data, String message, int code) {
                        ImageUrl url = JsonUtils.parse(data, ImageUrl.class);
                        mUrls.add(url);
                        // The last image is the one at size − 1, for example index 2 of 3; only
                        // then does the chain close the dialog and move on.
                        if (index == mPathes.size() - 1) {
                            cancelProgressDialog();
                            addZhenLiao();
                        } else {
                            uploadImages(index + 1, mPathes.get(index + 1));
                        }
                    }
                });
            }
        }).start();
    }

    private String getResizeImagePath(String path) {
        return path;
    }

    private void addZhenLiao() {
    }

    private View.OnClickListener rightButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Empty text blocks saving, but photos are optional: with none selected, fileList is
            // empty and the request is still sent.
            if (TextUtils.isEmpty(et.getText().toString())) {
                showToast("记录内容不能为空");
            } else {
                showProgressDialog();
                List<File> fileList = new ArrayList<>();
                int count = mPathes.size();
                for (int i = 0; i < count; i++) {
                    // The file returned by decodeFile is what gets uploaded, not the picked file
                    // itself.
                    File file = CommonUtil.getInstance().decodeFile(AddZhenLiaoJiluActivity.this, new File(mPathes.get(i)));
                    fileList.add(file);
                }
                TFHttpClientImpl.getInstance().uploadPicture(doctor.id, pet.ownerId, pet.id, et.getText().toString(), fileList, new TFRequestCallBack() {
                    @Override
                    public void onReceiveError(String error, int code) {
                        dismissDialog();
                        showToast("上传失败");
                    }

                    @Override
                    public void onReceiveData(String data, String message, int code) {
                        dismissDialog();
                        showToast("上传成功");
                        // The screen closes only on success; after a failure the text and photos
                        // stay for another try.
                        finish();
                    }
                });
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass; a cancelled picker or a missing data intent leaves the
        // current selection untouched.
        if (requestCode == 300 && resultCode == RESULT_OK && data != null) {
            List<String> temp = data.getStringArrayListExtra("data");
            // The picker result replaces the selection instead of adding to it, so it holds the
            // full new choice.
            mPathes.clear();
            mPathes.addAll(temp);
            mAdapter.notifyDataSetChanged();
            // The photo manager's selection is cleared only after its paths have been copied into
            // mPathes.
            SelectPhotoManager.getInstance().getPhotos().clear();
        }
    }

    class GridAdapter extends ListBaseAdapter<String> {

        public GridAdapter(Context context, List<String> list) {
            super(context, list);
        }

        // One extra cell at the end for the "add picture" button
        @Override
        public int getCount() {
            return super.getCount() + 1;
        }

        @Override
        public View initView(int position, View convertView, ViewGroup parent) {
            SquareImageView image = null;
            // Every cell this adapter creates is a SquareImageView, so casting a recycled
            // convertView back is consistent.
            if (convertView == null) {
                image = new SquareImageView(getActivity());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                image = (SquareImageView) convertView;
            }
            // Because getCount is the list size plus 1, getCount() - 1 equals mPathes.size(), the
            // same position the click handler treats as "add".
            if (position == getCount() - 1) {
                image.setImageResource(R.drawable.group_chat_detail_item_add_normal);
            } else {
                ImageLoader.getInstance().loadImage(getItem(position), image);
            }
            return image;
        }

    }


    /**
     * JSON target for one upload response; only its url field is read from the server data.
     */
    public static class ImageUrl {
        public String url;
    }
}
