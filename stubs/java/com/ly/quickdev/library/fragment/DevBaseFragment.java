// Stand-in for quickdev's DevBaseFragment: a support Fragment with small view and toast helpers.
package com.ly.quickdev.library.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class DevBaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    /** Looks the id up in this fragment's view. */
    public View findViewById(int id) {
        return getView().findViewById(id);
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void setTextViewText(int textViewId, CharSequence text) {
        ((TextView) findViewById(textViewId)).setText(text);
    }
}
