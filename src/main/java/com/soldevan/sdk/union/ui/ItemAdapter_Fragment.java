/*
 * Backs a ViewPager with the caller's list of fragments, one page per entry. It keeps the list
 * object it was given rather than a copy.
 */
package com.soldevan.sdk.union.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The login screen's pages, one fragment each.
 */
public class ItemAdapter_Fragment extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public ItemAdapter_Fragment(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// position must be within the list's size, or List.get throws.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
