/*
 * Shows the stored doctor profile and the entry points for editing it. onCreateView binds the
 * views and routes each clickable row to onClick, which starts the matching activity. onResume
 * rereads the doctor record from SpUtil and fills the views through setData, so changes saved in
 * those activities appear on return. Text views are written only for non-empty values, so a
 * missing value leaves the layout's text in place.
 */
package com.velvivik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivik.R;
import com.velvivik.activity.AddPatientActivity;
import com.velvivik.activity.AddWorkExperienceActivity;
import com.velvivik.activity.ChangeUserInfoActivity;
import com.velvivik.activity.EditPersonalInfoActivity;
import com.velvivik.activity.HosipitalTimeActivity;
import com.velvivik.activity.SettingsActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.imagedownload.CircleImageView;
import com.velvivik.util.CommonUtil;
import com.velvivik.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeFragment extends BaseFragment implements
		View.OnClickListener {
	private LinearLayout userInfoLayout;
	private RelativeLayout workLayout;
	private LinearLayout timeLayout;
	private LinearLayout introduceLayout;//个人简介
	private RelativeLayout rlReport;
	private RelativeLayout rlSetting;
	private RelativeLayout rlWorkInformation;
	private RelativeLayout rlPersonDescription;

	private TextView nickNameTv;// 昵称
	private TextView userNameTv;// 真实姓名
	private TextView hospitalTv;// 医院
	private TextView keshiTv;// 科室
	private TextView zhichengTv;// 职称
	private TextView hospitalTimeTv;// 出诊时间
	private TextView introduceTv;//个人简介
	private ImageView myQCode;
	private CircleImageView userPhotoImg;

	private List<Map<String, String>> timeList;
	/**
	 * Cached copy of the stored doctor record, refreshed on every onResume and read by onClick
	 * when opening the introduction editor. It is null when nothing is stored.
	 */
	private DoctorModel doctor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timeList=new ArrayList<Map<String, String>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_me, null);
		initTitleBar(view, "我", null, -1, null, false);
		userInfoLayout = (LinearLayout) view.findViewById(R.id.user_info_layout);
		workLayout = (RelativeLayout) view.findViewById(R.id.work_layout);
		timeLayout = (LinearLayout) view.findViewById(R.id.time_layout);
		introduceLayout = (LinearLayout) view.findViewById(R.id.introduce_layout);

		userPhotoImg = (CircleImageView) view.findViewById(R.id.user_photo);
		userNameTv = (TextView) view.findViewById(R.id.user_name_tv);
		nickNameTv = (TextView) view.findViewById(R.id.nick_name_tv);
		hospitalTv = (TextView) view.findViewById(R.id.hosipital_tv);
		keshiTv = (TextView) view.findViewById(R.id.keshi_tv);
		zhichengTv = (TextView) view.findViewById(R.id.zhicheng_tv);
		hospitalTimeTv = (TextView) view.findViewById(R.id.hosipital_time_tv);
		introduceTv = (TextView) view.findViewById(R.id.introduce_tv);

		userInfoLayout.setOnClickListener(this);
		workLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		introduceLayout.setOnClickListener(this);

		rlReport = (RelativeLayout) view.findViewById(R.id.id_for_my_report);
		rlReport.setOnClickListener(this);

		rlWorkInformation = (RelativeLayout) view.findViewById(R.id.id_for_my_work_information);
		rlWorkInformation.setOnClickListener(this);

		rlPersonDescription = (RelativeLayout) view.findViewById(R.id.id_for_my_information);
		rlPersonDescription.setOnClickListener(this);

		rlSetting = (RelativeLayout) view.findViewById(R.id.id_for_my_setting);
		rlSetting.setOnClickListener(this);
		myQCode = (ImageView) view.findViewById(R.id.id_for_my_qcode);
		myQCode.setOnClickListener(this);

		return view;
	}

	private View.OnClickListener rightsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(getActivity(), SettingsActivity.class));
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reread on each resume rather than once in onCreate, so values edited in the launched
		// activities are shown when the user returns.
		doctor = SpUtil.getInstance().getDoctorInfo();
		// With no stored doctor, the views keep their layout defaults.
		if (doctor!=null)
			setData();
	}

	/**
	 * Called only when doctor is non-null. Each field is written only when it has text, so an
	 * empty or null value never blanks a view that already shows something.
	 */
	private void setData() {
		if (!TextUtils.isEmpty(doctor.avatar))
			userPhotoImg.loadImage(doctor.avatar, R.drawable.default_head);
		if (!TextUtils.isEmpty(doctor.username))
			userNameTv.setText(doctor.username);
		if (!TextUtils.isEmpty(doctor.hospital))
		nickNameTv.setText(doctor.hospital);
		if (!TextUtils.isEmpty(doctor.hospital))
		hospitalTv.setText(doctor.hospital);
		if (!TextUtils.isEmpty(doctor.department))
		keshiTv.setText(doctor.department);
		if (!TextUtils.isEmpty(doctor.title))
		zhichengTv.setText(doctor.title);
		// The clinic time has three cases: null leaves the view untouched, an empty string shows a
		// placeholder saying no clinic time has been added, and any other value is shown as is.
		if (doctor.consultingTime!=null)
		if(doctor.consultingTime.equals(""))
			hospitalTimeTv.setText("尚未添加门诊时间");
		else
			hospitalTimeTv.setText(doctor.consultingTime);
		if (!TextUtils.isEmpty(doctor.introduction))
		introduceTv.setText(doctor.introduction);
	}

	@Override
	public void onClick(View v) {
		// Passes the click to the base class before handling this fragment's ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_info_layout:
			//个人信息修改
			startActivity(new Intent(getActivity(), EditPersonalInfoActivity.class));
			break;
		case R.id.id_for_my_qcode:
			Intent intent=new Intent(getActivity(),AddPatientActivity.class);
			startActivity(intent);
			break;
		case R.id.id_for_my_report:
			// Opens the shared web view activity with the report title and the numeric code 8 as
			// its arguments.
			CommonUtil.getInstance().startWebViewActivity(getActivity(),getString(R.string.title_of_report), 8);
			break;
		case R.id.id_for_my_work_information:
			Intent workIntent = new Intent(getActivity(),
					AddWorkExperienceActivity.class);
			// The "from" extra tells the started activity which screen opened it.
			workIntent.putExtra("from", "MeFragment");
			startActivity(workIntent);
			break;
		case R.id.id_for_my_information:
			Intent introduceIntent=new Intent(getActivity(), ChangeUserInfoActivity.class);
			introduceIntent.putExtra("from", "MeFragment");
			// The editor gets code 2 and a title. The current introduction is passed as "content"
			// only when one exists; otherwise that extra is absent.
			introduceIntent.putExtra("code", 2);
			introduceIntent.putExtra("title", getString(R.string.warm_tel_person_description_title));
			if (doctor != null && !TextUtils.isEmpty(doctor.introduction))
				introduceIntent.putExtra("content", doctor.introduction);
			startActivity(introduceIntent);
			break;
		case R.id.id_for_my_setting:
			startActivity(new Intent(getActivity(), SettingsActivity.class));
			break;
		case R.id.time_layout:
			startActivity(new Intent(getActivity(), HosipitalTimeActivity.class));
			break;
		default:
			break;
		}
	}
}
