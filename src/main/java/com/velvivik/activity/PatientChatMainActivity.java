/*
 * Shows one pet owner's chat and personal info as two stacked fragments, switched by tapping the
 * two header areas. The owner is picked by the "position" extra from the list saved in SpUtil, and
 * the same index is passed on to PersonalInfoFragment. Opening the screen drops that owner from
 * BaseApplication's unread list by matching wxId. getItem creates each fragment once and caches it
 * in a field, and the show and hide transactions rely on initViews having set both fields. The
 * title bar offers back, a settings screen and a VoIP call to the owner's contact number.
 */
package com.velvivik.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.bean.OwnerModel;
import com.velvivik.fragment.PersonalInfoFragment;
import com.velvivik.util.SpUtil;
import com.velvivik.util.VoipUtil;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class PatientChatMainActivity extends BaseActivity {
	private LinearLayout leftLayout;
	private TextView middleTv;
	private ImageView phoneImg;
	private ImageView settingImg;
	private FrameLayout personLayout;
	private FrameLayout chatLayout;
	public OwnerModel owner;
	/**
	 * Index into the saved owner list, default 0; it has to lie within that list both here and
	 * when onStart reads the list again.
	 */
	int position;
	ConversationFragment fragment;
	
	PersonalInfoFragment personFragment;
	private ImageView leftAnimationImg;
	private ImageView rightAnimationImg;
	private ViewGroup mAnimationHolder;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_chat);
        position = getIntent().getIntExtra("position", 0);
        List<OwnerModel> list = SpUtil.getInstance().getOwnerListModel();
        owner = list.get(position);
        if(BaseApplication.getInstance().unreadOwnerList != null && BaseApplication.getInstance().unreadOwnerList.size() >0){
        	// The size is read once into j; the loop stops right after the first removal, so the
        	// shortened list is never indexed past its end.
        	for (int i = 0,j=BaseApplication.getInstance().unreadOwnerList.size(); i <j; i++) {
        		OwnerModel unreadOwner = BaseApplication.getInstance().unreadOwnerList.get(i);
        		// Matching is by wxId, and only the first entry with that id is removed on each
        		// opening.
        		if(unreadOwner.wxId.equals(owner.wxId)){
        			BaseApplication.getInstance().unreadOwnerList.remove(unreadOwner);
        			break;
        		}
			}
        }
        initViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		List<OwnerModel> list = SpUtil.getInstance().getOwnerListModel();
		// Reloads the owner at the same index on each start, so a name saved to the list while
		// this screen was hidden replaces the title; an empty name keeps the previous title.
		owner = list.get(position);
		if(!TextUtils.isEmpty(owner.name)){
			middleTv.setText(owner.name);
		}
	}
	
	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.common_activity_title_left_linLayout);
		middleTv = (TextView) findViewById(R.id.common_activity_title_middle_tv);
		phoneImg = (ImageView) findViewById(R.id.common_activity_title_right_iv);
		settingImg = (ImageView) findViewById(R.id.common_activity_title_right_img_2);
		personLayout = (FrameLayout) findViewById(R.id.person_layout);
		chatLayout = (FrameLayout) findViewById(R.id.chat_layout);
		leftAnimationImg = findView(R.id.anim_img_left);
		rightAnimationImg = findView(R.id.anim_img_right);
		mAnimationHolder = findView(R.id.animation_area);
		
		personLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		phoneImg.setOnClickListener(this);
		settingImg.setOnClickListener(this);
		
		
		// Both fragments go into the same container; the chat is then shown and the info hidden,
		// so the screen opens on the chat.
		getSupportFragmentManager().beginTransaction().add(R.id.content, getItem(0)).commit();
		getSupportFragmentManager().beginTransaction().add(R.id.content, getItem(1)).commit();
		getSupportFragmentManager().beginTransaction().show(fragment).commit();
		getSupportFragmentManager().beginTransaction().hide(personFragment).commit();
	    // Index 1 is the chat state, which moves the indicator to the right half.
	    animate(1);
	}
	
	private void animate(int index){
		// Half the holder's width: with a 720 pixel holder the right image shifts 360 pixels for
		// the chat state and returns to 0 for the info state.
		int left = mAnimationHolder.getWidth()/2;
		if(index == 0){
			leftAnimationImg.setVisibility(View.GONE);
			ViewHelper.setTranslationX(rightAnimationImg, 0);
		}else{
			ViewHelper.setTranslationX(rightAnimationImg, left);
		}
	}
	
	/**
	 * Returns the cached fragment for position 0 (info) or 1 (chat), creating it on first use, and
	 * null for any other position.
	 */
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			if(personFragment!=null){
				return personFragment;
			}else{
				personFragment = new PersonalInfoFragment();
				Bundle bundle = new Bundle();
				// Passes this activity's owner index, not the method parameter, which shadows it.
				bundle.putInt("position", PatientChatMainActivity.this.position);
				personFragment.setArguments(bundle);
			}
			return personFragment;
		case 1:
			if(fragment!=null){
				return fragment;
			}else{
				fragment = new ConversationFragment();
				String id=owner.wxId;
				System.out.println("PatientChatMainActivity.getItem()"+id);
				Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
				.appendQueryParameter("targetId", id).appendQueryParameter("title", "聊天").build();
				fragment.setUri(uri);
			}
			return fragment;
		default:
			return null;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_activity_title_left_linLayout:
			finish();
			break;
		case R.id.common_activity_title_right_img_2:
			startActivity(new Intent(PatientChatMainActivity.this, PatientSettingActivity.class));
			break;
		case R.id.common_activity_title_right_iv:
			// Without a contact number no call is started and the user is asked to set one.
			if(TextUtils.isEmpty(owner.contact_number)){
				showToast("当前患者还没有设置电话号码，请设置");
				return;
			}
			// The call gets the doctor info saved at login along with the owner's number.
			VoipUtil.startVoipCall(this, owner.contact_number, SpUtil.getInstance().getDoctorInfo());
			break;
		case R.id.person_layout:
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getActivity().getCurrentFocus();
			// hide the soft keyboard only when a view holds the focus
			if(view!=null){
				// Hiding the keyboard before the switch keeps it from staying open over the info
				// fragment.
				IBinder token = getActivity().getCurrentFocus().getWindowToken();
				if(imm!=null&&token!=null){
					imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			// Info is shown and chat hidden; both fragments stay added, so switching back reuses
			// the same conversation fragment.
			getSupportFragmentManager().beginTransaction().show(personFragment).commit();
			getSupportFragmentManager().beginTransaction().hide(fragment).commit();
			animate(0);
			break;
		case R.id.chat_layout:
			getSupportFragmentManager().beginTransaction().show(fragment).commit();
			getSupportFragmentManager().beginTransaction().hide(personFragment).commit();
			animate(1);
			break;
		}
	}

	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = new View(getActivity());
			container.addView(v);
			return v;
		}
	}



}
