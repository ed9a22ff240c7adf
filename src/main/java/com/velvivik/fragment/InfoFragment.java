package com.velvivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvivik.R;
import com.velvivik.util.CommonUtil;

public class InfoFragment extends BaseWebViewSwitchFragment implements View.OnClickListener {

	private TextView tvInfomation;
	private TextView tvDaily;
	private String mUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs the base setup before v and the inherited views are read below.
        super.onCreateView(inflater, container, savedInstanceState);
        tvInfomation = (TextView) v.findViewById(R.id.left_tv);
        tvInfomation.setOnClickListener(this);
        tvDaily = (TextView) v.findViewById(R.id.right_tv);
        tvDaily.setOnClickListener(this);

        loadWebview("http://203.0.113.18:8732/warmmed/daily/articlelist");

        return v;
	}

    private void loadWebview(String url){
        // Stored even when offline, so a later retry reloads the tab chosen last rather than the
        // first one.
        mUrl = url;
        if (CommonUtil.getInstance().isNetworkConnected(getActivity())) {
            noNetLayout.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            webview.loadUrl(url);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            // Offline, the progress bar is hidden too, so no loading indicator stays visible
            // beside the no-network layout.
            progressbar.setVisibility(View.GONE);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_again_layout://重新加载
			if (CommonUtil.getInstance().isNetworkConnected(getActivity())) {
				noNetLayout.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				// Retries mUrl, the address from the latest loadWebview call.
				webview.loadUrl(mUrl);
			} else {
				showToast(getActivity().getResources().getString(R.string.network_notwork));
			}
			break;
		case R.id.left_tv:
			loadWebview("http://203.0.113.18:8732/warmmed/news/articlelist");
			break;
		case R.id.right_tv:
			loadWebview("http://203.0.113.18:8732/warmmed/daily/articlelist");
			break;
		default:
			break;
		}
	}

    @Override
    public void onStart() {
        super.onStart();
    }

	@Override
	public boolean interceptUrl(WebView view, String url) {
        boolean isIntercept = false;
        if(url.contains("bridge://")){
            isIntercept =true;
            CommonUtil.getInstance().analysisUrlStartWebViewActivity(getActivity(),url);
        }
		return isIntercept;
	}

}
