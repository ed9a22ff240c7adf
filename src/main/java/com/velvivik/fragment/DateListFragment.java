/*
 * Lists the current doctor's dates fetched from the server, with an empty-state panel, an add
 * button, long-press deletion and tap-to-open detail. A fetched list that is not empty is cached
 * through SpUtil. After a successful add, the list is reloaded from that cache, not the server. A
 * deletion first succeeds on the server, then hands the removed entry to
 * AlarmClockService.cancelSingle, rewrites the cache and refreshes the adapter.
 */
package com.velvivik.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.velvivik.R;
import com.velvivik.activity.AddDateActivity;
import com.velvivik.activity.DateItemActivity;
import com.velvivik.adapter.DateListAdapter;
import com.velvivik.bean.DateListModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.service.AlarmClockService;
import com.velvivik.util.PersistenceUtil;
import com.velvivik.util.SpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DateListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    ListView dateExpandListView;
    Button addDateBtn;
    /**
     * Backing list for the adapter. On reload the reference is replaced, so a new adapter is built
     * each time.
     */
    List<DateListModel> dateListModel;
    DateListAdapter adapter;
    LinearLayout noDateLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting with an empty list gives onActivityResult and deletion a non-null list even
        // before the first server reply.
        addData();
    }

    private void addData() {
        dateListModel = new ArrayList<DateListModel>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_date_list, container, false);
        dateExpandListView = (ListView) v.findViewById(R.id.date_expand_listview);
        noDateLayout = (LinearLayout) v.findViewById(R.id.no_date_layout);
        dateExpandListView.setOnItemClickListener(this);
        dateExpandListView.setOnItemLongClickListener(this);
        addDateBtn = (Button) v.findViewById(R.id.add_date_btn);
        // The fragment itself is the click listener; onClick below routes the add button by id.
        addDateBtn.setOnClickListener(this);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits for onActivityCreated so getActivity() is available for the dialog and the
        // adapter.
        setData();
    }


    private void setData() {
        showProgressDialog();
        // The doctor id is read from the SpUtil cache, so a doctor record must already be stored
        // when this fragment loads.
        String id = SpUtil.getInstance().getDoctorInfo().id;
        TFHttpClientImpl.getInstance().queryDateList(id, new TFRequestCallBack() {
            @Override
            public void onReceiveError(String msg, int errorCode) {
                dismissDialog();
                showToast("数据加载失败");
            }

            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                dismissDialog();
                Type type = new TypeToken<List<DateListModel>>() {
                }.getType();
                // The TypeToken gives Gson the full List<DateListModel> type. A null or empty
                // result is replaced by an empty list and switches to the empty panel, and no
                // adapter is set in that case.
                dateListModel = PersistenceUtil.jsonToList(data, type);

                if (dateListModel == null || dateListModel.size() == 0) {
                    dateListModel = new ArrayList<DateListModel>();
                    dateExpandListView.setVisibility(View.GONE);
                    noDateLayout.setVisibility(View.VISIBLE);
                } else {
                    // Only a list that is not empty is cached. List view visibility is not changed
                    // on this path.
                    SpUtil.getInstance().setDateListModel(dateListModel);
                    adapter = new DateListAdapter(dateListModel, getActivity());
                    dateExpandListView.setAdapter(adapter);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_date_btn:
                // Request code 3 ties this launch to the check in onActivityResult.
                startActivityForResult(new Intent(getActivity(), AddDateActivity.class), 3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                dateExpandListView.setVisibility(View.VISIBLE);
                noDateLayout.setVisibility(View.GONE);
                // The old list object is emptied before the reference is swapped to the cached
                // list. The views are forced back to the list state whatever the cached size is.
                dateListModel.clear();
                Log.i("TAG", "返回后一size:" + dateListModel.size());
                dateListModel = SpUtil.getInstance().getDateListModel();
                Log.i("TAG", "返回后二size:" + dateListModel.size());
                adapter = new DateListAdapter(dateListModel, getActivity());
                dateExpandListView.setAdapter(adapter);
            }
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("操作");
        // The menu has a single entry, so any pick (which is always 0) means delete.
        final String[] items = new String[]{"删除"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                // The position is captured when the long press happens. The entry is looked up at
                // that index only when the user chooses delete.
                TFHttpClientImpl.getInstance().deleteDate(dateListModel.get(position).id, new TFRequestCallBack() {
                    @Override
                    public void onReceiveError(String msg, int errorCode) {
                        dismissDialog();
                        showToast("删除失败");
                    }

                    @Override
                    public void onReceiveData(String data, String msg, int errorCode) {
                        dismissDialog();
                        // The removed entry goes to cancelSingle, then the shortened list is
                        // cached and the adapter redrawn. For example, deleting the only date
                        // leaves size 0, which hides the list and shows noDateLayout.
                        AlarmClockService.cancelSingle(getActivity(), dateListModel.remove(position));
                        SpUtil.getInstance().setDateListModel(dateListModel);
                        Log.i("TAG", "size:" + dateListModel.size());
                        adapter.notifyDataSetChanged();
                        if (dateListModel.size() == 0) {
                            dateExpandListView.setVisibility(View.GONE);
                            noDateLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        builder.show();
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DateItemActivity.class);
        // Only the row index is passed to the detail screen, not the model itself.
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
