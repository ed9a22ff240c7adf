/*
 * Shows the stored doctor's pet owners in a ListView, first from locally cached data and then from
 * the server. onCreateView binds the list and title buttons, and onViewCreated calls loadData to
 * read the doctor and the cached owners from SpUtil and attach the footer and adapter. refreshData
 * then requests owners by doctor id, caching and showing them, or falling back to the cache on
 * error. A refresh runs on every resume after the first and on the left title button, which opens
 * a progress dialog that the refresh closes. Tapping a row opens the chat screen with that row's
 * position, which equals its ownerList index.
 */
package com.velvivik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvivik.R;
import com.velvivik.activity.AddLastActivity;
import com.velvivik.activity.AddPatientActivity;
import com.velvivik.activity.LetterSortActivity;
import com.velvivik.activity.PatientChatMainActivity;
import com.velvivik.activity.PatientRequestActivity;
import com.velvivik.activity.SearchActivity;
import com.velvivik.activity.SuiFangActivity;
import com.velvivik.adapter.AllPatientListAdapter;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.util.CommonUtil;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有患者
 */
public class AllPatientsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Set to false by the first onResume and never reset in this class, so every resume after that
     * one triggers refreshData.
     */
    boolean isFirst = true;
    private TextView suifangTv;
    private TextView letterSortTv;
    private FrameLayout searchLayout;
    private LinearLayout patientRequestLayout;
    private ListView mListView;
    private TextView countTv;
    /**
     * Rows currently shown; onItemClick indexes it by list position, so it is replaced together
     * with the adapter on every reload and is non-null after loadData.
     */
    private List<OwnerModel> ownerList;
    private TextView addLastTv;
    private LinearLayout common_activity_title_Right_linLayout;
    private LinearLayout common_activity_title_left_linLayout;
    /**
     * Read once in loadData; refreshData uses its id for every request, so loadData must run
     * before any refresh.
     */
    DoctorModel doctor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to container
        // itself; attaching it here as well would add it twice.
        View v = inflater.inflate(R.layout.fragment_all_patient, container, false);
        mListView = (ListView) v.findViewById(R.id.patient_list);
        common_activity_title_Right_linLayout = (LinearLayout) v.findViewById(R.id.common_activity_title_Right_linLayout);
        common_activity_title_Right_linLayout.setOnClickListener(rightButtonClickListener);

        common_activity_title_left_linLayout = (LinearLayout) v.findViewById(R.id.common_activity_title_left_linLayout);
        // The left title button goes to this fragment's onClick, which shows a progress dialog and
        // runs a refresh.
        common_activity_title_left_linLayout.setOnClickListener(this);


        return v;
    }

    /**
     * Opens the add-patient screen from the title bar's right button.
     */
    private View.OnClickListener rightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), AddPatientActivity.class));
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadData needs mListView, found in onCreateView, and a non-null getActivity(), both
        // available by this point.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes right after onViewCreated, whose loadData already showed the
        // cached list, so only later resumes, such as returning from an activity this fragment
        // started, fetch fresh data.
        if (!isFirst) {
            refreshData();
        } else {
            isFirst = false;
        }
    }

    /**
     * Fetches the doctor's owner list from the server and rebuilds the adapter, or shows the
     * cached list when the request fails; every branch calls dismissDialog, which pairs it with
     * showProgressDialog in onClick.
     */
    private void refreshData() {
        // An empty doctor id skips the request, leaving the list and count as they were and
        // closing the progress dialog.
        if (!TextUtils.isEmpty(doctor.id)) {
            TFHttpClientImpl.getInstance().getOwnerList(doctor.id, new TFRequestCallBack() {
                @Override
                public void onReceiveData(String data, String msg, int errorCode) {
                    // Skips all view work once the fragment is detached or has no activity, since
                    // the new adapter needs a Context and the views may no longer be on screen.
                    if (!isDetached() && getActivity() != null) {
                        dismissDialog();
                        // The anonymous TypeToken subclass keeps the generic List<OwnerModel> type
                        // that Gson needs; a plain List.class would lose the element type to
                        // erasure.
                        Type type = new TypeToken<List<OwnerModel>>() {

                        }.getType();
                        ownerList = PersistenceUtil.jsonToList(data, type);
                        // The parsed list is saved before null is swapped for an empty list, so
                        // the cache holds exactly what was parsed, in the same order as ownerList
                        // whenever the server returned entries.
                        SpUtil.getInstance().setOwnerListModel(ownerList);
                        // A null or empty result becomes a fresh empty list, so the adapter, the
                        // count text and the size check in onItemClick never see null.
                        if (ownerList == null || ownerList.size() == 0) {
                            ownerList = new ArrayList<OwnerModel>();
                        }
                        // A new adapter is built instead of updating the old one, so the list
                        // always shows the same ownerList instance that onItemClick indexes.
                        mListView.setAdapter(new AllPatientListAdapter(getActivity(), ownerList));
                        // Runs only after a successful fetch, not on the cache fallback in
                        // onReceiveError.
                        CommonUtil.getInstance().setRongIMUserPhoto(ownerList);
                        // The label embeds ownerList.size(), e.g. 3 for three owners, and is
                        // rebuilt on every reload because the list object is replaced.
                        countTv.setText("共" + ownerList.size() + "位宠物主人");
                    }
                }

                @Override
                public void onReceiveError(String msg, int errorCode) {
                    // This branch checks that the activity exists and is not finishing, not
                    // isDetached as onReceiveData does.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        dismissDialog();
                        // A failed request shows the list that the last successful fetch stored,
                        // instead of clearing the screen.
                        ownerList = SpUtil.getInstance().getOwnerListModel();
                        if (ownerList == null || ownerList.size() == 0) {
                            ownerList = new ArrayList<OwnerModel>();
                        }
                        mListView.setAdapter(new AllPatientListAdapter(getActivity(), ownerList));
                        countTv.setText("共" + ownerList.size() + "位宠物主人");
                    }
                }
            });
        } else {
            dismissDialog();
        }
    }


    public void loadData() {

        // Showing the cached list at once fills the screen before any request is made, since the
        // first onResume does not refresh.
        doctor = SpUtil.getInstance().getDoctorInfo();
        ownerList = SpUtil.getInstance().getOwnerListModel();
        if (ownerList == null || ownerList.size() == 0) {
            ownerList = new ArrayList<OwnerModel>();
        }

        // The header is inflated with the ListView as parent only for layout params, then hidden
        // and not added to the list, so it takes no list position; that keeps row positions equal
        // to ownerList indexes.
        View mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.list_header_patient, mListView, false);
        mHeaderView.setVisibility(View.GONE);
        View mFooterView = getActivity().getLayoutInflater().inflate(R.layout.list_footer_message, mListView, false);
        countTv = (TextView) mFooterView.findViewById(R.id.count);
        countTv.setText("共" + ownerList.size() + "位宠物主人");
        // The count label starts hidden; refreshData later updates its text but does not change
        // its visibility.
        countTv.setVisibility(View.GONE);
        // The footer is added before setAdapter, which Android releases before KitKat require;
        // later setAdapter calls in refreshData keep it, because ListView wraps each new adapter
        // with its registered footers.
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(new AllPatientListAdapter(getActivity(), ownerList));
        mListView.setOnItemClickListener(this);

        // These lookups must run after mHeaderView is inflated, and each id must exist in
        // list_header_patient, or findViewById returns null and setOnClickListener throws.
        suifangTv = (TextView) mHeaderView.findViewById(R.id.suifang_tv);
        addLastTv = (TextView) mHeaderView.findViewById(R.id.add_last);
        letterSortTv = (TextView) mHeaderView.findViewById(R.id.letter_sort);
        searchLayout = (FrameLayout) mHeaderView.findViewById(R.id.search_layout);
        patientRequestLayout = (LinearLayout) mHeaderView.findViewById(R.id.patient_request_layout);
        suifangTv.setOnClickListener(this);
        addLastTv.setOnClickListener(this);
        letterSortTv.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        patientRequestLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // An id that none of the cases lists falls through without action once BaseFragment's
        // onClick has run.
        switch (v.getId()) {
            case R.id.common_activity_title_left_linLayout:
                // Either refresh callback dismisses this dialog once the request ends (refreshData
                // itself when no request is sent).
                showProgressDialog();
                refreshData();
                break;
            case R.id.common_activity_title_Right_linLayout:
                startActivity(new Intent(getActivity(), AddPatientActivity.class));
                break;
            case R.id.search_layout://搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.suifang_tv://随访
                startActivity(new Intent(getActivity(), SuiFangActivity.class));
                break;
            case R.id.add_last://新增病历
                startActivity(new Intent(getActivity(), AddLastActivity.class));
                break;
            case R.id.letter_sort://首字母排序
                startActivity(new Intent(getActivity(), LetterSortActivity.class));
                break;
            case R.id.patient_request_layout://患者请求服务
                startActivity(new Intent(getActivity(), PatientRequestActivity.class));
                break;

        }
    }

    /**
     * Opens the chat screen for a tapped owner by passing only the row position, not the
     * OwnerModel itself.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // PS：此处逻辑需注意跟ownerList的对应
        if (position < ownerList.size()) {
            // No header is added, so a data row's position equals its ownerList index; the
            // footer's position is ownerList.size() and opens nothing. The
            // receiving activity reads it under the key "position".
            Intent intent = new Intent(getActivity(),
                    PatientChatMainActivity.class);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }
}
