package com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A pager adapter backed by a list of fragments.
 */
public final class FragmentListPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference. FragmentPagerAdapter keeps created fragments in the FragmentManager, so
	 * getItem is only asked for pages it does not already hold.
	 */
	private List<Fragment> fragments;

	/**
	 * Instantiates a new fragment list pager adapter.
	 *
	 * @param fm the fragment manager.
	 * @param fragments a list of fragments.
	 */
	public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
