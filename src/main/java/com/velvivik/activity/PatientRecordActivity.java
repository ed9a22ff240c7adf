/*
 * Edits a pet's record and saves it to the server, either for a new pet or for one passed in. The
 * "from" extra picks the mode: "fromNewPet" starts from an empty PetModel, and any other value
 * loads the "pet" extra and fills the form. Each text field opens ChangeUserInfoActivity, and the
 * result is written back into mPet. The photo goes through PhotoUtil's pick, camera and crop steps
 * into the photo bitmap. Saving copies the two checkboxes into mPet, then createPetModel creates
 * or updates the pet, uploads a chosen photo and finishes the screen on success.
 */
package com.velvivik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velvivik.R;
import com.velvivik.bean.PetModel;
import com.velvivik.imagedownload.AutoloadImageView;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.PhotoUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientRecordActivity extends BaseActivity {
	private String from;//标记哪里来的请求
	/**
	 * Owner the pet is attached to; it is read only when a new pet is created.
	 */
	private String ownerId;
	/**
	 * Form state: edits land here first, and only saving sends them to the server.
	 */
	private PetModel mPet;
	PhotoUtil photoUtil;
	AutoloadImageView img;
	Bitmap photo;//待上传照片
	private CheckBox yimiaoCheck;
	private CheckBox quchongCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_first_record);
		initViews();
		// Only an existing pet has values to show; a new one leaves the form empty.
		if(!from.equals("fromNewPet")){
			setData();
		}
	}
	
	
	private void initViews() {
		from = getIntent().getStringExtra("from");
		if(from.equals("fromNewPet")){
			mPet = new PetModel();
		}else{
			mPet = (PetModel) getIntent().getSerializableExtra("pet");
		}
		photoUtil = new PhotoUtil(false, null, this);
		ownerId = getIntent().getStringExtra("ownerId");
		// The left text cancels through the default listener; the right text saves through
		// rightListener.
		initTitleBar(getString(R.string.title_edit_pet_info), defaultLeftClickListener, rightListener, 0, 
				getString(R.string.cancel), 0, getString(R.string.save));
		img = (AutoloadImageView) findViewById(R.id.pet_photo_img);
		setListener(R.id.pet_photo_layout);
		setListener(R.id.name_layout);
		setListener(R.id.sex_layout);
		setListener(R.id.age_layout);
		setListener(R.id.zhenduan_layout);
		setListener(R.id.other_layout);
		yimiaoCheck = (CheckBox) findViewById(R.id.yimiao_check);
		quchongCheck = (CheckBox) findViewById(R.id.quchong_check);
	}
	
	private void setData(){
		setTextViewText(R.id.name_tv,mPet.nickname);
		setTextViewText(R.id.sex_tv, mPet.gender);
		setTextViewText(R.id.age_tv,  mPet.age);
		setTextViewText(R.id.zhenduan_tv,  mPet.diagText);
		setTextViewText(R.id.other_tv,  mPet.other);
		// Any non-empty value other than "false" checks the box; saving writes back "true" or
		// "false", which are read the same way.
		if(!TextUtils.isEmpty(mPet.vaccinated)&&!mPet.vaccinated.equals("false")){
			yimiaoCheck.setChecked(true);
		}else{
			yimiaoCheck.setChecked(false);
		}
		if(!TextUtils.isEmpty(mPet.deworming)&&!mPet.deworming.equals("false")){
			quchongCheck.setChecked(true);
		}else{
			quchongCheck.setChecked(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.name_layout:
			// Each field has its own request code, matched one to one by the cases in
			// onActivityResult that store the returned "content".
			startChangeInfoActivity(301,"修改姓名",mPet.nickname,401);
			break;
		case R.id.sex_layout:
			changeSex();
			break;
		case R.id.pet_photo_layout:
			photoUtil.showPickDialog();
			break;
		case R.id.age_layout:
			startChangeInfoActivity(302, "年龄",mPet.age, 402);
			break;
		case R.id.zhenduan_layout:
			startChangeInfoActivity(303, "诊断",mPet.diagText, 403);
			break;
		case R.id.other_layout:
			startChangeInfoActivity(307, "其他病史",mPet.other, 407);
			break;
		}
	}
	
	private void startChangeInfoActivity(int code,String title,String content,int requestCode){
		Intent intent = new Intent(this, ChangeUserInfoActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("title", title);
		// An empty value is not sent, so the editor gets no "content" extra for a blank field.
		if(!TextUtils.isEmpty(content)){
			intent.putExtra("content", content);
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 11://调用系统相册
				if (data != null) {
					photoUtil.startPhotoZoom(data.getData());
				}
				break;
			case 12://调用系统照相机
				// The camera result is read from a fixed file path rather than from the returned
				// intent, then cropped the same way as a gallery pick.
				File temp = new File(PhotoUtil.mPath+ "userphoto.jpg");
				photoUtil.startPhotoZoom(Uri.fromFile(temp));
				break;
			case 13://截取后获取头像
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The cropped bitmap is kept until save; a non-null photo makes
						// createPetModel upload it.
						photo = extras.getParcelable("data");
						img.setImageBitmap(photo);
					}
				}
				break;
			case 401:
				mPet.nickname = data.getStringExtra("content");
				setTextViewText(R.id.name_tv, mPet.nickname);
				break;
			case 402:
				mPet.age = data.getStringExtra("content");
				setTextViewText(R.id.age_tv, mPet.age);
				break;
			case 403:
				mPet.diagText = data.getStringExtra("content");
				setTextViewText(R.id.zhenduan_tv, mPet.diagText);
				break;
			case 407:
				mPet.other = data.getStringExtra("content");
				setTextViewText(R.id.other_tv, mPet.other);
				break;
			}
		}
	}
	
	private void changeSex(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("选择性别");
		final String[] sex = {"男","女"};
		builder.setItems(sex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped item's index, 0 or 1, so the stored gender is the label text
				// itself.
				mPet.gender = sex[which];
				setTextViewText(R.id.sex_tv, mPet.gender);
			}
		});
		builder.show();
	}
	
	private void uploadPhoto(){
		// The bitmap is written to a file first, and the upload is tied to mPet.id, which must
		// already be the server's id.
		File file = photoUtil.saveBitmapFile(photo, getActivity());
		TFHttpClientImpl.getInstance().uploadPetPhoto(mPet.id, file, new TFRequestCallBack() {
					@Override
					public void onReceiveError(String msg, int errorCode) {
						// A failed upload stays on this screen. The pet keeps the server's id, so
						// saving again updates it and retries the upload.
						dismissDialog();
						showToast("上传失败");
					}
					
					@Override
					public void onReceiveData(String data, String msg, int errorCode) {
						dismissDialog();
						showToast("创建成功");
						finish();
					}
				});
	}
	
	private void createPetModel(){
		// A pet without an id is created, sent with "0". It is replaced with the server's id only
		// when a photo has to be uploaded. A pet that has an id is updated.
		final boolean isNew = TextUtils.isEmpty(mPet.id) || mPet.id.equals("0");
		if(isNew){
			mPet.id = "0";
			mPet.ownerId = ownerId;
		}
		TFRequestCallBack callBack = new TFRequestCallBack() {
			@Override
			public void onReceiveError(String msg, int errorCode) {
				dismissDialog();
				showToast("创建失败");
			}
			
			@Override
			public void onReceiveData(String data, String msg, int errorCode) {
				// Three outcomes: with no photo the save ends here; an existing pet uploads with
				// its current id; a new pet first takes its id from the response, so {"id":"57"}
				// sets mPet.id to "57".
				if(photo == null){
					dismissDialog();
					showToast("创建成功");
					finish();
				}else if(!isNew){
					uploadPhoto();
				}else{
					try {
						JSONObject ob = new JSONObject(data);
						mPet.id = ob.getString("id");
						uploadPhoto();
					} catch (JSONException e) {
						dismissDialog();
						showToast("创建成功");
						finish();
					}
				}
			}
		};
		if(isNew){
			TFHttpClientImpl.getInstance().createPetInfo(mPet, callBack);
		}else{
			TFHttpClientImpl.getInstance().updatePetInfo(mPet, callBack);
		}
	}
	
	private void setListener(int id){
		// Every id passed here must be a LinearLayout in the layout, or the cast fails.
		LinearLayout ll = (LinearLayout) findViewById(id);
		ll.setOnClickListener(this);
	}
	
	private View.OnClickListener rightListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showProgressDialog();
			// Appending "" stores the boolean as "true" or "false", the strings that setData
			// checks against.
			mPet.vaccinated = yimiaoCheck.isChecked()+"";
			mPet.deworming = quchongCheck.isChecked()+"";
			createPetModel();
		}
	};
}
