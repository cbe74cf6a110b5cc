/*
 * Hands a fixed list of ready-made fragments to FragmentPagerAdapter, page i being list item i and
 * the page count the list's size.
 */
package com.tallatra.chinacourt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 频道页面的适配器
 */
public class ViewPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public ViewPageAdapter(FragmentManager fm, List<Fragment> fragments) {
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
