/*
 * Lists the phone's contacts under sticky headers, sorted by a per-contact key, so the doctor can
 * pick one and start a VoIP call to that number. onCreate creates the handler on the main thread,
 * sets up the list and the side-bar index, and calls loadData. loadData reads the contacts on a
 * background thread and then signals ContactsHandler, which sets the adapter and closes the
 * progress dialog. mPhoneContacts is written only by that thread and read by the side bar and item
 * clicks, so it stays null until loading finishes.
 */
package com.velvivik.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

import com.ly.library.stickyadpter.BaseStickyBean;
import com.ly.quickdev.library.view.MySideBar;
import com.velvivik.R;
import com.velvivik.adapter.PhoneContactsAdapter;
import com.velvivik.util.PinyinUtil;
import com.velvivik.util.SpUtil;
import com.velvivik.util.VoipUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AddPatientFromContactActivity extends BaseActivity {

    private StickyListHeadersListView mListView;
    private List<PhoneContacts> mPhoneContacts;
    private ContactsHandler mHandler;

    /**
     * 得到手机通讯录联系人信息
     **/
    private ArrayList<PhoneContacts> getPeopleInPhone() {
        // Queries every phone-number row with no projection or filter, so a contact with several
        // numbers yields one entry per number.
        ArrayList<PhoneContacts> list = new ArrayList<PhoneContacts>();
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);

        while (cursor.moveToNext()) {

            int indexPeopleName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int indexPhoneNum = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            String strPeopleName = cursor.getString(indexPeopleName);
            String strPhoneNum = cursor.getString(indexPhoneNum);
            PhoneContacts contact = new PhoneContacts();
            contact.setName(strPeopleName);
            contact.setPhone(strPhoneNum);
            list.add(contact);
        }
        if(!cursor.isClosed()){
            cursor.close();
        }
        // Sorting goes through compareTo, which also computes and caches each contact's sticky key
        // before the list reaches the adapter.
        Collections.sort(list);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpatient_from_contact);
        // Created on the main thread, so handleMessage, and with it refreshView, runs on the UI
        // thread even though the message comes from the loader thread.
        mHandler = new ContactsHandler(this);
        initViews();
        MySideBar mySideBar = findView(R.id.side);
        mySideBar.setOnTouchingLetterChangedListener(new com.ly.quickdev.library.view.MySideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Scrolls to the first contact whose whole sticky key equals the touched letter,
                // ignoring case. With no match, or before loading finishes, nothing moves.
                if (mPhoneContacts != null) {
                    for (int i = 0; i < mPhoneContacts.size(); i++) {
                        PhoneContacts p = mPhoneContacts.get(i);
                        if (s.equalsIgnoreCase(p.getStickyItem())) {
                            mListView.setSelection(i);
                            return;
                        }
                    }
                }
            }
        });
        loadData();
    }

    private void initViews() {
        initTitleBar(getString(R.string.title_add_patient_from_contact), defaultLeftClickListener, null,
                R.drawable.g_icon_back, getString(R.string.cancel), 0, null);

        mListView = findView(R.id.list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String phone = mPhoneContacts.get(position).phone;
                String regEx="[^0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(phone);
                // Every non-digit is removed before dialing, e.g. "+1 (555) 123-4567" becomes
                // "15551234567", so a leading plus sign is lost.
                phone = m.replaceAll("").trim();

                VoipUtil.startVoipCall(AddPatientFromContactActivity.this,phone,SpUtil.getInstance().getDoctorInfo());
            }
        });
    }

    protected void loadData() {
        showProgressDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                mPhoneContacts = getPeopleInPhone();
                // What is in the message does not matter; any message makes the handler rebuild
                // the list from mPhoneContacts.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void refreshView() {
        mListView.setAdapter(new PhoneContactsAdapter(this,mPhoneContacts));
        dismissDialog();
    }

    static class ContactsHandler extends Handler {
        /**
         * Holds the activity weakly so a pending message does not keep a finished activity alive;
         * once the activity is collected, the message is dropped.
         */
        WeakReference<Activity> mReference;

        public ContactsHandler(Activity activity) {
            this.mReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddPatientFromContactActivity activity = (AddPatientFromContactActivity) this.mReference.get();
            if (activity != null) {
                activity.refreshView();
            }
        }
    }

    public static class PhoneContacts implements Comparable<PhoneContacts>,BaseStickyBean {
        private String name;
        private String phone;
        private String sticky;

        @Override
        public String getStickyItem() {
            // Computed on first use and then cached. A null or empty name gets "-", which sorts
            // before any key that starts with a letter or digit, because '-' (45) is below '0'
            // (48) and 'A' (65).
            if(sticky == null){
                if (name != null && !name.isEmpty()) {
                    sticky = PinyinUtil.chineseStringToPinyinUnit(name);
                } else
                    sticky = "-";
            }
            return sticky;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        @Override
        public int compareTo(PhoneContacts another) {
            // Orders contacts only by sticky key, so contacts whose names give the same key
            // compare as equal.
            return getStickyItem().compareTo(another.getStickyItem());
        }

    }

}
