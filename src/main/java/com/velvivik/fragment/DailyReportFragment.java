/*
 * Shows a daily article list in the inherited web view, with a title-only bar and a no-network
 * panel that can be tapped to retry. Bridge links are routed to native screens instead of being
 * loaded.
 */
package com.velvivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velvivik.R;
import com.velvivik.util.CommonUtil;

public class DailyReportFragment extends BaseWebViewFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // With isLeft false, image 0 and null text, the right area is visible but empty and not
    // clickable, and the left area is hidden, leaving only the title.
    initTitleBar(v, getString(R.string.title_daily), null, 0, null, false);
    // The page loads only when connected. Otherwise the no-network panel replaces the web view and
    // the progress bar is hidden.
    if (CommonUtil.getInstance().isNetworkConnected(getActivity())) {
      noNetLayout.setVisibility(View.GONE);
      webview.setVisibility(View.VISIBLE);
      webview.loadUrl("http://203.0.113.18:8732/warmmed/daily/articlelist");
    } else {
      noNetLayout.setVisibility(View.VISIBLE);
      webview.setVisibility(View.GONE);
      progressbar.setVisibility(View.GONE);
    }
    return v;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.load_again_layout: {
        // A retry repeats the same connectivity check. If still offline, it only shows a toast and
        // keeps the panel.
        if (CommonUtil.getInstance().isNetworkConnected(getActivity())) {
          noNetLayout.setVisibility(View.GONE);
          webview.setVisibility(View.VISIBLE);
          webview.loadUrl("http://203.0.113.18:8732/warmmed/daily/articlelist");
        } else {
          showToast(getActivity().getResources().getString(R.string.network_notwork));
        }
      }
      break;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * return returnValue:
   * true: jump to the local
   * false: jump to the url
   */
  @Override
  public boolean interceptUrl(final WebView view, final String url) {
    boolean returnValue = false;
    if (url.contains("bridge://")) {
      CommonUtil.getInstance().analysisUrlStartWebViewActivity(getActivity(), url);
      returnValue = true;
    }
    return returnValue;
  }
}
