package com.velvivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvivik.R;

/**
 * The web page with two title tabs, left_tv and right_tv, instead of a title text.
 */
public class BaseWebViewSwitchFragment extends BaseWebViewFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    initTitleBar(v, "", null, null, 0, null, 0, null);
    v.findViewById(R.id.switch_layout).setVisibility(View.VISIBLE);
    return v;
  }
}
