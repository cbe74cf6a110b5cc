/*
 * Shows items in a two-way pull grid fed from one list, newsBeanss: a full load at creation or on
 * pull-down fetches the page at the "url" argument and replaces the list, and each pull-up fetches
 * a ten-item page from a fixed address and appends it. The adapter wraps newsBeanss itself, so
 * loads only change that list and call notifyDataSetChanged. pageIndex is shared by both paths: a
 * full load puts it back to 1, and load-more raises it only while the list holds whole pages of
 * ten, so a short last page is fetched again.
 */
package com.tallatra.chinacourt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.tallatra.chinacourt.NewsWebViewActivity;
import com.tallatra.chinacourt.R;
import com.tallatra.chinacourt.adapter.TopListSightAdapter;
import com.tallatra.chinacourt.bean.NewsBean;
import com.tallatra.chinacourt.cache.ImageCacheManager;
import com.tallatra.chinacourt.utils.JsonUtils;
import com.tallatra.chinacourt.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频页面GridView
 */
public class ListViewSightFragment extends Fragment {

	public static String TAG = "ListViewSightFragment";
	private GridView gridView;
	private String url; //初始页面的url
	private List<NewsBean> newsBeans;//列表信息
	private String url2;//新闻链接
	/**
	 * Handed to the adapter by reference: full loads clear and refill it, load-more trims and
	 * appends to it, and its size picks the next page number.
	 */
	private List<NewsBean> newsBeanss = new ArrayList<NewsBean>();//列表信息
	private RequestQueue requestQueue = null;//请求队列
	private PullToRefreshGridView lv_pullgridview = null;//下拉刷新控件
	private ImageLoader imageLoader = null;//图片
	private TopListSightAdapter adapter = null;//适配器
	/**
	 * Page number of the last load-more request. With 20 items a pull-up raises it from 2 to 3;
	 * with 24 it stays at 3 and page 3 is fetched again.
	 */
	private int pageIndex = 1;
	private int j = 1;

	public static ListViewSightFragment getInstance(String url) {
		ListViewSightFragment fragment = new ListViewSightFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_viewpagegrid, null);
		initView(view);
		
		// One queue serves the full load, load-more and the ImageLoader built in setAdapter;
		// onDestroyView passes it to NetUtil.stopQueue.
		requestQueue = Volley.newRequestQueue(getActivity().getApplication());
		// With no network no request is made; the listeners are still set, so a pull loads the
		// grid once the network is back.
		if(NetUtil.getNetState(getActivity())){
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
		
		//响应每个新闻item的监听事件，跳转到新闻详情页面
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header view is added to this grid, so position goes to the adapter's getItem
				// unchanged.
				NewsBean newsBean = (NewsBean) gridView.getAdapter()
						.getItem(position); //得到当前新闻item对应的新闻bean对象
				System.out.println(position+"看看是啥,妹子吗?");
				url2 = newsBean.getUrl();//得到新闻的url
				String title2 = newsBean.getTitle();
				Intent intent = new Intent(getActivity(),
						NewsWebViewActivity.class);
				intent.putExtra("url", url2);//把新闻的url放进去
				intent.putExtra("title", title2);
				startActivity(intent);
			}
		});

		//设置页面刷新和加载更多的监听事件，并设置响应事件
		lv_pullgridview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageIndex = 1;
						System.out.println("再一次刷新");
						getDataFromHttpByVolley();
						System.out.println(pageIndex+"刷新后的i值");

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						System.out.println("下面的话走没走,数值是"+newsBeanss.size());
						// A multiple of ten means the last page was full, so the next page is
						// asked for; 0 counts too, so after an empty first load this asks for page
						// 2. Otherwise pageIndex stays and the short page is fetched again.
						if(newsBeanss.size()%10 == 0){
							pageIndex = pageIndex+1;
						}
						//除以10余数为零，pageIndex+1
						getMoreNews(pageIndex);

					}
				});
	}
	
	//如果为空的话，显示空视图
	private void setEmpty() {
		View empty = getActivity().getLayoutInflater().inflate(R.layout.gridview_empty, null, false);
		lv_pullgridview.setEmptyView(empty);		
	}

	//加载更多的操作，点到底部，它会把数据刷新,添加后面的10条新闻
	private void getMoreNews(int pageIndex) {
		String jiazaiUrl = "http://api.v.news.example/tv/mobileapp/page/"+pageIndex+"/pagenum/10.cgi";
		System.out.println(jiazaiUrl+"----------------------------------");
		
		StringRequest stringRequest = new StringRequest(jiazaiUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response+"这是个妹子吗?");
				List<NewsBean> list = JsonUtils.parselistContent(response);
				System.out.println(list+"你看这个shabi还在呢");
				// An empty or unparsed reply changes neither the list nor pageIndex. Trim example:
				// with 24 items, 24 / 10 * 10 is 20, so items 20 to 23 go before the new page is
				// added; with 20 items the range is empty and nothing is removed.
				if(list!=null && list.size()>0){
					System.out.println(list.size()+"qqqqqqqqqqqqqwwwwwwwwwww");
					// A short last page is asked for again, so its earlier items are dropped
					// before the page is appended.
					newsBeanss.subList(newsBeanss.size() / 10 * 10, newsBeanss.size()).clear();
					newsBeanss.addAll(list);//所有内容都存到里面了
					System.out.println(newsBeanss.size()+"woqoiuqiunile ");
				}
				// Needed here because load-more only adds to the list the adapter already holds;
				// there is no adapter yet when the first full load has not answered.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				lv_pullgridview.onRefreshComplete();
				
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// 加载失败，下次上拉再请求这一页（页码只在整页时才加过一）
				if (newsBeanss.size() % 10 == 0) {
					// The field is named through ListViewSightFragment.this because the parameter
					// hides it. Example: with 20 items a pull-up raised it to 3; if page 3 fails
					// it drops to 2 and the next pull-up raises it to 3 again. With a short list
					// it was not raised, so nothing is undone.
					ListViewSightFragment.this.pageIndex = pageIndex - 1;
				}
				lv_pullgridview.onRefreshComplete();
			}
		});
		requestQueue.add(stringRequest);
	}

	//设置适配器
	private void setAdapter() {
		// Runs on every full-load reply, so each refresh builds a new ImageLoader and adapter,
		// both over the same newsBeanss.
		imageLoader = new ImageLoader(requestQueue,
				ImageCacheManager.getInstance());
		adapter = new TopListSightAdapter(getActivity(), imageLoader,
				newsBeanss);
		lv_pullgridview.setAdapter(adapter);
		
	}

	//联网获取数据
	private void getDataFromHttpByVolley() {
		pageIndex = 1;
		url = getArguments().getString("url");

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Cleared only when a reply arrives, so a failed refresh keeps the old
						// items; a reply that parses to nothing leaves the list empty, and the
						// empty view from setEmpty then stands in for the grid.
						newsBeanss.clear();//清除之前重载的内容
						newsBeans = JsonUtils.parselistContent(response);
						 System.out.println(newsBeans+"nnnnnnnnn");
						 if(newsBeans!=null && newsBeans.size()>0){
							 newsBeanss.addAll(newsBeans);//所有内容都存到里面了
						 }
						 // The adapter only exists after the first reply.
						 setAdapter();
						adapter.notifyDataSetChanged();
						lv_pullgridview.onRefreshComplete();
						System.out.println("--------aa$$$$$$$$$aaa--------");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only the spinner stops; the list, adapter and pageIndex stay as they
						// were.
						lv_pullgridview.onRefreshComplete();
					}
				});

		requestQueue.add(stringRequest);
	}

	//初始化控件
	private void initView(View view) {
		lv_pullgridview = (PullToRefreshGridView) view
				.findViewById(R.id.lv_pullgridview);//取得下拉刷新控件
		lv_pullgridview.setMode(PullToRefreshBase.Mode.BOTH);//拉动的模式设置为既可以下拉刷新，又可以上拉加载
		gridView = lv_pullgridview.getRefreshableView();//取得可刷新的view对象，内嵌gridview对象
		
		//设置没有数据时候默认显示的视图
		setEmpty();
		
	}
}
