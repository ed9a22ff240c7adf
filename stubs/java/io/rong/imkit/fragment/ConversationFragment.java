// Stand-in for the RongCloud IM kit's conversation screen: shows the conversation's title and partner; no cloud is reached.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConversationFragment extends Fragment {
    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike RongCloud's fragment, which has a message list and input bar, this one shows only
        // two text lines.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(uri.getQueryParameter("title"));
        layout.addView(title);
        TextView target = new TextView(getActivity());
        target.setText("正在与 " + uri.getQueryParameter("targetId") + " 会话");
        layout.addView(target);
        return layout;
    }
}
