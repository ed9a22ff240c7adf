/*
 * Builds the doctor's home page from two lists: a fixed menu of six tools built from parallel
 * arrays, and the owners in the application's unread list. A tap on a tool starts the screen at
 * the same index in SCREENS. A tap on an owner finds that owner in the cached owner list by wxId
 * and opens the chat screen with that index. The unread list is bound again in onResume, so the
 * page is current each time it comes back.
 */
package com.velvivik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.activity.CreateDateActivity;
import com.velvivik.activity.CreateDongTaiActivity;
import com.velvivik.activity.PatientChatMainActivity;
import com.velvivik.activity.PrivacyAssistantActivity;
import com.velvivik.activity.SendMessageToAllActivity;
import com.velvivik.activity.SuiFangActivity;
import com.velvivik.activity.TelPetsMasterActivity;
import com.velvivik.adapter.DongTaiListAdapter;
import com.velvivik.adapter.XiaoNuanMessageListAdapter;
import com.velvivik.bean.OwnerModel;
import com.velvivik.bean.XiaoNuanListItem;
import com.velvivik.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小暖, the doctor's home: one row for each tool, then the owners waiting with new messages.
 */
public class XiaoNuanFragment extends BaseFragment {

    /**
     * ICONS, TITLES, CONTENTS and SCREENS are read by the same index, so all four must keep the
     * same length and order; the build loop counts TITLES only.
     */
    private static final int[] ICONS = {R.drawable.xiaonuan_date, R.drawable.xiaonuan_suifang,
            R.drawable.xiaonuan_dongtai, R.drawable.xiaonuan_tel, R.drawable.xiaonuan_message,
            R.drawable.xiaonuan_privacy};
    private static final String[] TITLES = {"日程管理", "随访模板", "发布动态", "电话宠主", "群发消息", "隐私助手"};
    private static final String[] CONTENTS = {"查看和添加您的日程", "管理您的随访模板", "向宠物主人发布动态",
            "免费拨打宠物主人的电话", "给所有宠物主人发送消息", "保护您的电话号码"};
    private static final Class<?>[] SCREENS = {CreateDateActivity.class, SuiFangActivity.class,
            CreateDongTaiActivity.class, TelPetsMasterActivity.class, SendMessageToAllActivity.class,
            PrivacyAssistantActivity.class};

    private ListView messageListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_xiaonuan, container, false);
        initTitleBar(v, "小暖", null, null, 0, null, 0, null);
        List<XiaoNuanListItem> items = new ArrayList<XiaoNuanListItem>();
        for (int i = 0; i < TITLES.length; i++) {
            XiaoNuanListItem item = new XiaoNuanListItem();
            item.itemIcon = ICONS[i];
            item.itemTitle = TITLES[i];
            item.itemContent = CONTENTS[i];
            items.add(item);
        }
        ListView itemListView = (ListView) v.findViewById(R.id.xiaonuan_list);
        itemListView.setAdapter(new DongTaiListAdapter(items, getActivity()));
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the menu row; for example, row 3, 电话宠主, starts
                // TelPetsMasterActivity.
                startActivity(new Intent(getActivity(), SCREENS[position]));
            }
        });
        messageListView = (ListView) v.findViewById(R.id.xiaonuan_message_list);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chat screen takes the owner's index in the stored list and removes the owner
                // from unreadOwnerList.
                OwnerModel owner = BaseApplication.getInstance().unreadOwnerList.get(position);
                // Matching is by wxId, so an owner missing from the cached list opens nothing;
                // owner.wxId must be non-null because equals is called on it.
                List<OwnerModel> list = SpUtil.getInstance().getOwnerListModel();
                for (int i = 0; i < list.size(); i++) {
                    // break stops at the first match, so if two cached owners share a wxId, the
                    // earlier one is opened.
                    if (owner.wxId.equals(list.get(i).wxId)) {
                        Intent intent = new Intent(getActivity(), PatientChatMainActivity.class);
                        intent.putExtra("position", i);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The new adapter wraps the application's own list, so changes made to it while this page
        // was hidden show on return; onCreateView must have run first, since it sets
        // messageListView.
        messageListView.setAdapter(new XiaoNuanMessageListAdapter(getActivity(),
                BaseApplication.getInstance().unreadOwnerList));
    }
}
