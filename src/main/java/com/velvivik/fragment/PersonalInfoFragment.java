/*
 * Shows one pet owner's details, extra profile fields, pets and a treatment record list. On each
 * resume the owner is read from the stored owner list using the "position" argument. That owner's
 * id then drives a request whose response replaces the owner and the pet list shown. Extra fields
 * come from PersonalInfoFieldsManager: the dialog offers fields not yet added, and the chosen one
 * is kept in mCurrent until its value returns through onActivityResult under request code 300.
 */
package com.velvivik.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.ly.quickdev.library.utils.JsonUtils;
import com.velvivik.R;
import com.velvivik.activity.AddPersoanlInfoFieldActivity;
import com.velvivik.activity.AddPersonalInfoActivity;
import com.velvivik.activity.AddZhenLiaoJiluActivity;
import com.velvivik.activity.ChangeAddressActivity;
import com.velvivik.activity.PatientRecordActivity;
import com.velvivik.activity.PetInfoActivity;
import com.velvivik.adapter.PetsAdapter;
import com.velvivik.bean.OwnerModel;
import com.velvivik.bean.PersonalInfoFields;
import com.velvivik.bean.PetModel;
import com.velvivik.imagedownload.CircleImageView;
import com.velvivik.manager.PersonalInfoFieldsManager;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.SpUtil;

import java.util.List;

public class PersonalInfoFragment extends BaseFragment {
	private ListView mFieldsListView;
	private ListView mPetsListView;
	private ListView mListViewZhenLiao;
	private CircleImageView userPhotoImg;
	private TextView phoneTv;
	private TextView nameTv;
	/**
	 * Index of the shown owner in the stored owner list, taken from the "position" argument and
	 * forwarded to the editor activities.
	 */
	private int position;
	private TextView diag_time_tv;
	private PetsAdapter petAdapter;
	private LinearLayout addPetLayout;
	private RadioGroup mRg;
	/**
	 * Pets from the last successful response. It is null until then and is read by index in the
	 * pet row click handler.
	 */
	private List<PetModel> mPets;
	private List<OwnerModel> ownerList;
	private OwnerModel mOwner;
	/**
	 * Field picked in the add-field dialog, held until its value arrives in onActivityResult.
	 */
	private PersonalInfoFields mCurrent;
	PersonalInfoFieldsManager mPersonalInfoFieldsManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the activity as context. The manager supplies both the added fields shown in the
		// list and the unadded ones offered by the dialog.
		mPersonalInfoFieldsManager = PersonalInfoFieldsManager
				.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_info, container,
				false);
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		// These rows are routed to this fragment's onClick; passing this works because the base
		// class implements View.OnClickListener.
		view.findViewById(R.id.personal_info_area).setOnClickListener(this);
		view.findViewById(R.id.add_f).setOnClickListener(this);
		view.findViewById(R.id.phone_area).setOnClickListener(this);
		view.findViewById(R.id.add_pet_layout).setOnClickListener(this);
		view.findViewById(R.id.addJilu).setOnClickListener(this);

		userPhotoImg = (CircleImageView) view.findViewById(R.id.user_photo_img);
		phoneTv = (TextView) view.findViewById(R.id.phone);
		nameTv = (TextView) view.findViewById(R.id.name_tv);
		diag_time_tv = (TextView) view.findViewById(R.id.diag_time_tv);
		mFieldsListView = (ListView) view.findViewById(R.id.list1);
		mFieldsListView.setAdapter(new FiledsAdapter(getActivity(), mPersonalInfoFieldsManager.getAddedFields()));
		mPetsListView = (ListView) view.findViewById(R.id.list2);
		mListViewZhenLiao = (ListView) view.findViewById(R.id.list3);
		// The treatment list shows the empty view whenever it has no items.
		mListViewZhenLiao.setEmptyView(view.findViewById(R.id.empty));
		mPetsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("from", "fromUpdatePet");
                intent.setClass(getActivity(), PetInfoActivity.class);
                Bundle bundle = new Bundle();
                // The row position indexes mPets directly, which matches because the pet adapter
                // is built from that same list.
                bundle.putSerializable("pet", mPets.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
				}
			});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped while the activity is finishing. The owner must load first, because loadPetInfo
		// reads mOwner.id.
		if (!getActivity().isFinishing()) {
			loadOwnerInfo();
			loadPetInfo();
		}
	}

    private void loadOwnerInfo(){
        ownerList= SpUtil.getInstance().getOwnerListModel();
		// The argument is stored as a Serializable and cast to Integer, then used to index
		// ownerList. For example, position 2 selects the third stored owner.
		position = (Integer) getArguments().getSerializable("position");

        mOwner = ownerList.get(position);
        userPhotoImg.loadImage(mOwner.avatar, R.drawable.default_head);
        if (!TextUtils.isEmpty(mOwner.cellphone))
            phoneTv.setText(mOwner.cellphone);
        if (!TextUtils.isEmpty(mOwner.name))
            nameTv.setText(mOwner.name);
        // The contact number view is made visible only here. When the number is empty, the view
        // keeps whatever visibility it already had.
        if (!TextUtils.isEmpty(mOwner.contact_number)) {
            diag_time_tv.setVisibility(View.VISIBLE);
            diag_time_tv.setText(mOwner.contact_number);
        }
    }

	private void loadPetInfo(){
        TFHttpClientImpl.getInstance().getOwnerPetInfo(mOwner.id,
            new TFRequestCallBack() {
                @Override
                public void onReceiveData(String json, String msg, int status) {
                    // The response can arrive after the fragment has left its activity. Returning
                    // here avoids touching views or building an adapter without a context.
                    if (isDetached() || getActivity() == null)
                        return;
                    OwnerAndPets ownerAndPets = JsonUtils.parse(json,
                            OwnerAndPets.class);
                    // Empties the old list before the field is pointed at the new one from the
                    // response.
                    if (mPets != null && !mPets.isEmpty())
                        mPets.clear();
                    // The owner from the response replaces the one read from storage, so later
                    // clicks use the response's owner id and customer id.
                    mOwner = ownerAndPets.getOwner();
                    mPets = ownerAndPets.getPets();
                    mPetsListView.setAdapter(new PetsAdapter(getActivity(), mPets));
                }

                @Override
                public void onReceiveError(String error, int status) {
                    // Errors are shown only while the fragment still has an activity.
                    if (getActivity() != null)
                        showToast(error);
                }
            });
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.personal_info_area:
			Intent intent=new Intent(getActivity(),AddPersonalInfoActivity.class);
			intent.putExtra("position", position);
			startActivity(intent);
			break;
		case R.id.phone_area:
			Intent phoneIntent=new Intent(getActivity(),ChangeAddressActivity.class);
			phoneIntent.putExtra("position", position);
			startActivity(phoneIntent);
			break;
		case R.id.add_f:
			showAddFieldDialog();
			break;
		case R.id.add_pet_layout:
			Intent addPetIntent = new Intent(getActivity(),
					PatientRecordActivity.class);
			addPetIntent.putExtra("from", "fromNewPet");
			// The extras are set before the checks, but the intent is started only when both
			// checks pass.
			addPetIntent.putExtra("ownerId", mOwner.id);
			addPetIntent.putExtra("customerId", mOwner.customerid);
			Log.i("TAG", "cellphone:"+mOwner.cellphone);
            // An owner without a phone number cannot add a pet; a toast says no phone number is
            // set.
            if (TextUtils.isEmpty(mOwner.cellphone)) {
                showToast("您还未设置手机号码");
                return;
            }

			Log.i("TAG", "customerid:"+mOwner.customerid);
			// The customer id is a string parsed as an int. For example, "15" lets the screen
			// open, while "0" or "-1" shows a toast saying the phone number is not linked.
			if (Integer.parseInt(mOwner.customerid)<=0){
				showToast("您设置的手机号码并未关联");
				return;
			}
			startActivity(addPetIntent);
			break;
		case R.id.addJilu:
			startActivity(new Intent(getActivity(), AddZhenLiaoJiluActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handled only for RESULT_OK, so a cancelled editor changes nothing and data
		// is not read.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 300) {
				String content = data.getStringExtra("content");
				// Saves the returned text into the field chosen in the dialog, then rebuilds the
				// adapter so the newly added field appears in the list.
				mPersonalInfoFieldsManager.setValue(mCurrent, content);
				mFieldsListView.setAdapter(new FiledsAdapter(getActivity(), mPersonalInfoFieldsManager.getAddedFields()));
			}
			if (requestCode==301){
				String phone=data.getStringExtra("content");
				// Request code 301 returns a new phone number. It updates both the shown text and
				// mOwner.cellphone, so the add-pet check sees the new number at once.
				setTextViewText(R.id.phone, phone);
				mOwner.cellphone=phone;
			}

		}
	}

	private void showAddFieldDialog() {
		// Only fields not yet added are offered. The list is final because the dialog's click
		// listener reads it by index.
		final List<PersonalInfoFields> list = PersonalInfoFieldsManager
				.getInstance(getActivity()).getUnAddedFields();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("添加其他信息");
		builder.setNegativeButton("取消", null);
		builder.setAdapter(new ListBaseAdapter<PersonalInfoFields>(
				getActivity(), list) {
			@Override
			public View initView(int position, View convertView,
					ViewGroup parent) {
				TextView tv;
				if (convertView == null) {
					// The root view of simple_list_item_1 is a TextView, which is why the row view
					// is cast straight to TextView.
					convertView = getInflater().inflate(
							android.R.layout.simple_list_item_1, parent, false);
				}
				tv = (TextView) convertView;
				tv.setText(getItem(position).getKey());
				return tv;
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's index into list. The started activity's result returns
				// to onActivityResult with request code 300.
				mCurrent = list.get(which);
				startActivityForResult(
						new Intent(getActivity(),
								AddPersoanlInfoFieldActivity.class).putExtra(
								"title", mCurrent.getKey()), 300);
			}
		});
		builder.show();
	}

	/**
	 * Binds each added profile field as a key and value row from list_item_personal_info_fields,
	 * reusing the row view whenever the list passes one back.
	 */
	static class FiledsAdapter extends ListBaseAdapter<PersonalInfoFields> {

		public FiledsAdapter(Context context, List<PersonalInfoFields> list) {
			super(context, list);
		}

		@Override
		public View initView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(
						R.layout.list_item_personal_info_fields, parent, false);
			}
			TextView key = ViewHolder.get(convertView, R.id.key);
			TextView value = ViewHolder.get(convertView, R.id.value);
			key.setText(getItem(position).getKey());
			value.setText(getItem(position).getValue());
			return convertView;
		}

	}

	/**
	 * Target type for JsonUtils.parse in loadPetInfo, holding the owner and that owner's pet list
	 * from the response.
	 */
	static class OwnerAndPets {
		private OwnerModel owner;
		private List<PetModel> pets;

		public List<PetModel> getPets() {
			return pets;
		}

		public void setPets(List<PetModel> pets) {
			this.pets = pets;
		}

		public OwnerModel getOwner() {
			return owner;
		}

		public void setOwner(OwnerModel owner) {
			this.owner = owner;
		}

	}

}
