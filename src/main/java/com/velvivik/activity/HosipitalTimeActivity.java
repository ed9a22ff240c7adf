/*
 * Lets the user pick consulting slots from 21 fixed day-and-period names. addData builds one
 * single-entry map per slot, all false, then marks the slots already in the cached doctor's
 * consultingTime. It hands that list to HospitalTimeListAdapter. The right title button calls
 * setHospitalTime, which reads the flags back in row order into a comma-separated consultingTime
 * on the same DoctorModel. That model is then passed to CommonUtil.saveDoctorInfo.
 */
package com.velvivik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.velvivik.R;
import com.velvivik.adapter.HospitalTimeListAdapter;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.HospitalTimeModel;
import com.velvivik.util.CommonUtil;
import com.velvivik.util.SpUtil;
import com.velvivik.widget.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HosipitalTimeActivity extends BaseActivity {
	
	CustomListView timeListView;
	/**
	 * One map per row, each holding a single slot name and its selected flag. The row index equals
	 * the slot's position in timeSlots.
	 */
	List<Map<String,Boolean>> list;
	List<String> hosList;
	List<String> hosList2;
	List<HospitalTimeModel> hospitalList;
	/**
	 * Cached profile. consultingTime is read in addData and rewritten in setHospitalTime.
	 */
	DoctorModel doctor;
	
	/**
	 * This order fixes both the row order of the list and the case order in setHospitalTime.
	 */
	String timeSlots = "周一上午,周一下午,周一晚上,周二上午,周二下午,周二晚上,周三上午,周三下午," +
			"周三晚上,周四上午,周四下午,周四晚上,周五上午,周五下午,周五晚上," +
			"周六上午,周六下午,周六晚上,周日上午,周日下午,周日晚上";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hosipital_time);
		
		initViews();
		
		addData();
		
	}

	

	private void initViews() {
		
		initTitleBar(getString(R.string.title_hosipital_time), defaultLeftClickListener, rightListener, 0, getString(R.string.cancel), 0, getString(R.string.finish));
		
		doctor = SpUtil.getInstance().getDoctorInfo();
		timeListView = (CustomListView) findViewById(R.id.time_list);
		
	}
	
	private void addData() {
		
		list = new ArrayList<Map<String,Boolean>>();
		// Splitting on commas gives 21 names, so rows 0 to 20.
		String [] slots = timeSlots.split(",");
		for(int i=0; i<slots.length; i++){
			
			Map<String,Boolean> map = new HashMap<String, Boolean>();
			map.put(slots[i], false);
			list.add(map);
		}
		
		// consultingTime holds the saved comma-separated slot names. For example, "周一上午,周三晚上"
		// marks rows 0 and 8. Names not found in timeSlots are ignored.
		if(!TextUtils.isEmpty(doctor.consultingTime)){
			
			//对原有数据进行解析
			String [] savedSlots = doctor.consultingTime.split(",");
			int size = list.size();
			for(int i=0; i<savedSlots.length; i++){
				String key = savedSlots[i];
				// Every row is scanned for each saved name, so a repeated name just sets the same
				// flag again.
				for(int j=0; j<size; j++){
					Map<String,Boolean> map = list.get(j);
					if(map.containsKey(key)){
						list.get(j).put(key, true);
					}
				}
				
			}	
		}
		
		// setHospitalTime later reads flags from this same list object.
		timeListView.setAdapter(new HospitalTimeListAdapter(HosipitalTimeActivity.this, list));
	}

	private View.OnClickListener rightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Log.i("msgTest", list+"");
			HosipitalTimeActivity.this.showProgressDialog();
			// Must run before saveDoctorInfo so the saved profile carries the rebuilt
			// consultingTime.
			setHospitalTime();
			Log.i("msgTest", doctor.consultingTime);
			CommonUtil.getInstance().saveDoctorInfo(HosipitalTimeActivity.this, doctor);
		}
	};
	
	/**
	 * Rebuilds consultingTime from the selected rows in fixed slot order. Each case looks up the
	 * name expected at that row index, so any change to the order of timeSlots must be matched here.
	 */
	private void setHospitalTime(){
		 // Example: with rows 3 and 20 selected, the builder ends as "周二上午,周日晚上," before the
		 // trailing comma is cut.
		 StringBuilder sb = new StringBuilder();
	        int j = list.size();
	        for (int i = 0; i < j; i++) {
	            Map<String, Boolean> map = list.get(i);
	            switch (i){
	                case 0:
	                    if (map.get("周一上午")) {
	                        sb.append("周一上午").append(",");
	                    }
	                    break;
	                case 1:
	                    if (map.get("周一下午")) {
	                        sb.append("周一下午").append(",");
	                    }
	                    break;
	                case 2:
	                    if (map.get("周一晚上")) {
	                        sb.append("周一晚上").append(",");
	                    }
	                    break;
	                case 3:
	                    if (map.get("周二上午")) {
	                        sb.append("周二上午").append(",");
	                    }
	                    break;
	                case 4:
	                    if (map.get("周二下午")) {
	                        sb.append("周二下午").append(",");
	                    }
	                    break;
	                case 5:
	                    if (map.get("周二晚上")) {
	                        sb.append("周二晚上").append(",");
	                    }
	                    break;
	                case 6:
	                    if (map.get("周三上午")) {
	                        sb.append("周三上午").append(",");
	                    }
	                    break;
	                case 7:
	                    if (map.get("周三下午")) {
	                        sb.append("周三下午").append(",");
	                    }
	                    break;
	                case 8:
	                    if (map.get("周三晚上")) {
	                        sb.append("周三晚上").append(",");
	                    }
	                    break;
	                case 9:
	                    if (map.get("周四上午")) {
	                        sb.append("周四上午").append(",");
	                    }
	                    break;
	                case 10:
	                    if (map.get("周四下午")) {
	                        sb.append("周四下午").append(",");
	                    }
	                    break;
	                case 11:
	                    if (map.get("周四晚上")) {
	                        sb.append("周四晚上").append(",");
	                    }
	                    break;
	                case 12:
	                    if (map.get("周五上午")) {
	                        sb.append("周五上午").append(",");
	                    }
	                    break;
	                case 13:
	                    if (map.get("周五下午")) {
	                        sb.append("周五下午").append(",");
	                    }
	                    break;
	                case 14:
	                    if (map.get("周五晚上")) {
	                        sb.append("周五晚上").append(",");
	                    }
	                    break;
	                case 15:
	                    if (map.get("周六上午")) {
	                        sb.append("周六上午").append(",");
	                    }
	                    break;
	                case 16:
	                    if (map.get("周六下午")) {
	                        sb.append("周六下午").append(",");
	                    }
	                    break;
	                case 17:
	                    if (map.get("周六晚上")) {
	                        sb.append("周六晚上").append(",");
	                    }
	                    break;
	                case 18:
	                    if (map.get("周日上午")) {
	                        sb.append("周日上午").append(",");
	                    }
	                    break;
	                case 19:
	                    if (map.get("周日下午")) {
	                        sb.append("周日下午").append(",");
	                    }
	                    break;
	                case 20:
	                    if (map.get("周日晚上")) {
	                        sb.append("周日晚上").append(",");
	                    }
	                    break;
	                // Rows past index 20 are never read.
	                default:
	                    break;
	
	
	            }
	        }
	        // Cuts the trailing comma. With nothing selected, consultingTime becomes an empty
	        // string, which addData treats as having no saved slots.
	        if(sb.length()>0){
                doctor.consultingTime = sb.substring(0,sb.length()-1);
	        }else{
	        	doctor.consultingTime = "";
	        }
	        
	}

}
