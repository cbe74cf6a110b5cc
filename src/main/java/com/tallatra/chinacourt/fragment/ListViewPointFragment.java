/*
 * Shows a pull-to-refresh list of news items below a fixed header image and opens a tapped item in
 * NewsWebViewActivity. The first page comes from the url argument set by getInstance. Pulling down
 * reloads that page and replaces the shared newsBeanss list, while pulling up requests the next
 * numbered page of ten and appends it to that list. Each successful first-page load builds a new
 * ImageLoader and adapter over newsBeanss, and later pages only notify the existing adapter.
 */
package com.tallatra.chinacourt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallatra.chinacourt.NewsWebViewActivity;
import com.tallatra.chinacourt.R;
import com.tallatra.chinacourt.adapter.TopListPointAdapter;
import com.tallatra.chinacourt.bean.NewsBean;
import com.tallatra.chinacourt.cache.ImageCacheManager;
import com.tallatra.chinacourt.utils.JsonUtils;
import com.tallatra.chinacourt.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class ListViewPointFragment extends Fragment {
	private String url;// 接收传入的网址
	public static String TAG = "ListViewPointFragment";
	private String url2;// 传到网页的网址
	private ListView listView;
	private PullToRefreshListView lv_pulllistview = null;
	private List<NewsBean> newsBeans;
	private List<NewsBean> newsBeanss = new ArrayList<NewsBean>();
	private TopListPointAdapter adapter = null;
	private RequestQueue requestQueue = null;
	private ImageLoader imageLoader = null;
	private ImageView imageView;

	/**
	 * Factory that stores url in the arguments bundle, which getDataFromHttpByVolley reads on
	 * every load.
	 */
	public static ListViewPointFragment getInstance(String url) {
		ListViewPointFragment fragment = new ListViewPointFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_viewpage, null);
		initView(view);
		requestQueue = Volley.newRequestQueue(getActivity().getApplication());
		// When no network is reported, the list stays empty until the user pulls down.
		if (NetUtil.getNetState(getActivity())) {
			getDataFromHttpByVolley();
		}
		setListener();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		NetUtil.stopQueue(requestQueue);
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps at positions 0 and 1 are ignored. listView.getAdapter() is the ListView's
				// own adapter, which includes the header added in initView, so the raw position is
				// passed to it unchanged.
				if (position > 1) {

					NewsBean newsBean = (NewsBean) listView.getAdapter()
							.getItem(position);
					url2 = newsBean.getUrl();
					String title2 = newsBean.getTitle();
					System.out.println(position + "kankan" + "是啥");
					Intent intent = new Intent(getActivity(),
							NewsWebViewActivity.class);
					intent.putExtra("url", url2);
					intent.putExtra("title", title2);
					startActivity(intent);

				}
			}

		});
		lv_pulllistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reset so that a later pull-up asks for page 2.
						pageIndex = 1;
						System.out.println("再一次刷新");
						getDataFromHttpByVolley();
                          System.out.println("再一次刷新aaa");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						//设置页的增加
						pageIndex += 1;
						System.out.println(pageIndex+"的值是这些");
						// After a refresh pageIndex is 1, so the first pull-up requests page 2.
						getMoreNews(pageIndex);// 加载更多的新闻信息
					}
				});

	}

	/**
	 * Fetches one page of ten items and appends them. A null or empty result leaves the list
	 * unchanged but still ends the refresh animation.
	 */
	private void getMoreNews(int page) {
		String jiazaiUrl = "http://www.chinacourt.org/system/app/applist/channel/1003/page/"+ page + "/pagenum/10.shtml";
		System.out.println(jiazaiUrl+"----------------------------------");
		StringRequest request = new StringRequest(jiazaiUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						List<NewsBean> list = JsonUtils
								.parselistContent(response);
						if (list != null
								&& list.size() > 0) {
							newsBeanss.addAll(list);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						lv_pulllistview.onRefreshComplete();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// 加载失败，下次上拉再请求这一页
						pageIndex = page - 1;
						// Together with the reset above, a failed page 3 leaves pageIndex at 2, so
						// the next pull-up asks for page 3 again.
						lv_pulllistview.onRefreshComplete();
					}
				});
		requestQueue.add(request);

	}

	/**
	 * Creates a fresh ImageLoader over the shared cache and a new adapter over newsBeanss itself,
	 * so later appends to that list show after notifyDataSetChanged.
	 */
	private void setAdapter() {
		imageLoader = new ImageLoader(requestQueue,ImageCacheManager.getInstance());
		adapter = new TopListPointAdapter(getActivity(), imageLoader,newsBeanss);
		lv_pulllistview.setAdapter(adapter);
	}

	private int pageIndex = 1;
	private int j = 1;

	private void getDataFromHttpByVolley() {
		url = getArguments().getString("url");
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Cleared before parsing, so a null or empty result leaves the list empty
						// rather than still showing old items.
						newsBeanss.clear();
						newsBeans = JsonUtils.parselistContent(response);
						System.out.println(newsBeans+"nnnnnnnnn");
						if (newsBeans != null && newsBeans.size() > 0) {
							newsBeanss.addAll(newsBeans);
							
						}
						// Runs on every successful load, including an empty one, and replaces any
						// previous adapter.
						setAdapter();
						adapter.notifyDataSetChanged();
						lv_pulllistview.onRefreshComplete();
						System.out.println("--------aa$$$$$$$$$aaa--------");
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						lv_pulllistview.onRefreshComplete();
					}
				});
		requestQueue.add(request);
	}

	private void initView(View view) {
		lv_pulllistview = (PullToRefreshListView) view.findViewById(R.id.lv_pulllistview);
		// BOTH enables both the pull-down reload and the pull-up paging handled in setListener.
		lv_pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
		listView = lv_pulllistview.getRefreshableView();
		View header = View.inflate(getActivity(), R.layout.top_view_point, null);
		imageView = (ImageView) header.findViewById(R.id.iv_view_point);
		// The header is added here, before setAdapter, which runs only once the first response
		// arrives.
		listView.addHeaderView(header);
	}
}
