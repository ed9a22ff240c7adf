/*
 * Shows one pet's treatment records in a list, with a button to add a record and a long-press
 * delete. onCreate picks the pet and the logged-in doctor, and every onResume calls getData, which
 * fetches the records using the doctor id, the pet's owner id and the pet id. getData then fills
 * recordList and a new adapter, or shows the empty layout when there are no records. The
 * long-press delete callback reads and shrinks that same recordList and notifies the adapter, so
 * it relies on a fetch having already filled both.
 */
package com.velvivik.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.velvivik.R;
import com.velvivik.activity.AddZhenLiaoJiluActivity;
import com.velvivik.adapter.ZhenLiaoJiluAdapter;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.PetModel;
import com.velvivik.bean.RecordModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;

import java.lang.reflect.Type;
import java.util.List;

public class ZhenLiaoFragment extends BaseFragment implements AdapterView.OnItemLongClickListener{
	private ListView mListView;
	private Button addJilu;
	ZhenLiaoJiluAdapter adapter;
	List<RecordModel> recordList;
	private String from;
	private DoctorModel doctor;
	private PetModel mPet;
	private FrameLayout emptyLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getActivity().getIntent().getStringExtra("from");
		doctor = SpUtil.getInstance().getDoctorInfo();
		// "fromNewPet" means no pet exists yet, so a fresh PetModel is used; any other value
		// expects a serialized pet under the "pet" extra.
		if(from.equals("fromNewPet")){
			mPet = new PetModel();
		}else{
			mPet = (PetModel) getActivity().getIntent().getSerializableExtra("pet");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_zhenliaojilu,null);
		mListView = (ListView) v.findViewById(R.id.list3);
		addJilu = (Button)v.findViewById(R.id.addJilu);
		emptyLayout = (FrameLayout)v.findViewById(R.id.empty);
		mListView.setOnItemLongClickListener(this);
		// Clicks on the add button arrive at this fragment's onClick, which matches on the addJilu
		// id.
		addJilu.setOnClickListener(this);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetching on every resume refreshes the list after returning from
		// AddZhenLiaoJiluActivity, where a record may have been added.
		getData();
	}
	
	private void getData() {
		TFHttpClientImpl.getInstance().getPicture(doctor.id,mPet.ownerId,mPet.id,new TFRequestCallBack() {
			
			@Override
			public void onReceiveError(String msg, int errorCode) {
				if (getActivity() != null)
					showToast("数据获取失败");
			}		
			@Override
			public void onReceiveData(String content, String msg,int errorCode) {
				// Skips the view updates once the fragment is detached from its activity or has left it.
				if (!isDetached() && getActivity() != null) {
					Type type = new TypeToken<List<RecordModel>>() {}.getType();
					// The previous list is cleared before being replaced by the parsed one, so the
					// old adapter holds nothing stale.
					if(recordList != null){
						recordList.clear();
					}
					recordList = PersistenceUtil.jsonToList(content, type);
					// A null result from parsing and an empty array are treated the same: the
					// empty layout replaces the list.
					if(recordList == null||recordList.size()==0){
						emptyLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}else{
						emptyLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						// A new adapter is built on each successful fetch rather than updating the
						// old one in place.
						adapter = new ZhenLiaoJiluAdapter(getActivity(),recordList);
						mListView.setAdapter(adapter);	
					}
				}			
			}
			
		});
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addJilu:
			Intent intent = new Intent(getActivity(),AddZhenLiaoJiluActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("pet", mPet);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("操作");
        String[] items = new String[]{"删除"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	showProgressDialog();
                // position is captured at long-press time, so it indexes recordList as it was when
                // the dialog opened.
                TFHttpClientImpl.getInstance().deleteZhenliao(recordList.get(position).id, new TFRequestCallBack() {
					
					@Override
					public void onReceiveError(String msg, int errorCode) {
						dismissDialog();
						showToast("删除失败");
					}
					
					@Override
					public void onReceiveData(String content, String msg,
							int errorCode) {
						dismissDialog();
						// On success the row is removed locally instead of fetching the list
						// again.
						recordList.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
            }

        });
        builder.show();
		return false;
	}

}
