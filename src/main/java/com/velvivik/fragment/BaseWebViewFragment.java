package com.velvivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velvivik.R;

/**
 * A page with the common title bar over a WebView, its loading bar and a no-network view whose
 * load_again_layout reaches onClick. Every link goes through interceptUrl first.
 */
public class BaseWebViewFragment extends BaseFragment {

  protected View v;
  protected WebView webview;
  protected LinearLayout noNetLayout;
  protected ProgressBar progressbar;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    v = inflater.inflate(R.layout.fragment_base_webview, container, false);
    webview = (WebView) v.findViewById(R.id.webview);
    noNetLayout = (LinearLayout) v.findViewById(R.id.no_net_layout);
    progressbar = (ProgressBar) v.findViewById(R.id.progressbar);
    v.findViewById(R.id.load_again_layout).setOnClickListener(this);
    webview.getSettings().setJavaScriptEnabled(true);
    webview.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return interceptUrl(view, url);
      }
    });
    webview.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        progressbar.setProgress(newProgress);
        progressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
      }
    });
    return v;
  }

  /**
   * true: the link is handled here and the WebView does not load it.
   */
  public boolean interceptUrl(WebView view, String url) {
    return false;
  }
}
