/*
 * Shows one news channel as a pull-to-refresh list whose header holds an image carousel and a
 * one-line caption. onCreateView builds the views, then either shows placeholder pages when
 * offline or fetches the channel URL stored in the arguments through Volley. A response is parsed
 * into news items for the list and slide data for the carousel. Pull-down fetches the first page
 * again, and pull-up appends further pages. Tapping a list row or a slide opens
 * NewsWebViewActivity with url and title extras, and all requests go through one RequestQueue
 * created in initView.
 */
package com.tallatra.chinacourt.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallatra.chinacourt.MainActivity;
import com.tallatra.chinacourt.NewsWebViewActivity;
import com.tallatra.chinacourt.R;
import com.tallatra.chinacourt.adapter.ImageViewPageAdapter;
import com.tallatra.chinacourt.adapter.MoveAdapter;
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

public class TopMoveFragment extends Fragment implements ImageviewClickHelp {
	public static String TAG = "TopMoveFragment";
	/**
	 * News items from the latest full response, which are copied into newsBeanss for display.
	 */
	private ArrayList<NewsBean> newsBeans;
	/**
	 * Slides from the latest full response; stays null until a response arrives and is indexed by
	 * carousel page position.
	 */
	private ArrayList<JdDataBean> jdDataBeans;
	private TopBean topBean;
	private int mArg;
	private ListView listView;

	// 当前加载的页码
	private int pageIndex = 1;
	private int j = 1;
	/**
	 * Filled from the "url" argument each time the first page is fetched.
	 */
	private String url = null;
	/**
	 * First picture URL of the slide most recently parsed in initData; kept between loop
	 * iterations.
	 */
	private String imgUrl;
	private PullToRefreshListView pullListView = null;

	private MyViewPage vp_my = null;
	/**
	 * The one list behind MoveAdapter: it is cleared on refresh and appended to on load-more, and
	 * every adapter is built over this same instance.
	 */
	private List<NewsBean> newsBeanss = new ArrayList<NewsBean>();
	/**
	 * Carousel pages: created in initView, then either replaced by placeholders when offline or
	 * cleared and refilled on each response.
	 */
	private List<ImageView> imageViews = null;

	private ImageLoader imageLoader = null;
	private ImageViewPageAdapter imageViewPageAdapter = null;
	private MoveAdapter adapter = null;
	private RequestQueue requestQueue = null;
	/**
	 * Separate loader for carousel images, sharing the same queue and ImageCacheManager cache as
	 * the list loader.
	 */
	private ImageLoader imageLoader2 = null;
	private LinearLayout ll_cc = null;
	private TextView textView;

	/**
	 * Stores the channel URL under "url", where getDataFromHttpByVolley reads it back after any
	 * recreation of the fragment.
	 */
	public static TopMoveFragment getInstance(String url) {
		TopMoveFragment fragment = new TopMoveFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run first, because it creates requestQueue, imageViews and the list and
		// carousel views used below.
		View view = inflater.inflate(R.layout.fragment_viewpage, null);
		initView(view);
		boolean netState = NetUtil.getNetState(getActivity());
		if (!netState) {
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			imageViews = new ArrayList<ImageView>();
			// 设置默认的图片资源文件
			for (int i = 0; i < 3; i++) {
				ImageView iv = new ImageView(getActivity());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setBackgroundResource(R.drawable.cyclepic);
				imageViews.add(iv);
			}
			setAdapter2();
			setAdapter();
		} else {
			// When online, both adapters are set only inside the response callback.
			getDataFromHttpByVolley();

		}
		setListener();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The queue belongs to this view, so a recreated view gets a fresh one from initView.
		NetUtil.stopQueue(requestQueue);
	}

	private void setListener() {
		// Keeps the caption under the carousel in step with the visible slide.
		vp_my.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Indexes jdDataBeans by carousel page; without network the carousel holds three
				// placeholder images while jdDataBeans is still null, so the caption stays as it is.
				if (jdDataBeans != null) {
					textView.setText(jdDataBeans.get(arg0).getTitle());
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Mode.BOTH in initView enables both pull directions handled here.
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts paging, so the next pull-up asks for page 2.
						pageIndex = 1;
						System.out.println("再一次刷新");
						getDataFromHttpByVolley();
						System.out.println("再一次刷新aaa");

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page counter moves forward before the request is sent and is rolled back
						// on failure, so the next pull-up asks for that page again.
						pageIndex++;
						System.out.println(pageIndex + "的值是这些");
						getMoreNews(pageIndex);

					}

				});
		// ListView的每一条item的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// listView.getAdapter() is the wrapper that includes the header, so position
				// counts the header as row 0 and rows after it map onto newsBeanss.
				NewsBean newsBean = (NewsBean) listView.getAdapter().getItem(
						position);
				if (newsBean == null) {
					return; // the carousel header has no item
				}
				String url = newsBean.getUrl();
				String title = newsBean.getTitle();
				Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds a new ImageLoader and MoveAdapter on each call, both over requestQueue, which must
	 * already exist.
	 */
	private void setAdapter2() {
		imageLoader = new ImageLoader(requestQueue, ImageCacheManager
				.getInstance());
		adapter = new MoveAdapter(getActivity(), imageLoader, newsBeanss);
		pullListView.setAdapter(adapter);
	}

	private void setAdapter() {
		// Passes this fragment as the click callback, so taps on a page arrive in onClick.
		imageViewPageAdapter = new ImageViewPageAdapter(imageViews, this);
		vp_my.setAdapter(imageViewPageAdapter);

	}

	/**
	 * For each slide, getPics is parsed as a JSON array and its first element is taken as the
	 * image URL. For example, a value of ["a.jpg","b.jpg"] gives "a.jpg". A NetworkImageView
	 * showing cyclepic until the image loads, or when loading fails, is then appended to
	 * imageViews.
	 */
	private void initData() {
		System.out.println(topBean + "000000000有没有数据");
		System.out.println(jdDataBeans + "33333333%%%%%333%%%%%%%%%%%");
		/* 设置图片轮播 */
		imageLoader2 = new ImageLoader(requestQueue, ImageCacheManager
				.getInstance());

		for (int i = 0; i < jdDataBeans.size(); i++) {
			try {
				Thread.sleep(100);
				JSONArray jsonArray = new JSONArray(jdDataBeans.get(i)
						.getPics());
				System.out.println(jsonArray + "00000000000000++-----");
				imgUrl = (String) jsonArray.getString(0);
				System.out.println(imgUrl + "111111111+++------");
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (imgUrl != null && !imgUrl.equals("")) {
				if (getActivity() != null) {
					synchronized (TopMoveFragment.class) {
						if (getActivity() instanceof MainActivity) {
							NetworkImageView imageView = new NetworkImageView(
									getActivity());
							if (imageView != null && getActivity() != null) {
								imageView.setImageUrl(imgUrl, imageLoader2);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								imageView
										.setDefaultImageResId(R.drawable.cyclepic);
								imageView
										.setErrorImageResId(R.drawable.cyclepic);
								imageViews.add(imageView);
							}
						}
					}
					// The pager is told about each page as soon as that page is added.
					if (imageViewPageAdapter != null) {
						imageViewPageAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * 使用Volley获取网络数据
	 */
	private void getDataFromHttpByVolley() {
		Bundle argument = getArguments();
		pageIndex = 1;
		url = argument.getString("url");
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both lists are emptied before refilling, so a refresh replaces the
						// content instead of appending to it.
						newsBeanss.clear();
						imageViews.clear();
						System.out.println(response + "98765+++++++++");
						topBean = JsonUtils.parseContent(response);
						System.out.println(topBean + "1234556%%%%%%%%%%%%%%%%");
						// Splits the parsed response into list items and carousel slides.
						newsBeans = topBean.getNews();
						jdDataBeans = topBean.getJdData();
						if (newsBeans != null && newsBeans.size() > 0) {
							System.out
									.println(newsBeans + "1234556%%%%%%%%%%%%%%%%");
							newsBeanss.addAll(newsBeans);
						}
						// A new adapter is built over the same newsBeanss list on every response,
						// so the list view shows the freshly filled data.
						setAdapter2();
						adapter.notifyDataSetChanged();
						// The response may hold no slide at all.
						if (jdDataBeans != null && jdDataBeans.size() > 0) {
							initData();
							// The caption starts on the first slide, to match page 0.
							textView.setText(jdDataBeans.get(0).getTitle());
						}
						if (imageViews != null) {
							// Rebuilds the carousel adapter over the refilled imageViews; with no
							// slides it has no pages.
							setAdapter();
							imageViewPageAdapter.notifyDataSetChanged();
						}
						// Ends the pull indicator; the error path below does the same, so a pull
						// never stays spinning.
						pullListView.onRefreshComplete();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("没有请求到数据");
						pullListView.onRefreshComplete();

					}
				});
		requestQueue.add(stringRequest);
	}

	/**
	 * 使用Volley获取网络数据
	 */
	private void getMoreNews(int pageIndex) {
		// Loads more items from a fixed channel 1001 with 10 items per page, whatever URL this
		// fragment was created with; for example pageIndex = 3 asks for page/3/pagenum/10.
		String jiazaiUrl = "http://www.newsportal.example/system/app/applist/"
				+ "channel/1001/page/" + pageIndex + "/pagenum/10.shtml";
		System.out.println(jiazaiUrl + "----------------------------------");
		StringRequest stringRequest = new StringRequest(jiazaiUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Parsed items are appended after those already shown; a null or empty
						// result leaves the list unchanged but still ends the refresh.
						List<NewsBean> listNews = JsonUtils
								.parselistContent(response);
						if (listNews != null && listNews.size() > 0) {
							newsBeanss.addAll(listNews);
							adapter.notifyDataSetChanged();
						}
						pullListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 加载失败，下次上拉再请求这一页
						TopMoveFragment.this.pageIndex = pageIndex - 1;
						pullListView.onRefreshComplete();
					}
				});
		requestQueue.add(stringRequest);
	}

	private void initView(View view) {
		// The queue is built from the application context rather than the activity.
		requestQueue = Volley.newRequestQueue(getActivity()
				.getApplication());
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_pulllistview);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The carousel header is added to the list, so it scrolls with the rows and takes position
		// 0.
		View header = View.inflate(getActivity(),
				R.layout.viewpage_my, null);
		vp_my = (MyViewPage) header.findViewById(R.id.vp_my);
		listView = pullListView.getRefreshableView();
		listView.addHeaderView(header);
		imageViews = new ArrayList<ImageView>();

		ll_cc = (LinearLayout) header.findViewById(R.id.ll_cc);
		// The caption view is built in code: white, 17 size, one line, with any overflow cut off
		// at the end.
		textView = new TextView(getActivity());
		textView.setTextSize(17);
		textView.setTextColor(Color.WHITE);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setLines(1);
		ll_cc.addView(textView);
	}

	/**
	 * Called by ImageViewPageAdapter with the tapped page position, which indexes jdDataBeans.
	 * Before any slides have loaded, it opens a blank page with no title.
	 */
	@Override
	public void onClick(View item, int position, int i) {
		if (jdDataBeans != null) {
			System.out.println(jdDataBeans.size() + "1234567890+++++");
			JdDataBean jdDataBean = jdDataBeans.get(position);
			System.out.println(jdDataBean + "0987654321+++++");
			String url = jdDataBean.getUrl();
			Intent intent = new Intent(getActivity(),
					NewsWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", jdDataBean.getTitle());
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(),
					NewsWebViewActivity.class);
			intent.putExtra("url", "about:blank");
			startActivity(intent);
		}

	}
}
