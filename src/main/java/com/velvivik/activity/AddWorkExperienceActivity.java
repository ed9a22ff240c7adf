/*
 * Edits the doctor's province, city, hospital, department and title in the DoctorModel loaded from
 * SpUtil. Province and city come from DoctorCategoryListActivity and the other three from
 * ChangeUserInfoActivity, and each result updates doctor and its text view. Save requires all five
 * values in that order. When the screen was opened with from equal to "MeFragment" it hands doctor
 * to CommonUtil.saveDoctorInfo; otherwise it returns the five values as result extras and
 * finishes.
 */
package com.velvivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivik.R;
import com.velvivik.bean.DoctorModel;
import com.velvivik.util.CommonUtil;
import com.velvivik.util.SpUtil;

public class AddWorkExperienceActivity extends BaseActivity{
	
	
	/**
	 * Request codes that route each picker or editor result in onActivityResult.
	 */
	private static final int CHANGE_HOSIPITAL = 4;
	private static final int CHANGE_KESHI = 5;
	private static final int CHANGE_ZHICHENG = 6;
	private static final int CHANGE_PROVINCE = 7;
	private static final int CHANGE_CITY = 8;
	
	private LinearLayout provinceLayout;
	private LinearLayout cityLayout;
	private LinearLayout hosipitalLayout;
	private LinearLayout keshiLayout;
	private LinearLayout zhichengLayout;
	
	
	private TextView provinceTv;
	private TextView cityTv;
	private TextView hosipitalTv;
	private TextView keshiTv;
	private TextView zhichengTv;
	
	/**
	 * 88888 marks that no province has been picked in this screen, and the city row refuses to
	 * open until CHANGE_PROVINCE replaces it. A province already loaded from storage does not
	 * clear it, so the province must be picked again before the city.
	 */
	private int pro_id = 88888;
	
	private DoctorModel doctor; 
	
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_work_experience);
		
		// Read before initViews so the save handler knows which path to take.
		from = getIntent().getStringExtra("from");
		
		initViews();
		
		setData();
	}
	
	private void initViews(){
		initTitleBar(getString(R.string.warm_my_work_info_title), defaultLeftClickListener, rightListener, R.drawable.g_icon_back,
				getString(R.string.go_back), 0,getString(R.string.save));
		provinceLayout = (LinearLayout)findViewById(R.id.province_layout);
		cityLayout = (LinearLayout)findViewById(R.id.city_layout);
		hosipitalLayout = (LinearLayout)findViewById(R.id.hosipital_layout);
		keshiLayout = (LinearLayout)findViewById(R.id.keshi_layout);
		zhichengLayout = (LinearLayout)findViewById(R.id.zhicheng_layout);
		
		provinceTv = (TextView)findViewById(R.id.province_tv);
		cityTv = (TextView)findViewById(R.id.city_tv);
		hosipitalTv = (TextView)findViewById(R.id.hosipital_tv);
		keshiTv = (TextView)findViewById(R.id.keshi_tv);
		zhichengTv = (TextView)findViewById(R.id.zhicheng_tv);
		
		provinceLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		hosipitalLayout.setOnClickListener(this);
		keshiLayout.setOnClickListener(this);
		zhichengLayout.setOnClickListener(this);
		
		
		// doctor must be loaded here before setData runs, since setData dereferences it.
		doctor = SpUtil.getInstance().getDoctorInfo();


	}
	
	private void setData(){
		// Empty values are skipped so the rows keep their layout text.
		if(!TextUtils.isEmpty(doctor.provinceId)){
			provinceTv.setText(doctor.provinceId);
		}
		
		if(!TextUtils.isEmpty(doctor.cityId)){
			cityTv.setText(doctor.cityId);}
		
		if(!TextUtils.isEmpty(doctor.hospital))
			hosipitalTv.setText(doctor.hospital);
		
		if(!TextUtils.isEmpty(doctor.department))
			keshiTv.setText(doctor.department);
		
		if(!TextUtils.isEmpty(doctor.title))
			zhichengTv.setText(doctor.title);
		
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.province_layout:
			Intent provinceIntent = new Intent(this,DoctorCategoryListActivity.class);
			provinceIntent.putExtra("code", 1);
			startActivityForResult(provinceIntent, CHANGE_PROVINCE);
			break;
		case R.id.city_layout:
			if(pro_id == 88888){
				showToast("请先选择省份");
				break;
			}
			Intent cityIntent = new Intent(this, DoctorCategoryListActivity.class);
			cityIntent.putExtra("code", 2);
			// The chosen province's list position is passed along with code 2 to the city list.
			cityIntent.putExtra("position",pro_id);
			startActivityForResult(cityIntent, CHANGE_CITY);
			break;
		case R.id.hosipital_layout:
			Intent hosipitalIntent = new Intent(this, ChangeUserInfoActivity.class);
			hosipitalIntent.putExtra("code",3);
			hosipitalIntent.putExtra("title",getString(R.string.title_hosipital));
			if(!TextUtils.isEmpty(doctor.hospital))
				hosipitalIntent.putExtra("content", doctor.hospital);
			startActivityForResult(hosipitalIntent, CHANGE_HOSIPITAL);
			break;
		case R.id.keshi_layout:
			Intent keshiIntent = new Intent(this, ChangeUserInfoActivity.class);
			keshiIntent.putExtra("code",4);
			keshiIntent.putExtra("title",getString(R.string.title_keshi));
			if(!TextUtils.isEmpty(doctor.department))
				keshiIntent.putExtra("content", doctor.department);
			startActivityForResult(keshiIntent, CHANGE_KESHI);
			break;
		case R.id.zhicheng_layout:
			Intent zhichengIntent = new Intent(this, ChangeUserInfoActivity.class);
			zhichengIntent.putExtra("code",5);
			zhichengIntent.putExtra("title",getString(R.string.title_zhicheng));
			if(!TextUtils.isEmpty(doctor.title))
				zhichengIntent.putExtra("content", doctor.title);
			startActivityForResult(zhichengIntent, CHANGE_ZHICHENG);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case CHANGE_HOSIPITAL:
				doctor.hospital = data.getStringExtra("content");
				hosipitalTv.setText(doctor.hospital);
				break;
			case CHANGE_KESHI:
				doctor.department = data.getStringExtra("content");
				keshiTv.setText(doctor.department);
				break;
			case CHANGE_ZHICHENG:
				doctor.title = data.getStringExtra("content");
				zhichengTv.setText(doctor.title);
				break;
			case CHANGE_PROVINCE:	
				// Choosing a province stores the "province" extra in provinceId, takes its
				// position (0 if missing) and clears the city, since the old city may not belong
				// to it; save then refuses until a city is picked again.
				doctor.provinceId = data.getStringExtra("province");
				pro_id = data.getIntExtra("position", 0);
				provinceTv.setText(doctor.provinceId);
				doctor.cityId = "";
				cityTv.setText("未填写");
				break;
			case CHANGE_CITY:
				doctor.cityId = data.getStringExtra("city");
				cityTv.setText(doctor.cityId);
				break;
			default:
				break;
			}
		}
	}
	
	private View.OnClickListener rightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The checks stop at the first empty field, so only one toast is shown per press.
			if(TextUtils.isEmpty(doctor.provinceId)){
				showToast("省份不能为空");
			}else if(TextUtils.isEmpty(doctor.cityId)){
				showToast("城市不能为空");
			}else if(TextUtils.isEmpty(doctor.hospital)){
				showToast("医院不能为空");
			}else if(TextUtils.isEmpty(doctor.department)){
				showToast("科室不能为空");
			}else if(TextUtils.isEmpty(doctor.title)){
				showToast("职称不能为空");
			}else{
				if(!TextUtils.isEmpty(from) && from.equals("MeFragment")){
					// On this path the listener itself neither dismisses the progress dialog nor
					// finishes the screen.
					showProgressDialog();
					CommonUtil.getInstance().saveDoctorInfo(AddWorkExperienceActivity.this, doctor);
				}else{
					// Otherwise the caller receives the five values under these keys together with
					// RESULT_OK.
					Intent intent = new Intent();
					intent.putExtra("provinceId", doctor.provinceId);
					intent.putExtra("cityId", doctor.cityId);
					intent.putExtra("hospital", doctor.hospital);
					intent.putExtra("department", doctor.department);
					intent.putExtra("title", doctor.title);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	};
}
