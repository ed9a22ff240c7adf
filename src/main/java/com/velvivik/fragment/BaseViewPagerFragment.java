/*
 * Hosts a ViewPager as the fragment's entire view and lets subclasses supply the pages. The inner
 * adapter forwards getItem and getCount to the abstract methods. The pages are child fragments
 * held by this fragment's child FragmentManager.
 */
package com.velvivik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvivik.R;

public abstract class BaseViewPagerFragment extends BaseFragment {

  private ViewPager mViewPager;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    mViewPager = new ViewPager(getActivity());
    // The id matters because FragmentStatePagerAdapter adds page fragments into the container by
    // its view id.
    mViewPager.setId(R.id.view_pager);
    return mViewPager;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The adapter is attached before setupViewPager runs, so subclass setup sees a pager that
    // already has pages.
    mViewPager = (ViewPager) findViewById(R.id.view_pager);
    mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
    setupViewPager(mViewPager);
  }

  class ViewPagerAdapter extends FragmentStatePagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return BaseViewPagerFragment.this.getItem(position);
    }

    @Override
    public int getCount() {
      return BaseViewPagerFragment.this.getFragmentCount();
    }

  }

  public abstract void setupViewPager(ViewPager viewPager);

  /**
   * The state adapter calls this whenever it needs a page fragment that is not restored from saved
   * state.
   */
  public abstract Fragment getItem(int position);

  public abstract int getFragmentCount();
}
