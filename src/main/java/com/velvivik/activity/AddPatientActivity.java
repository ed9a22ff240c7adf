/*
 * Lets a doctor add a patient either by showing a WeChat QR code or by dialing a number on an
 * in-page keypad, and swaps between the two panels when a toggle view is tapped. onCreate builds
 * the views and picks the starting panel from the boolean "from" extra. setData then fills the
 * doctor's avatar, name and hospital from SpUtil and requests the QR ticket over HTTP. The keypad
 * is a 12-cell GridView labelled from CHARS by position: digit cells append to mTextViewDialPad,
 * cell 11 starts a VoIP call with the typed number, and cell 9 opens
 * AddPatientFromContactActivity.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.velvivik.R;
import com.velvivik.bean.DoctorModel;
import com.velvivik.imagedownload.AutoloadImageView;
import com.velvivik.imagedownload.CircleImageView;
import com.velvivik.net.TFHttpClient;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.util.SpUtil;
import com.velvivik.util.VoipUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AddPatientActivity extends BaseActivity {
    /**
     * Keypad labels keyed by grid position. GridAdapter.getView reads them to draw the cells and
     * the item click handler reads them to append digits; positions 9 and 11 have labels but are
     * handled as actions and never appended.
     */
    public static final SparseArray<String> CHARS = new SparseArray<String>();
    private GridView mDialPadGridView;
    private TextView mTextViewDialPad;
    CircleImageView userPhotoImg;

    TextView userNameTv;

    TextView nickNameTv;

    private AutoloadImageView erweiImg;
    /**
     * Profile cached by setData from SpUtil; when it is null the avatar, name and hospital views
     * keep their layout defaults.
     */
    private DoctorModel doctor;

    static {
        CHARS.put(0, "1");
        CHARS.put(1, "2");
        CHARS.put(3, "4");
        CHARS.put(2, "3");
        CHARS.put(4, "5");
        CHARS.put(5, "6");
        CHARS.put(6, "7");
        CHARS.put(7, "8");
        CHARS.put(8, "9");
        CHARS.put(9,"通讯录");
        CHARS.put(10, "0");
        CHARS.put(11, "确定");
    }

    // 当前Patient 是否显示二维码或拨号盘布局 默认为二维码
    boolean weChatOrDial = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient);
        initViews();
        setData();
    }

    private void initViews() {
        initTitleBar(getString(R.string.warm_welcome_add_patient_wx_scan_title), defaultLeftClickListener, null,
                R.drawable.g_icon_back, getString(R.string.go_back), 0, null);
        mDialPadGridView = findView(R.id.gridview);
        mDialPadGridView.setAdapter(new GridAdapter());
        mDialPadView = findView(R.id.dial_area);
        mWechatView = findView(R.id.wechat_area);

        mDialPadDownView = findView(R.id.dial_area_down);
        mWechatDownView = findView(R.id.wechat_area_down);
        mTextViewDialPad = findView(R.id.tv_dial_pad);

        userPhotoImg = (CircleImageView) findViewById(R.id.user_photo);
        userNameTv = (TextView) findViewById(R.id.user_nick_name);
        nickNameTv = (TextView) findViewById(R.id.nick_name);
        erweiImg = (AutoloadImageView) findViewById(R.id.erwei_img);

        mDialPadView.setOnClickListener(this);
        mWechatView.setOnClickListener(this);
        mDialPadDownView.setOnClickListener(this);
        mWechatDownView.setOnClickListener(this);

        mDialPadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 9 and 11 are caught first, so only positions 0 to 8 and 10 reach
                // default and append their digit.
                switch (position) {
                    case 11:
                        String str = mTextViewDialPad.getText().toString();
                        // Pressing the call cell with nothing typed shows a toast and starts no
                        // call.
                        if (str == null || str.isEmpty()) {
                            showToast("请输入号码");
                            return;
                        }
                        VoipUtil.startVoipCall(AddPatientActivity.this, mTextViewDialPad.getText().toString(),
                                SpUtil.getInstance().getDoctorInfo());
                        break;
                    case 9:
                        startActivity(new Intent(getActivity(),AddPatientFromContactActivity.class));
                        break;
                    default:
                        mTextViewDialPad.append(CHARS.get(position));
                        break;
                }
            }
        });

        if (SpUtil.getInstance().getDoctorInfo().username != null) {
            userNameTv.setText(SpUtil.getInstance().getDoctorInfo().username);
        }
        // A missing "from" extra defaults to true, so the QR panel is shown unless the caller
        // passes false explicitly.
        weChatOrDial = getIntent().getBooleanExtra("from", true);
        showWhichLayout(weChatOrDial);
    }

    /**
     * true 显示二维码 false 显示拨号
     */
    private void showWhichLayout(boolean weChatOrDial) {
        // Each panel is paired with the opposite toggle view: while the QR panel shows, the
        // dial-pad toggle is visible, and the reverse, so the visible toggle always leads to the
        // hidden panel.
        if (weChatOrDial) {
            mDialPadView.setVisibility(View.GONE);
            mWechatView.setVisibility(View.VISIBLE);

            mWechatDownView.setVisibility(View.GONE);
            mDialPadDownView.setVisibility(View.VISIBLE);
        } else {

            mWechatView.setVisibility(View.GONE);
            mDialPadView.setVisibility(View.VISIBLE);

            mWechatDownView.setVisibility(View.VISIBLE);
            mDialPadDownView.setVisibility(View.GONE);
        }
    }

    private void setData() {
        doctor = SpUtil.getInstance().getDoctorInfo();
        if (doctor != null) {
            if (!TextUtils.isEmpty(doctor.avatar)) {
                userPhotoImg.loadImage(doctor.avatar, R.drawable.default_head);
            }
            if (!TextUtils.isEmpty(doctor.username)) {
                userNameTv.setText(doctor.username);
            }
            if (!TextUtils.isEmpty(doctor.hospital)) {
                nickNameTv.setText(doctor.hospital);
            }
        }
        // 加载二维码
        showProgressDialog();
        // The progress dialog shown just above is dismissed in both onSuccess and onFailure.
        TFHttpClientImpl.getInstance().getErWeiCodePicture(this, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dismissDialog();
                try {
                    JSONObject json = new JSONObject(response.result);
                    // The ticket is URL-encoded because it is sent as a query parameter of the
                    // showqrcode URL. Invalid JSON or a missing "ticket" key throws into the
                    // catch, so the QR image is not loaded at all.
                    String ticketUrl = URLEncoder.encode(json.getString("ticket"), "utf-8");
                    erweiImg.loadImage(TFHttpClient.WECHAT_MP_SERVER + "/cgi-bin/showqrcode?ticket=" + ticketUrl,
                            R.drawable.icon_erweicode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissDialog();
            }
        });

    }

    /**
     * Drops the last character of the typed number, e.g. "1380" becomes "138"; an empty field is
     * left as it is.
     */
    public void deleteChar(View v) {
        String text = mTextViewDialPad.getText().toString();
        if (text != null && !text.isEmpty()) {
            text = text.subSequence(0, text.length() - 1).toString();
            mTextViewDialPad.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the two toggle views switch panels here. Clicks on the panels themselves, also
        // registered in initViews, just pass through super.onClick.
        switch (v.getId()) {
            case R.id.dial_area_down:
            case R.id.wechat_area_down:
                switchView();
                break;
        }
    }

    private View mDialPadView;
    private View mWechatView;
    private View mDialPadDownView;
    private View mWechatDownView;

    private void switchView() {
        // The dial pad's current visibility sets the direction: a visible dial pad slides out to
        // the top while the QR panel slides in from the bottom, otherwise the QR panel slides out
        // to the bottom and the dial pad slides in from the top.
        if (mDialPadView.getVisibility() == View.VISIBLE) {
            mDialPadView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top));
            mWechatView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));

            mDialPadView.setVisibility(View.GONE);
            mWechatView.setVisibility(View.VISIBLE);

            mWechatDownView.setVisibility(View.GONE);
            mDialPadDownView.setVisibility(View.VISIBLE);
        } else {
            mWechatView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom));
            mDialPadView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top));

            mWechatView.setVisibility(View.GONE);
            mDialPadView.setVisibility(View.VISIBLE);

            mWechatDownView.setVisibility(View.VISIBLE);
            mDialPadDownView.setVisibility(View.GONE);
        }
    }

    public void addFromContact(View v) {
        startActivity(new Intent(this, AddPatientFromContactActivity.class));
    }

    /**
     * Fixed 12-cell adapter for the keypad; cells carry no item objects, and labels come straight
     * from CHARS.
     */
    class GridAdapter extends BaseAdapter {
        private int mHeight;

        public GridAdapter() {

        }

        @Override
        public int getCount() {
            // Twelve cells form four rows of three. getView divides by getCount() / 3 to get the
            // row count, so changing this count also changes every cell's height.
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.grid_item_dial_pad, parent, false);
            }
            int space = getResources().getDimensionPixelOffset(R.dimen.grid_space);
            // Splits the grid's current height over four rows after removing two outer margins and
            // three gaps between rows. For example, a 500px grid with 10px spacing gives (500 - 20
            // - 30) / 4 = 112px per cell. The height is recomputed from the grid's live height
            // each time a cell is bound.
            mHeight = (mDialPadGridView.getHeight() - (2 * space) - ((getCount() / 3 - 1) * space))
                    / (getCount() / 3);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    mHeight);
            convertView.setLayoutParams(layoutParams);
            TextView tv = ListBaseAdapter.ViewHolder.get(convertView, R.id.nums);
            convertView.setSoundEffectsEnabled(false);

            String s = CHARS.get(position);
            tv.setText(s);

            return convertView;
        }
    }
}
