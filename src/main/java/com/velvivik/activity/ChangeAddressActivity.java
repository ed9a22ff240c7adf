/*
 * Screen for editing the cellphone of one saved owner. The index comes from the "position" intent
 * extra, and the owner list is loaded from SpUtil. Saving sends the edited owner through
 * updateOwner, and only on success writes the list back to storage and closes.
 */
package com.velvivik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.velvivik.R;
import com.velvivik.bean.OwnerModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.SpUtil;

import java.util.List;

public class ChangeAddressActivity extends BaseActivity {
	private EditText phoneEt;
	private OwnerModel owner;
	List<OwnerModel> ownerList;
	int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_info);
		initViews();
	}

	private void initViews() {
		// Defaults to 0 when the extra is missing; an index outside the stored list makes
		// ownerList.get throw.
		position = getIntent().getIntExtra("position", 0);
		// Left slot shows the cancel text with no image (the image of 0 plus non-null text keeps
		// the slot visible), and the right slot shows the save text wired to rightListener.
		initTitleBar(getString(R.string.title_phone), defaultLeftClickListener,
				rightListener, 0,
				getString(R.string.cancel), 0, getString(R.string.save));

		ownerList = SpUtil.getInstance().getOwnerListModel();
		owner = ownerList.get(position);
		phoneEt = (EditText)findViewById(R.id.name_et);
		phoneEt.setHint("请输入电话");
		// The field is prefilled only when the owner already has a cellphone; otherwise the hint
		// shows.
		if(!TextUtils.isEmpty(owner.cellphone)){
			phoneEt.setText(owner.cellphone);
		}
	}
	/**
	 * Save handler: rejects empty input, otherwise sets the field on the owner object and sends
	 * the update request.
	 */
	private OnClickListener rightListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(TextUtils.isEmpty(phoneEt.getText().toString())){
				showToast("内容不能为空");
			}else{
				showProgressDialog();
				// The owner object is changed before the request, and it is the same object held
				// in ownerList, so it keeps the new value even if the request fails.
				owner.cellphone = phoneEt.getText().toString();
				TFHttpClientImpl.getInstance().updateOwner(owner,new TFRequestCallBack() {
					@Override
					public void onReceiveError(String msg, int errorCode) {
						dismissDialog();
						showToast("修改失败，请重试");
					}
					@Override
					public void onReceiveData(String data, String msg, int errorCode) {
						dismissDialog();
						// Replacing the entry at the same index keeps the list order unchanged
						// before the whole list is saved.
						ownerList.remove(position);
						ownerList.add(position,owner);
						SpUtil.getInstance().setOwnerListModel(ownerList);
						finish();
					}
				});
			}
		}
	};
}
