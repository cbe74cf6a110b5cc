/*
 * Shows a pull-to-refresh news list whose header is a picture banner, both filled from a JSON feed
 * fetched with Volley. The feed address comes from the fragment arguments. The response is parsed
 * into a TopBean: its news items go into newsBeanss, which SiteAdapter shows, and its jdData
 * pictures become image views in imageViews, which ImageViewPageAdapter pages through. Pulling
 * down reloads the first page, and pulling up appends further pages. Tapping a list item or a
 * banner page opens NewsWebViewActivity with that entry's url and title. initView must run first,
 * because it creates the request queue, imageViews and the title view that every later step uses.
 */
package com.tallatra.chinacourt.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallatra.chinacourt.MainActivity;
import com.tallatra.chinacourt.NewsWebViewActivity;
import com.tallatra.chinacourt.R;
import com.tallatra.chinacourt.adapter.ImageViewPageAdapter;
import com.tallatra.chinacourt.adapter.SiteAdapter;
import com.tallatra.chinacourt.bean.JdDataBean;
import com.tallatra.chinacourt.bean.NewsBean;
import com.tallatra.chinacourt.bean.TopBean;
import com.tallatra.chinacourt.cache.ImageCacheManager;
import com.tallatra.chinacourt.imginterface.ImageviewClickHelp;
import com.tallatra.chinacourt.utils.JsonUtils;
import com.tallatra.chinacourt.utils.NetUtil;
import com.tallatra.chinacourt.viewpage.MyViewPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *  中国法院视图的互动
 *
 */

public class TopSiteFragment extends Fragment implements ImageviewClickHelp{
	/**
	 * Page of the list that was last requested. A full reload sets it back to 1, and each pull-up
	 * moves it forward by one.
	 */
	private int pageIndex = 1;
	private int j = 1; 
	private String url = null;
	private PullToRefreshListView pullListView = null;
	public static String TAG = "TopSiteFragment";
	private int mArg;
	private TopBean topBean;
	/**
	 * The news and jdData sections of the last parsed response. jdDataBeans is also indexed by
	 * banner position for both the title and the click target.
	 */
	private ArrayList<NewsBean> newsBeans;
	private ArrayList<JdDataBean> jdDataBeans;
	private String imgUrl;
	/**首页一*/
	private MyViewPage vp_my = null;
	private ListView listView;
	/**
	 * The list object SiteAdapter reads from. It is changed in place and then the adapter is
	 * notified, so the adapter keeps the same reference.
	 */
	private List<NewsBean> newsBeanss = new ArrayList<NewsBean>();
	/**
	 * Banner pages shared with ImageViewPageAdapter. initView replaces it with a new list.
	 */
	private List<ImageView> imageViews = null;
	private TextView textView;
	private ImageLoader imageLoader2;
	private ImageLoader imageLoader = null;
	private ImageViewPageAdapter imageViewPageAdapter = null;
	private SiteAdapter adapter = null;
	private RequestQueue requestQueue = null;
	private LinearLayout ll_cc = null;
		
	/**
	 * The url is stored only in the arguments and is read again on every full reload.
	 */
	public static TopSiteFragment getInstance(String url) {
		TopSiteFragment fragment = new TopSiteFragment();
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
		// When offline, no request is sent, and the banner gets three local placeholder pictures
		// instead.
		if (!NetUtil.getNetState(getActivity())) {
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			// 网络异常时显示本地的默认图
			imageViews = new ArrayList<ImageView>();
			for (int i = 0; i < 3; i++) {
				// 滑动图片
				ImageView iv = new ImageView(getActivity());
				iv.setScaleType(ScaleType.FIT_XY);
				iv.setBackgroundResource(R.drawable.cyclepic);
				imageViews.add(iv);
			}
			
			// The list adapter is attached here over the still-empty newsBeanss, so the list shows
			// only the banner header.
			setAdapter2();
			setAdapter();

		} else {
			// When online, both adapters are attached only once the response arrives.
			getDataFromHttpByVolley();
		}
		setListener();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each onCreateView builds a new queue in initView, and the queue of this view is passed
		// to NetUtil.stopQueue here.
		NetUtil.stopQueue(requestQueue);
	}
	
	
	
	private void setListener(){
		vp_my
				.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// With the offline placeholders there are three pages but jdDataBeans is
						// null, so the title stays unchanged.
						if (jdDataBeans != null && position < jdDataBeans.size()) {
							textView.setText(jdDataBeans.get(position).getTitle());
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				System.out.println("再一次刷新");
				// getDataFromHttpByVolley resets pageIndex to 1, so the value printed next is
				// always 1.
				getDataFromHttpByVolley();
	 	        System.out.println(pageIndex+"刷新后的i值");
			
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				System.out.println(pageIndex+"的值是这些");
				// The page number is advanced before the request and rolled back on error, so the
				// next pull-up asks for that page again.
				pageIndex = pageIndex+1;
	 	        getMoreNews(pageIndex);
			}
			
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The ListView's own adapter is used rather than the SiteAdapter field, because
				// its positions count the added header view.
				NewsBean newsBean = (NewsBean) listView.getAdapter().getItem(position);
				if (newsBean == null) {
					return; // the banner header has no item
				}
				String url = newsBean.getUrl();
				String title = newsBean.getTitle();
				Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title",  title);
				startActivity(intent);
				
			}
		});
		
	}
	
	/**
	 * ListView 适配器
	 */
	private void setAdapter2() {
		// A new ImageLoader and SiteAdapter are made on every call, but they keep the same
		// newsBeanss list.
		imageLoader = new ImageLoader(requestQueue, ImageCacheManager.getInstance());
		adapter = new SiteAdapter(getActivity(), imageLoader, newsBeanss);
		pullListView.setAdapter(adapter);
	}

	/**
	 * ViewPager 适配器
	 */
	private void setAdapter() {
		// Passing this lets a tap on a banner page reach onClick below.
		imageViewPageAdapter = new ImageViewPageAdapter(imageViews, this);
		vp_my.setAdapter(imageViewPageAdapter); 
	}
	private void initData( ) {
			System.out.println(topBean + "000000000有没有数据");
			System.out.println(jdDataBeans + "33333333%%%%%333%%%%%%%%%%%");	
		    imageLoader2 = new ImageLoader(requestQueue, ImageCacheManager.getInstance());
		    // Each jdData entry holds its pictures as a JSON array string, and only the first
		    // element becomes the banner image URL.
		    for (int  i = 0; i < jdDataBeans.size(); i++) {
						try {
							Thread.sleep(100);
							JSONArray jsonArray = new JSONArray(jdDataBeans.get(i).getPics());
							System.out.println(jsonArray +"00000000000000++-----");
							imgUrl = jsonArray.getString(0);
							System.out.println(imgUrl +"111111111+++------");
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
				       // Entries without a URL are skipped, and so is any entry once the fragment
				       // has been detached from its activity.
				       if(imgUrl == null || imgUrl.equals("") || getActivity()== null){
						          continue;
				       }
				       synchronized (TopSiteFragment.class) {
								// Banner images are only built when the host activity is a
								// MainActivity.
								if(getActivity() instanceof MainActivity){
										NetworkImageView imageView = new NetworkImageView(getActivity());
										if(imageView != null && getActivity() != null){
										// The image loads through imageLoader2 and shows cyclepic
										// while loading and on error, the same picture as the
										// offline placeholders.
										imageView.setImageUrl(imgUrl, imageLoader2);
										 imageView.setScaleType(ScaleType.FIT_XY);
										 imageView.setDefaultImageResId(R.drawable.cyclepic);
										 imageView.setErrorImageResId(R.drawable.cyclepic);
										 imageViews.add(imageView);
									
					       	            View view = new View(getActivity());
					        	        view.setBackgroundResource(R.drawable.dot_1);
					        	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(25, 25);
					        	        lp.leftMargin = 0;
					        	        view.setLayoutParams(lp);
										}
								}
				       }
					      // The pager adapter is told about every image as it is added, not once
					      // at the end.
					      if (imageViewPageAdapter != null) {
								imageViewPageAdapter.notifyDataSetChanged();
						  }
			
				 
				}	    
	}
	
	
	
	/**
	 * 1、创建RequestQueue对象。
	 * 2、创建Request对象。
	 * 3、将Request对象添加到RequestQueue里面。
	 */
	private void getDataFromHttpByVolley() {
		
		Bundle bundle = getArguments();
		// Resetting the page here means the next pull-up asks for page 2.
		pageIndex = 1;
		url = bundle.getString("url");
		StringRequest stringRequest = new StringRequest(url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						 // Both lists are emptied first, so a reload replaces the content instead
						 // of appending to it.
						 newsBeanss.clear();
						 imageViews.clear();
						System.out.println(response +"98765+++++++++");
					
						topBean = JsonUtils.parseContent(response);
						System.out.println(topBean +"1234556%%%%%%%%%%%%%%%%");
						newsBeans = topBean.getNews();
						jdDataBeans = topBean.getJdData();
							//添加新闻的Adapter
						if (newsBeans!= null && newsBeans.size()>0) {
							System.out.println(newsBeans +"1234556%%%%%%%%%%%%%%%%");
				        newsBeanss.addAll(newsBeans);
						}
						
						// The list adapter is rebuilt for every response, over the refilled
						// newsBeanss.
						setAdapter2();
						adapter.notifyDataSetChanged();
						
						// An empty or missing jdData list leaves the banner without pictures.
						if (jdDataBeans != null && jdDataBeans.size() > 0) {
							initData();
							textView.setText(jdDataBeans.get(0).getTitle());
						}
						if (imageViews != null) {
							// imageViews is created in initView, so this branch always runs, and
							// it rebuilds the pager over the new pages.
							setAdapter();
							imageViewPageAdapter.notifyDataSetChanged();
						}
				    	// Called on both success and error, so the pull indicator always stops.
				    	pullListView.onRefreshComplete();	
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("没有请求到数据");
						pullListView.onRefreshComplete();						
					}
				});
		requestQueue.add(stringRequest);
	}
	
/**
 * The parameter hides the field of the same name, so the error handler below has to qualify it to
 * reset the field.
 */
private void getMoreNews(int pageIndex){
	// The page URL is fixed to channel 1006 with 10 items per page and does not use the "url"
	// argument; for example, pageIndex = 3 requests page 3.
	String url = "http://www.chinacourt.org/system/app/applist/channel/1006/page/" + pageIndex + "/pagenum/10.shtml";	
	System.out.println(url +"----------------------------------");
	StringRequest stringRequest = new StringRequest(url,
			new Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println(response +"你猜是妹子吗?");
					// New items are appended after the existing ones, and a null or empty result
					// leaves the list as it was.
					List<NewsBean> listNews = JsonUtils.parselistContent(response);
					System.out.println(listNews +"我猜你妹你妹");
					if (listNews != null && listNews.size()>0) {
				    newsBeanss.addAll(listNews);	
				    adapter.notifyDataSetChanged();
					}	
					pullListView.onRefreshComplete();
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.println("我才不是妹子吧?");
					// 加载失败，下次上拉再请求这一页
					TopSiteFragment.this.pageIndex = pageIndex - 1;
					pullListView.onRefreshComplete();
				}
			});
	requestQueue.add(stringRequest);
}

	private void initView(View view) {
        // The queue is built from the application context, not from the activity.
        requestQueue = Volley.newRequestQueue(getActivity().getApplication());
	    pullListView = (PullToRefreshListView) view.findViewById(R.id.lv_pulllistview);
		// Mode.BOTH turns on both pull-down (reload) and pull-up (more pages).
		pullListView.setMode(Mode.BOTH);
		View header = View.inflate(getActivity(), R.layout.viewpage_my, null);
		vp_my = (MyViewPage) header.findViewById(R.id.vp_my);
		listView = pullListView.getRefreshableView();
		// Because the banner is a list header, it scrolls with the news items and shifts their
		// positions by one.
		listView.addHeaderView(header);
		imageViews = new ArrayList<ImageView>();
		ll_cc = (LinearLayout) header.findViewById(R.id.ll_cc);
		//广告条标题
		textView = new TextView(getActivity());
		textView.setTextSize(17.0F);
		textView.setTextColor(Color.WHITE);
		textView.setEllipsize(TruncateAt.END);
		textView.setLines(1);
		ll_cc.addView(textView);
	}
	
	@Override
	public void onClick(View item, int position, int i) {
		if (jdDataBeans!= null) {		
		System.out.println(jdDataBeans.size()+"1234567890+++++");
		JdDataBean jdDataBean =jdDataBeans.get(position);
		System.out.println(jdDataBean +"0987654321+++++");
		String url = jdDataBean.getUrl();
		Intent intent = new Intent(getActivity(),NewsWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", jdDataBean.getTitle());
		startActivity(intent);
		}
		else {
			Intent intent = new Intent(getActivity(),NewsWebViewActivity.class);
			intent.putExtra("url", "about:blank");
			startActivity(intent);
		}
	}
	
}
