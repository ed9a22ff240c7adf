/*
 * Abstract base that wires the ViewPager with id view_pager to a state-saving fragment adapter
 * whose page count and pages come from the subclass. Subclasses call initViewpager after
 * setContentView; setupViewPager then runs once the adapter is already attached, so tabs or
 * listeners added there see the full set of pages.
 */
package com.velvivik.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.velvivik.R;

public abstract class BaseViewPagerActivity extends BaseActivity {
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    protected void initViewpager(){
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter must be set before setupViewPager so the subclass receives a pager that is
        // already populated.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        setupViewPager(mViewPager);
    }

    public abstract int getFragmentCount();

    public abstract Fragment getItem(int position);

    public abstract void setupViewPager(ViewPager viewPager);

    /**
     * Adapter that asks the enclosing activity for every page and for the page count, so all
     * paging content is defined by the subclass's abstract methods.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return BaseViewPagerActivity.this.getItem(position);
        }

        @Override
        public int getCount() {
            return BaseViewPagerActivity.this.getFragmentCount() ;
        }
    }
}
