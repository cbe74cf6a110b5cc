/*
 * Fills a pull-to-refresh list from two loads that share one list, newsBeanss: a full load at
 * creation or on pull-down clears and refills it, and a pull-up appends a page fetched by
 * getMoreNews. The adapter is rebuilt around that same list on every full-load reply, while
 * load-more only appends and calls notifyDataSetChanged. The first full load is sent only when
 * NetUtil.getNetState reports a connection; the listeners are set either way.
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
import com.tallatra.chinacourt.adapter.TopListSpeakAdapter;
import com.tallatra.chinacourt.bean.NewsBean;
import com.tallatra.chinacourt.cache.ImageCacheManager;
import com.tallatra.chinacourt.utils.JsonUtils;
import com.tallatra.chinacourt.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List of items with a header image above it; the first page comes from the "url" argument and
 * each pull-up adds ten more from channel 1005.
 */
public class ListViewSpeakFragment extends Fragment {

	public static String TAG = "ListViewSpeakFragment";
	private ListView listView;
	private ImageView imageView;//头部图片
	private String url; //初始页面的url
	private List<NewsBean> newsBeans;//列表信息
	private String url2;//新闻链接
	/**
	 * The adapter holds this list itself; full-load replies clear and refill it and load-more
	 * appends to it.
	 */
	private List<NewsBean> newsBeanss = new ArrayList<NewsBean>();//列表信息
	private RequestQueue requestQueue = null;//请求队列
	private PullToRefreshListView lv_pulllistview = null;//下拉刷新控件
	private ImageLoader imageLoader = null;//图片
	private TopListSpeakAdapter adapter = null;//适配器
	/**
	 * Page number for load-more; goes up on every pull-up, even when the previous page came back
	 * empty, and back down when its request fails.
	 */
	private int pageIndex = 1;
	private int j = 1;

	public static ListViewSpeakFragment getInstance(String url) {
		ListViewSpeakFragment fragment = new ListViewSpeakFragment();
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
		
		// Shared by both loads and by the ImageLoader made in setAdapter; onDestroyView passes it
		// to NetUtil.stopQueue.
		requestQueue = Volley.newRequestQueue(getActivity().getApplication());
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView.getAdapter returns an adapter that counts header views, so position
				// includes them; the item is looked up before the check, and only positions above
				// 1 go on to open a page.
				NewsBean newsBean = (NewsBean) listView.getAdapter()
						.getItem(position); //得到当前新闻item对应的新闻bean对象
				System.out.println(position+"这是几啊,学习了");
				if(position>1){//位置大于1
				url2 = newsBean.getUrl();//得到新闻的url
				String title2 = newsBean.getTitle();
				Intent intent = new Intent(getActivity(),
						NewsWebViewActivity.class);
				intent.putExtra("url", url2);//把新闻的url放进去
				intent.putExtra("title", title2);
				startActivity(intent);
				}
			}
		});

		//设置页面刷新和加载更多的监听事件，并设置响应事件
		lv_pulllistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex = 1;
						System.out.println("再一次刷新");
						getDataFromHttpByVolley();
						System.out.println("再一次刷新aaa");

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Starting from 1 after a full load, the first pull-up asks for page 2.
						pageIndex = pageIndex+1;
						System.out.println(pageIndex+"的值是这些");
						getMoreNews(pageIndex);

					}
				});
	}

	//加载更多的操作，点到底部，它会把数据刷新,添加后面的10条新闻
	private void getMoreNews(int pageIndex) {
		// The parameter hides the field; only the page number in this fixed address changes, ten
		// items per page.
		String jiazaiUrl = "http://www.news.example/system/app/applist/channel/1005/page/"+pageIndex+"/pagenum/10.shtml";
		System.out.println(jiazaiUrl+"----------------------------------");
		
		StringRequest stringRequest = new StringRequest(jiazaiUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				List<NewsBean> list = JsonUtils.parselistContent(response);
				// A non-empty page is appended with no trimming or duplicate check, so only a full
				// load removes items; an empty reply leaves the list alone but still stops the
				// spinner.
				if(list!=null && list.size()>0){
					newsBeanss.addAll(list);//所有内容都存到里面了
					// adapter stays null until a full load answers; a page appended before that
					// sits in newsBeanss unseen, and the full-load reply then clears it.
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
				ListViewSpeakFragment.this.pageIndex = pageIndex - 1;
				lv_pulllistview.onRefreshComplete();
			}
		});
		requestQueue.add(stringRequest);
	}

	//设置适配器
	private void setAdapter() {
		// Called from every full-load reply, so each refresh builds a fresh ImageLoader and
		// adapter over the same newsBeanss.
		imageLoader = new ImageLoader(requestQueue,
				ImageCacheManager.getInstance());
		adapter = new TopListSpeakAdapter(getActivity(), imageLoader,
				newsBeanss);
		lv_pulllistview.setAdapter(adapter);
		
	}

	//联网获取数据
	private void getDataFromHttpByVolley() {
		// pageIndex is not set back here, only in onPullDownToRefresh, so the first load leaves it at its
		// starting value of 1.
		url = getArguments().getString("url");

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Cleared only once a reply arrives, so a failed refresh keeps the old
						// items, while a reply that parses to nothing leaves only the header.
						newsBeanss.clear();//清除之前重载的内容
						newsBeans = JsonUtils.parselistContent(response);
						 System.out.println(newsBeans+"nnnnnnnnn");
						 if(newsBeans!=null && newsBeans.size()>0){
							 newsBeanss.addAll(newsBeans);//所有内容都存到里面了
						 }
						 setAdapter();
						adapter.notifyDataSetChanged();
						lv_pulllistview.onRefreshComplete();
						System.out.println("--------aa$$$$$$$$$aaa--------");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Stops the spinner and leaves the list as it was.
						lv_pulllistview.onRefreshComplete();
					}
				});

		requestQueue.add(stringRequest);
	}

	//初始化控件
	private void initView(View view) {
		lv_pulllistview = (PullToRefreshListView) view
				.findViewById(R.id.lv_pulllistview);//取得下拉刷新控件
		lv_pulllistview.setMode(PullToRefreshBase.Mode.BOTH);//拉动的模式设置为既可以下拉刷新，又可以上拉加载
		listView = lv_pulllistview.getRefreshableView();//取得可刷新的view对象，内嵌listview对象
		View header = View.inflate(getActivity(), R.layout.top_view_speak, null);
		imageView = (ImageView) header.findViewById(R.id.iv_speak);
		// Added to the inner ListView, so the positions seen in onItemClick count this header
		// ahead of the items.
		listView.addHeaderView(header);
		
	}
}
