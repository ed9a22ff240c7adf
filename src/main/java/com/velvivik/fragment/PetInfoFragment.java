/*
 * Edits one pet taken from the host activity's intent and sends the changed fields to the server.
 * Name and age are edited in ChangeUserInfoActivity, started with request codes 201 and 203, and
 * come back through onActivityResult; sex is picked in a dialog. Each edit changes mPet in memory
 * and updates its text view, and nothing is sent until savePetInfo is called.
 */
package com.velvivik.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvivik.R;
import com.velvivik.activity.ChangeUserInfoActivity;
import com.velvivik.activity.PetInfoActivity;
import com.velvivik.bean.PetModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;

/**
 * Page 0 (宠物信息) of PetInfoActivity: shows the activity's "pet" and edits its name, sex and age.
 * The title-bar save reaches savePet through PetInfoActivity.setListener.
 */
public class PetInfoFragment extends BaseFragment implements PetInfoActivity.SavePetInfoListener {

  private String sex;
  /**
   * Replaced in onCreate by the intent's "pet", so the host must supply that extra before
   * onViewCreated reads the fields.
   */
  private PetModel mPet = new PetModel();


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before onCreateView, so mPet is set by the time onViewCreated fills the views; the cast
    // below requires the host to be a PetInfoActivity.
    mPet = (PetModel) getActivity().getIntent().getSerializableExtra("pet");
    ((PetInfoActivity) getActivity()).setListener(this);
  }

  @Override
  public void savePetInfo() {
    savePet();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_first_record, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Every view in the layout that has an id, layouts and text views alike, gets this fragment as
    // its click listener, but onClick acts only on the three rows.
    setClickListeners(view);
    // The page sits under PetInfoActivity's own title bar.
    view.findViewById(R.id.record_title_bar).setVisibility(View.GONE);
    ((TextView) view.findViewById(R.id.name_tv)).setText(mPet.nickname);
    ((TextView) view.findViewById(R.id.sex_tv)).setText(mPet.gender);
    ((TextView) view.findViewById(R.id.age_tv)).setText(mPet.age);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.name_layout:
        // 201 is the request code matched in onActivityResult for the name; the current nickname
        // and a hint go to the edit screen.
        ChangeUserInfoActivity.startChangeUserInfoActivity(getActivity(), 201,
                "修改姓名", mPet.nickname, "请输入姓名");
        break;
      case R.id.sex_layout:
        changeSex();
        break;
      case R.id.age_layout:
        ChangeUserInfoActivity.startChangeUserInfoActivity(getActivity(), 203,
                "修改年龄", mPet.age, "请输入年龄");
        break;
    }
  }

  private void changeSex() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("选择性别");
    // which is the tapped index, 0 or 1, so sex[which] picks the matching label; this local array
    // hides the sex field.
    final String[] sex = new String[]{"男", "女"};
    builder.setItems(sex, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        mPet.gender = sex[which];
        setTextViewText(R.id.sex_tv, mPet.gender);
      }
    });
    builder.show();
  }

  public void savePet() {
    // Sends the whole mPet with every in-memory edit. Success does nothing visible, and an error
    // toast is shown only while the fragment is still attached.
    TFHttpClientImpl.getInstance().updatePetInfo(mPet, new TFRequestCallBack() {
      @Override
      public void onReceiveError(String msg, int errorCode) {
        if (getActivity() != null)
          showToast(msg);
      }

      @Override
      public void onReceiveData(String data, String msg, int errorCode) {
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results other than RESULT_OK, such as a back press, leave the pet unchanged; the new text is
    // read from the "content" extra.
    if (resultCode == Activity.RESULT_OK) {
      String content = data.getStringExtra("content");
      switch (requestCode) {
        case 201:
          mPet.nickname = content;
          setTextViewText(R.id.name_tv, mPet.nickname);
          break;
        case 203:
          mPet.age = content;
          setTextViewText(R.id.age_tv, mPet.age);
          break;
      }
    }
  }

  /**
   * 递归地给所有带 id 的子 View 设置点击监听
   */
  private void setClickListeners(View v) {
    // Views without an id are skipped but their children are still searched, so ids nested inside
    // unnamed layouts are reached.
    if (v.getId() != View.NO_ID) {
      v.setOnClickListener(this);
    }
    if (v instanceof ViewGroup) {
      int count = ((ViewGroup) v).getChildCount();
      for (int i = 0; i < count; ++i) {
        setClickListeners(((ViewGroup) v).getChildAt(i));
      }
    }
  }
}
