package com.velvivik.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvivik.R;

/**
 * A screen with the common title bar over a WebView. Every link goes through interceptUrl first.
 */
public class BaseWebViewActivity extends BaseActivity {

    protected WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        initTitleBar("", defaultLeftClickListener);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return interceptUrl(view, url);
            }
        });
    }

    /**
     * true: the link is handled here and the WebView does not load it.
     */
    public boolean interceptUrl(WebView view, String url) {
        return false;
    }
}
