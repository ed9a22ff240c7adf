/*
 * Hosts the signed-in app as a four-tab screen built by BaseFragmentTabActivity. The titles,
 * fragment classes and icons are parallel arrays read by tab index, so each needs four entries in
 * the same order. Creating it registers the activity with BaseApplication, starts VoipService and
 * runs the Umeng update check.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ly.quickdev.library.activity.BaseFragmentTabActivity;
import com.umeng.update.UmengUpdateAgent;
import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.fragment.AllPatientsFragment;
import com.velvivik.fragment.InfoFragment;
import com.velvivik.fragment.MeFragment;
import com.velvivik.fragment.XiaoNuanFragment;
import com.velvivik.service.VoipService;

public class MainActivity extends BaseFragmentTabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		findView(android.R.id.tabs).setBackgroundResource(R.color.warm_main_tabs);
		startService(new Intent(this,VoipService.class));
		UmengUpdateAgent.update(this);
	}
	
	@Override
	public String[] getTabTitles() {
		return new String[]{"小暖","宠主","讯息","我"};
	}

	@Override
	public Class<? extends Fragment>[] getFragments() {
		// Each class must sit at the same index as its title and icon, for example
		// AllPatientsFragment at index 1.
		return new Class[]{XiaoNuanFragment.class,AllPatientsFragment.class,InfoFragment.class,MeFragment.class};
	}

	@Override
	public Bundle getFragmentArguments(int index) {
		// No tab fragment receives arguments.
		return null;
	}
	
	@Override
	public View getIndicatorView(int index) {
		View v = super.getIndicatorView(index);
		TextView tv = (TextView) v.findViewById(R.id.title);
		// A color state list lets the title color follow the tab's state, such as selected or not.
		tv.setTextColor(getResources().getColorStateList(R.color.tab_text));
		return v;
	}
	
	@Override
	public int[] getTabIcons() {
		return new int[]{R.drawable.tab1,R.drawable.tab2,R.drawable.tab3,R.drawable.tab4 };
	}

}
