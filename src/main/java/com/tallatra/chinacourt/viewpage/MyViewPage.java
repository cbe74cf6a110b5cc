/*
 * A ViewPager subclass with only the two-argument constructor, the one layout inflation calls.
 */
package com.tallatra.chinacourt.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The banner's pager, inflated from viewpage_my.
 */
public class MyViewPage extends ViewPager {

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
