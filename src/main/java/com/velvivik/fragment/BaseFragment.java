/*
 * Builds a shared title bar (left button area, centred title, right button area) inside a
 * fragment's layout, and manages one reusable progress dialog. Every public initTitleBar overload
 * looks up the same view ids in the given root, so each call rebinds the view fields to that root.
 * The shorter overloads resolve string resources and fill in defaults before handing off to the
 * private ten-argument form. Subclasses call an initTitleBar variant once their layout exists, and
 * pair showProgressDialog with dismissDialog around asynchronous work.
 */
package com.velvivik.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.quickdev.library.fragment.DevBaseFragment;
import com.velvivik.R;
import com.velvivik.widget.CustomProgressDialog;

public class BaseFragment extends DevBaseFragment {

  /**
   * Every initTitleBar overload reassigns all of these title bar fields, so they point into the
   * root view passed by the most recent call.
   */
  private LinearLayout common_title_leftLayout;
  private ImageView common_title_leftImage;
  private TextView common_title_leftText;
  private TextView common_title_titletext;
  public LinearLayout common_title_rightLayout;
  private TextView common_title_rightText;
  public ImageView common_title_rightImage;

  /**
   * Created lazily by showProgressDialog and then reused; it stays null until the first show.
   */
  protected Dialog progressDialog;

  /**
   * 默认的返回箭头Left
   */
  protected void initTitleBar(View v, int title, View.OnClickListener leftButtonClick) {
    // The title resource id is resolved here so the shared path only handles strings.
    // hasRightButton is false, so the right area is made invisible and the -1 right image is never
    // used.
    String titleStr = this.getResources().getString(title);
    initTitleBar(v, titleStr, true, false, leftButtonClick, null, R.drawable.g_icon_back, -1,
            null, null);
  }

  /**
   * 默认的返回箭头Left
   */
  protected void initTitleBar(View v, String title, View.OnClickListener leftButtonClick) {
    // Same result as the resource-id form: the left side shows the back arrow and the right area
    // is invisible.
    initTitleBar(v, title, true, false, leftButtonClick, null, R.drawable.g_icon_back, -1,
            null, null);
  }

  /**
   * 加了标题右侧的字,左侧默认为返回箭头
   */
  protected void initTitleBar(View v, int title, View.OnClickListener leftButtonClick,
                              View.OnClickListener rightButtonClick, int rightString) {
    // Both ids must name string resources or getString throws. The -1 right image fails the
    // greater-than-zero test in the private form, so the right side falls through to text. For
    // example, a rightString resolving to "Save" gives a text-only right button.
    String titleStr = this.getResources().getString(title);
    String rightStr = this.getResources().getString(rightString);
    initTitleBar(v, titleStr, true, true, leftButtonClick, rightButtonClick,
            R.drawable.g_icon_back, -1, null, rightStr);
  }


  /**
   * 两侧都不默认为箭头
   */
  protected void initTitleBar(View v, String title, View.OnClickListener leftButtonClick,
                              View.OnClickListener rightButtonClick, int leftImage, int rightImage) {
    // Both sides are forced visible with null strings. A side whose image id is 0 or below has
    // neither its image nor its text touched, so those keep the visibility the layout gave them.
    initTitleBar(v, title, true, true, leftButtonClick, rightButtonClick, leftImage,
            rightImage, null, null);

  }

  /**
   * 两侧都不默认为箭头
   */
  protected void initTitleBar(View v, String title, View.OnClickListener leftButtonClick,
                              View.OnClickListener rightButtonClick, int leftImage,
                              String leftString, int rightImage, String rightString) {
    common_title_leftLayout = (LinearLayout) v
            .findViewById(R.id.common_activity_title_left_linLayout);

    common_title_leftImage = (ImageView) v
            .findViewById(R.id.common_activity_title_left_image);
    common_title_leftText = (TextView) v
            .findViewById(R.id.common_activity_title_left_tv);

    common_title_titletext = (TextView) v
            .findViewById(R.id.common_activity_title_middle_tv);

    common_title_rightLayout = (LinearLayout) v
            .findViewById(R.id.common_activity_title_Right_linLayout);
    common_title_rightImage = (ImageView) v
            .findViewById(R.id.common_activity_title_right_iv);

    common_title_rightText = (TextView) v
            .findViewById(R.id.common_activity_title_right_tv);
    // A side is hidden only when its string is null and its image id is exactly 0. An id of -1
    // with a null string still makes the layout visible but sets nothing inside it. Image and text
    // are only ever switched to VISIBLE here, never to GONE, so a child shown by an earlier call
    // on the same root stays shown.
    if (leftString == null & leftImage == 0) {
      common_title_leftLayout.setVisibility(View.INVISIBLE);
    } else {
      common_title_leftLayout.setVisibility(View.VISIBLE);
      if (leftImage > 0) {
        common_title_leftImage.setVisibility(View.VISIBLE);
        common_title_leftImage.setImageResource(leftImage);
      }
      // An empty string is skipped like null for the text, but only a null string (together with
      // image 0) hides the whole side.
      if (leftString != null && !leftString.equals("")) {
        common_title_leftText.setVisibility(View.VISIBLE);
        common_title_leftText.setText(leftString);
      }
    }
    if (rightString == null & rightImage == 0) {
      common_title_rightLayout.setVisibility(View.INVISIBLE);
    } else {
      common_title_rightLayout.setVisibility(View.VISIBLE);
      if (rightImage > 0) {
        common_title_rightImage.setVisibility(View.VISIBLE);
        common_title_rightImage.setImageResource(rightImage);
      }
      if (rightString != null && !rightString.equals("")) {
        common_title_rightText.setVisibility(View.VISIBLE);
        common_title_rightText.setText(rightString);
      }
    }
    // 添加按钮点击事件
    if (leftButtonClick != null) {
      common_title_leftLayout.setOnClickListener(leftButtonClick);
      common_title_leftImage.setOnClickListener(leftButtonClick);
      common_title_leftText.setOnClickListener(leftButtonClick);
    }
    if (rightButtonClick != null) {
      common_title_rightLayout.setOnClickListener(rightButtonClick);
      common_title_rightImage.setOnClickListener(rightButtonClick);
      common_title_rightText.setOnClickListener(rightButtonClick);
    }
    // A null title clears the text instead of keeping the previous one.
    common_title_titletext.setText(title == null ? "" : title);
  }

  /*
   * 根据是否为leftbutton 布局，判断显示的是哪一个
   */
  protected void initTitleBar(View v, String title,
                              View.OnClickListener rightButtonClick, int rightImage,
                              String rightString, boolean isLeft) {
    common_title_leftLayout = (LinearLayout) v
            .findViewById(R.id.common_activity_title_left_linLayout);

    common_title_leftImage = (ImageView) v
            .findViewById(R.id.common_activity_title_left_image);
    common_title_leftText = (TextView) v
            .findViewById(R.id.common_activity_title_left_tv);

    common_title_titletext = (TextView) v
            .findViewById(R.id.common_activity_title_middle_tv);

    common_title_rightLayout = (LinearLayout) v
            .findViewById(R.id.common_activity_title_Right_linLayout);
    common_title_rightImage = (ImageView) v
            .findViewById(R.id.common_activity_title_right_iv);

    common_title_rightText = (TextView) v
            .findViewById(R.id.common_activity_title_right_tv);

    // Only one side is shown. The image, text and listener parameters go to the left area when
    // isLeft is true and to the right area otherwise, and the opposite area is made invisible.
    // Both children of the chosen side are first set GONE, so only what is supplied reappears. For
    // example, image 0 and a null string leave an empty but visible side, and a null listener
    // leaves it with no new click handler.
    if (isLeft) {
      common_title_leftLayout.setVisibility(View.VISIBLE);
      common_title_rightLayout.setVisibility(View.INVISIBLE);
      common_title_leftText.setVisibility(View.GONE);
      common_title_leftImage.setVisibility(View.GONE);
      if (rightImage > 0) {
        common_title_leftImage.setVisibility(View.VISIBLE);
        common_title_leftImage.setImageResource(rightImage);
      }
      if (rightString != null && !rightString.equals("")) {
        common_title_leftText.setVisibility(View.VISIBLE);
        common_title_leftText.setText(rightString);
      }
      if (rightButtonClick != null) {
        common_title_leftLayout.setOnClickListener(rightButtonClick);
        common_title_leftImage.setOnClickListener(rightButtonClick);
        common_title_leftText.setOnClickListener(rightButtonClick);
      }
    } else {
      common_title_leftLayout.setVisibility(View.INVISIBLE);
      common_title_rightLayout.setVisibility(View.VISIBLE);
      common_title_rightText.setVisibility(View.GONE);
      common_title_rightImage.setVisibility(View.GONE);
      if (rightImage > 0) {
        common_title_rightImage.setVisibility(View.VISIBLE);
        common_title_rightImage.setImageResource(rightImage);
      }
      if (rightString != null && !rightString.equals("")) {
        common_title_rightText.setVisibility(View.VISIBLE);
        common_title_rightText.setText(rightString);
      }
      if (rightButtonClick != null) {
        common_title_rightLayout.setOnClickListener(rightButtonClick);
        common_title_rightImage.setOnClickListener(rightButtonClick);
        common_title_rightText.setOnClickListener(rightButtonClick);
      }
    }
    common_title_titletext.setText(title == null ? "" : title);
  }

  /**
   * 检测可见的 leftButton rightButton
   */
  private void initTitleBar(View v, String title, boolean hasLeftButton,
                            boolean hasRightButton, View.OnClickListener leftButtonClick,
                            View.OnClickListener rightButtonClick, int leftImage, int rightImage,
                            String leftString, String rightString) {
    common_title_leftLayout = (LinearLayout) v
            .findViewById(R.id.common_activity_title_left_linLayout);

    common_title_leftImage = (ImageView) v
            .findViewById(R.id.common_activity_title_left_image);
    common_title_leftText = (TextView) v
            .findViewById(R.id.common_activity_title_left_tv);

    common_title_titletext = (TextView) v
            .findViewById(R.id.common_activity_title_middle_tv);

    common_title_rightLayout = (LinearLayout) v
            .findViewById(R.id.common_activity_title_Right_linLayout);
    common_title_rightImage = (ImageView) v
            .findViewById(R.id.common_activity_title_right_iv);

    common_title_rightText = (TextView) v
            .findViewById(R.id.common_activity_title_right_tv);

    // A positive image id takes precedence over the string, which is then hidden. With no image
    // and a null string, neither child's visibility or content is changed.
    if (hasLeftButton)// 左边显示
    {
      common_title_leftLayout.setVisibility(View.VISIBLE);
      if (leftImage > 0) {
        common_title_leftText.setVisibility(View.GONE);
        common_title_leftImage.setVisibility(View.VISIBLE);
        common_title_leftImage.setImageResource(leftImage);
      } else if (leftString != null) {
        common_title_leftText.setVisibility(View.VISIBLE);
        common_title_leftImage.setVisibility(View.GONE);
        common_title_leftText.setText(leftString);
      }
      // 添加按钮点击事件
      if (leftButtonClick != null) {
        common_title_leftLayout.setOnClickListener(leftButtonClick);
        common_title_leftImage.setOnClickListener(leftButtonClick);
        common_title_leftText.setOnClickListener(leftButtonClick);
      }
    } else {
      common_title_rightLayout.setVisibility(View.INVISIBLE);
    }

    // The right side uses the same precedence. For example, rightImage -1 with rightString "Save"
    // shows only the text.
    if (hasRightButton)// 右边显示
    {
      common_title_rightLayout.setVisibility(View.VISIBLE);
      if (rightImage > 0) {
        common_title_rightText.setVisibility(View.GONE);
        common_title_rightImage.setVisibility(View.VISIBLE);
        common_title_rightImage.setImageResource(rightImage);
      } else if (rightString != null) {
        common_title_rightText.setVisibility(View.VISIBLE);
        common_title_rightImage.setVisibility(View.GONE);
        common_title_rightText.setText(rightString);
      }
      if (rightButtonClick != null) {
        common_title_rightLayout.setOnClickListener(rightButtonClick);
        common_title_rightImage.setOnClickListener(rightButtonClick);
        common_title_rightText.setOnClickListener(rightButtonClick);
      }
    } else {
      common_title_rightLayout.setVisibility(View.INVISIBLE);
    }
    common_title_titletext.setText(title == null ? "" : title);
  }

  /**
   * The first call builds the dialog from getActivity(), so the fragment must be attached to an
   * activity. Later calls reuse the same instance and just show it again. Touches outside the
   * dialog do not cancel it.
   */
  protected void showProgressDialog() {
    if (progressDialog == null) {
      CustomProgressDialog.Builder customBuilder = new CustomProgressDialog.Builder(
              getActivity());
      progressDialog = customBuilder.create();
      progressDialog.setCanceledOnTouchOutside(false);
    }
    progressDialog.show();
  }

  /**
   * Does nothing if the dialog was never created, so error callbacks can call it unconditionally.
   */
  protected void dismissDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }
}
