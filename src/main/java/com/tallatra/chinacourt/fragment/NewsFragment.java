/*
 * Sets up the news screen: a horizontally scrolling strip of text tabs above a ViewPager with
 * eight list pages, each page built from its own feed URL. The view is inflated, and then
 * initView, initData, setAdapter and setListener run in that order, because each step uses the
 * views or the fragment list that the step before it set up. Selecting a page changes which tab is
 * highlighted and scrolls the strip. Tapping a tab moves the pager to that page. The menu button
 * asks the hosting MainActivity to open its side list.
 */
package com.tallatra.chinacourt.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatra.chinacourt.MainActivity;
import com.tallatra.chinacourt.R;
import com.tallatra.chinacourt.adapter.ViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout rl_nav;
	private HorizontalScrollView scrollV_tab;
	private LinearLayout ll_tabLayout;
	private View view;
	private ImageButton ib_set;
	private ViewPager vp_activity_main;
	private List<ImageView> tabs;
	private List<Fragment> fragments;
	/**
	 * Index of the tab that is highlighted now. It starts at 0 to match the tab that initData
	 * highlights first, and onPageSelected uses it to know which tab to reset.
	 */
	private int mArg = 0;
	private LinearLayout ll_titles;

	/**
	 * Tab labels in page order: label i belongs to fragment i in initData. The click-listener loop
	 * reads tab children by fragment index, so this array needs at least as many entries as there
	 * are fragments.
	 */
	String[] tv_columns = {"高层","动态", "追案", "视点", "视界", "悦听","现场","说法"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, null);
		// initView must run first, because initData adds tabs into ll_tabLayout and setAdapter
		// needs the list that initData fills.
		initView(view);
		initData();
		setAdapter();
		setListener();
		return view;
	}

	private void setAdapter() {
		ViewPageAdapter adapter = new ViewPageAdapter(getChildFragmentManager(),
				fragments);
		vp_activity_main.setAdapter(adapter);
		// Keeps up to three pages on each side of the current one alive, so moving to a nearby tab
		// does not rebuild its list.
		vp_activity_main.setOffscreenPageLimit(3);
	}

	private void setListener() {
		ib_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast throws ClassCastException if this fragment is hosted by any activity
				// other than MainActivity.
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.showLeftList();
			}
		});

		vp_activity_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Gives the previously selected tab the plain bar colour and the new tab the
				// highlight drawable, then records the new index. A tab tap only highlights the
				// tapped view, so this reset is what clears the old highlight.
				ll_tabLayout.getChildAt(mArg).setBackgroundColor(
						Color.parseColor("#c9211b"));
				ll_tabLayout.getChildAt(arg0).setBackgroundResource(
						R.drawable.textback);
				mArg = arg0;
				scrollIndex(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// Scrolls the tab strip so that the selected tab is visible
	protected void scrollIndex(int index) {
		// Measures against this fragment's own width. getView() is only non-null after
		// onCreateView has returned, which is the case once page changes start.
		int width = getView().getWidth();
		int left = 0;
		// Adds up the measured widths of tabs 0 through index, including the selected tab.
		for (int i = 0; i < index + 1; i++) {
			view = ll_tabLayout.getChildAt(i);
			view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			left += view.getMeasuredWidth();
		}
		view = ll_tabLayout.getChildAt(index);
		view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		System.out.println(view.getMeasuredWidth()+"看看这个值是谁");
		// The selected tab's width is added once more. Example: with 100px tabs, index 3 and a
		// 360px view, left is 400 and right is 500, so the strip scrolls to x=140. A right edge
		// under 360 scrolls back to 0.
		int right = left + view.getMeasuredWidth();
		if (right < width) {
			scrollV_tab.smoothScrollTo(0, 0);
		} else {
			scrollV_tab.smoothScrollTo(right - width, 0);
		}
	}

	private void initData() {
		fragments = new ArrayList<Fragment>();
		// Each page fragment receives its feed URL through getInstance. The list order decides
		// which tab opens which page.
		fragments.add(TopFragment.getInstance("http://www.chinacourt.org/system/app/applist/channel/1000/page/1/pagenum/10.shtml"));
		fragments.add(TopMoveFragment.getInstance("http://www.chinacourt.org/system/app/applist/channel/1001/page/1/pagenum/10.shtml"));
		fragments.add(TopCaseFragment.getInstance("http://www.chinacourt.org/system/app/applist/channel/1002/page/1/pagenum/10.shtml"));
		fragments.add(ListViewPointFragment.getInstance("http://www.chinacourt.org/system/app/applist/channel/1003/page/1/pagenum/10.shtml"));
		fragments.add(ListViewSightFragment.getInstance("http://api.v.chinacourt.org/tv/mobileapp/page/1/pagenum/10.cgi"));
		fragments.add(ListViewVoiceFragment.getInstance("http://radio.chinacourt.org/system/app/applist/channel/1004/page/1/pagenum/10.shtml"));
		fragments.add(TopSiteFragment.getInstance("http://www.chinacourt.org/system/app/applist/channel/1006/page/1/pagenum/10.shtml"));
		fragments.add(ListViewSpeakFragment.getInstance("http://www.chinacourt.org/system/app/applist/channel/1005/page/1/pagenum/10.shtml"));
		
		for (int i = 0; i < tv_columns.length; i++) {
			TextView txtView = new TextView(getActivity());
			txtView.setText(tv_columns[i]);
			// The tag stores the tab's index, and the click listener reads it back to choose the
			// pager page.
			txtView.setTag(i);
			txtView.setGravity(Gravity.CENTER);
			txtView.setTextColor(Color.WHITE);
			txtView.setTextSize(18);
			if (i == 0) {
				txtView.setBackgroundResource(R.drawable.textback);
			}
			txtView.setPadding(27, 0, 27, 0);
			ll_tabLayout.addView(txtView);
		}
		for (int i = 0; i < fragments.size(); i++) {
			// Each tap highlights the tapped tab, then moves the pager to the page whose index
			// equals the tag. That move fires onPageSelected, which resets the old tab and scrolls
			// the strip.
			ll_tabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					v.setBackgroundResource(R.drawable.textback);
					for (int i1 = 0; i1 < fragments.size(); i1++) {
						if (i1 == (Integer) v.getTag()) {
							vp_activity_main.setCurrentItem(i1);
						}
					}
				}
	
			});
		}
		

	}

	private void initView(View view) {
		ib_set = (ImageButton) view.findViewById(R.id.ib_set);
		vp_activity_main = (ViewPager) view.findViewById(R.id.vp_activity_main);
		rl_nav = (RelativeLayout) view.findViewById(R.id.rl_nav);
		scrollV_tab = (HorizontalScrollView) view
				.findViewById(R.id.scrollv_tab);
		// The tab container is looked up inside the scroll view, so the tabs added to it scroll
		// horizontally as one row.
		ll_tabLayout = (LinearLayout) scrollV_tab.findViewById(R.id.ll_tab);
	}

	@Override
	public void onClick(View v) {
	}

	public void setSelection(int position) {

	}
}
