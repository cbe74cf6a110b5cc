/*
 * Pages a given list of ImageViews, one per position, and adds and removes those very views in the
 * container. Because instantiateItem returns the view itself as the page's key, isViewFromObject
 * is an identity test. Each page passes a tap on to ImageviewClickHelp with its position.
 */
package com.tallatra.chinacourt.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallatra.chinacourt.imginterface.ImageviewClickHelp;

import java.util.List;

/**
 * 焦点图的适配器: a tap on page i calls onClick(view, i, 0).
 */
public class ImageViewPageAdapter extends PagerAdapter {

	private List<ImageView> imageViews;
	private ImageviewClickHelp clickHelp;

	public ImageViewPageAdapter(List<ImageView> imageViews,
			ImageviewClickHelp clickHelp) {
		this.imageViews = imageViews;
		this.clickHelp = clickHelp;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The same instance comes back each time page position is created again. It can only be
		// added because destroyItem removed it from the container before.
		ImageView imageView = imageViews.get(position);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHelp.onClick(v, position, 0);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
