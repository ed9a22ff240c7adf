// Stand-in for quickdev's BaseFragmentTabActivity: fragments above a bottom row of tabs; a tab is
// chosen by a tap, its fragment created on first use and shown while the others are hidden.
package com.ly.quickdev.library.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ly.quickdev.library.R;

public abstract class BaseFragmentTabActivity extends DevBaseActivity {
    private TabWidget mTabWidget;
    private Fragment[] mFragments;
    private int mCurrent = -1;

    public abstract String[] getTabTitles();

    public abstract int[] getTabIcons();

    public abstract Class<? extends Fragment>[] getFragments();

    public abstract Bundle getFragmentArguments(int index);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_fragment_tab);
        mTabWidget = findView(android.R.id.tabs);
        mTabWidget.setStripEnabled(false);
        mFragments = new Fragment[getFragments().length];
        for (int i = 0; i < mFragments.length; i++) {
            final int index = i;
            View indicator = getIndicatorView(i);
            mTabWidget.addView(indicator);
            // after addView, which sets a listener of its own
            indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
        }
        setCurrentTab(0);
    }

    public View getIndicatorView(int index) {
        View v = getLayoutInflater().inflate(R.layout.ly_tab_indicator, mTabWidget, false);
        ((ImageView) v.findViewById(R.id.ly_tab_icon)).setImageResource(getTabIcons()[index]);
        ((TextView) v.findViewById(R.id.title)).setText(getTabTitles()[index]);
        return v;
    }

    public void setCurrentTab(int index) {
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0) {
            ft.hide(mFragments[mCurrent]);
        }
        if (mFragments[index] == null) {
            mFragments[index] = Fragment.instantiate(this, getFragments()[index].getName(), getFragmentArguments(index));
            ft.add(R.id.ly_tab_content, mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }
        ft.commit();
        mCurrent = index;
        mTabWidget.setCurrentTab(index);
    }
}
