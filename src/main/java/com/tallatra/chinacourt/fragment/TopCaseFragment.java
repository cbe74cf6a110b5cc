/*
 * Shows one news channel as a pull-to-refresh list, with a banner slideshow and a one-line caption
 * placed as the list's header row. The feed URL comes in through the fragment arguments. A request
 * on the fragment's request queue loads it, and the parsed response fills both the list data and
 * the banner images. Pulling down reloads page 1, and pulling up appends the next page from a
 * fixed channel address. With no network, three placeholder banners and an empty list are shown
 * instead. Tapping a list row or a banner opens that item in NewsWebViewActivity.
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
import com.tallatra.chinacourt.adapter.CaseAdapter;
import com.tallatra.chinacourt.adapter.ImageViewPageAdapter;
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

public class TopCaseFragment extends Fragment implements ImageviewClickHelp{
	private TopBean topBean;
	private ArrayList<NewsBean> newsBeans;
	private ArrayList<JdDataBean> jdDataBeans;
	private String imgUrl;
	private ListView listView;
	/**
	 * Number of the last page loaded. A full reload sets it back to 1, and each pull-up advances
	 * it by one.
	 */
	private int pageIndex=1;
	private int j=1;
	private TextView textView ;
	private String url = null;
	private PullToRefreshListView pullListView = null;
	private MyViewPage vp_my = null;
	/**
	 * Backing list shared with CaseAdapter. Loads clear it or append to it in place, then call
	 * notifyDataSetChanged.
	 */
	private List<NewsBean> newsBeanss =new ArrayList<NewsBean>();
	private List<ImageView> imageViews = null;
	private ImageLoader imageLoader = null;
	private ImageViewPageAdapter imageViewPageAdapter = null;
	private CaseAdapter adapter = null;
	private RequestQueue requestQueue = null;
	private ImageLoader imageLoader2 = null;
	private LinearLayout ll_cc = null;
	private int mArg;

	/**
	 * Stores the URL under "url"; getDataFromHttpByVolley reads it back from getArguments().
	 */
	public static TopCaseFragment getInstance(String url) {
		TopCaseFragment fragment = new TopCaseFragment();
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
		if (!NetUtil.getNetState(getActivity())) {
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			// Offline: show placeholder images in the banner
			imageViews = new ArrayList<ImageView>();
			// Three placeholder images fill the banner, so it is not empty while offline.
			for (int i = 0; i < 3; i++) {
				ImageView iv = new ImageView(getActivity());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setBackgroundResource(R.drawable.cyclepic);
				imageViews.add(iv);
			}
			setAdapter2();
			setAdapter();
		}else{
			getDataFromHttpByVolley();
		}
		setListener();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The request queue created in initView is handed to NetUtil.stopQueue when the view is
		// torn down.
		NetUtil.stopQueue(requestQueue);
	}

	private void setListener() {
		vp_my.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				if (jdDataBeans != null) {
					// Uses the banner page index as the index into jdDataBeans. Before any
					// response has arrived the list is null, so the caption stays unchanged.
					textView.setText(jdDataBeans.get(arg0).getTitle());
				}
			}
			
		});
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging so that later pull-ups continue from page 2 after a full reload.
                pageIndex=1;
                System.out.println("再一次刷新");
                 getDataFromHttpByVolley();
                System.out.println("再一次刷新aaa");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counter advances before the request; a failed load sets it back, so the
                // next pull-up asks for that page again.
                pageIndex=pageIndex+1;
                
                System.out.println(pageIndex+"的值是这些");
                getMoreNews(pageIndex);
			}	
		});
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads through the list's own adapter so the header row offset is applied to the
				// position; the header row itself has no item.
				NewsBean newsBean = (NewsBean) listView.getAdapter().getItem(position);
				if (newsBean == null) {
					return;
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

	private void setAdapter2() {
		// A fresh ImageLoader and CaseAdapter are built on every call, both over the same
		// newsBeanss list.
		imageLoader = new ImageLoader(requestQueue, ImageCacheManager.getInstance());
		adapter =  new CaseAdapter(getActivity(), imageLoader,newsBeanss);
		pullListView.setAdapter(adapter);
	}

	private void setAdapter() {
		// Passes this fragment as the click helper, so taps on banner images arrive in onClick
		// with their position.
		imageViewPageAdapter = new ImageViewPageAdapter(imageViews,this);
		vp_my.setAdapter(imageViewPageAdapter);
	}

	// Builds one banner image per slideshow entry from the first picture URL
	private void initData() {
		System.out.println(topBean+"000000000有没有数据");
		System.out.println(jdDataBeans+"33333333%%%%%333%%%%%%%%%%%");
		imageLoader2 = new ImageLoader(requestQueue, ImageCacheManager.getInstance());
		// Takes the first URL from each entry's pics JSON array. The loop pauses 100 ms per entry
		// on the thread that runs the response callback.
		for (int i = 0; i < jdDataBeans.size(); i++) {
			try {
				Thread.sleep(100);
				JSONArray jsonArray = new JSONArray(jdDataBeans.get(i).getPics());
				
				System.out.println(jsonArray+"00000000000000++-----");
				imgUrl = jsonArray.getString(0);
				System.out.println(imgUrl+"111111111+++------");
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (imgUrl != null && !imgUrl.equals("") && getActivity() != null) {
				synchronized (TopCaseFragment.class) {
					// Banner views are created only while the fragment is attached to a
					// MainActivity. Each view falls back to the placeholder drawable while loading
					// or if loading fails.
					if(getActivity() instanceof MainActivity){
						NetworkImageView imageView = new NetworkImageView(getActivity());
						
						if(imageView !=null && getActivity()!=null){
							
							imageView.setImageUrl(imgUrl, imageLoader2);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageView.setDefaultImageResId(R.drawable.cyclepic);
							imageView.setErrorImageResId(R.drawable.cyclepic);
							imageViews.add(imageView);
						}
					}
				}
				if(imageViewPageAdapter !=null){
					imageViewPageAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void getDataFromHttpByVolley() {
		Bundle bundle = getArguments();
		pageIndex=1;
		url = bundle.getString("url");
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				// Clears both lists first, so a pull-down reload replaces the old rows and banners
				// instead of adding to them.
				newsBeanss.clear();
				imageViews.clear();
				System.out.println(result+"98765+++++++++");
				topBean = JsonUtils.parseContent(result);
				System.out.println(topBean +"1234556%%%%%%%%%%%%%%%%");
				newsBeans = topBean.getNews();
				jdDataBeans = topBean.getJdData();
				if (newsBeans != null && newsBeans.size() > 0) {
					System.out.println(newsBeans +"1234556%%%%%%%%%%%%%%%%");
					newsBeanss.addAll(newsBeans);
				}
				// Rebinds the list to a new adapter over the refilled newsBeanss.
				setAdapter2();
				adapter.notifyDataSetChanged();
				// Shows the caption for the first banner image, when the response holds any
				// slideshow entry.
				if (jdDataBeans != null && jdDataBeans.size() > 0) {
					initData();
					textView.setText(jdDataBeans.get(0).getTitle());
				}
				if (imageViews != null) {
					// Rebinds the banner pager, because initData may have added new image views.
					setAdapter();
					imageViewPageAdapter.notifyDataSetChanged();
				}			
				// Called on both success and error, so the pull-to-refresh indicator always stops.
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
	private void getMoreNews(int pageIndex) {
		// Only the page number changes. The channel path is fixed in this URL and does not come
		// from the fragment's "url" argument.
		String jiazaiUrl ="http://www.chinacourt.org/system/app/applist/channel/1002/page/"+pageIndex+"/pagenum/10.shtml";
		System.out.println(jiazaiUrl + "----------------------------------");
		StringRequest stringRequest = new StringRequest(jiazaiUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				// Appends rows only when the page has any. In either case the pull indicator is
				// stopped below.
				List<NewsBean> list = JsonUtils.parselistContent(result);
				if (list != null && list.size() > 0) {
					newsBeanss.addAll(list);
					adapter.notifyDataSetChanged();
				}
				pullListView.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 加载失败，下次上拉再请求这一页
				TopCaseFragment.this.pageIndex = pageIndex - 1;
				pullListView.onRefreshComplete();
			}
		});
		requestQueue.add(stringRequest);
	}

	private void initView(View view) {
		// The queue is built from the application context and must exist before the first request,
		// which is why onCreateView calls initView first.
		requestQueue = Volley.newRequestQueue(getActivity().getApplication());
		pullListView = (PullToRefreshListView) view.findViewById(R.id.lv_pulllistview);
		// BOTH turns on pull-down reload and pull-up paging together.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		View header = View.inflate(getActivity(), R.layout.viewpage_my, null);
		vp_my = (MyViewPage) header.findViewById(R.id.vp_my);
		listView = pullListView.getRefreshableView();
		// The banner is a header row, so list positions are shifted by one, and the item listener
		// reads through the list's own adapter to account for this.
		listView.addHeaderView(header);
		imageViews = new ArrayList<ImageView>();
		ll_cc = (LinearLayout) header.findViewById(R.id.ll_cc);
		textView = new TextView(getActivity());
		textView.setTextSize(17);
		textView.setTextColor(Color.WHITE);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// Single line, cut off with an ellipsis, so long titles keep the caption strip to one row.
		textView.setLines(1);	
		ll_cc.addView(textView);
	}

	@Override
	public void onClick(View item, int position,int id) {
		// Banner position indexes jdDataBeans directly. Before any data has loaded, a blank page
		// is opened with no title.
		if (jdDataBeans !=null) {
			
			System.out.println(jdDataBeans.size()+"1234567890+++++");
			JdDataBean jdDataBean = jdDataBeans.get(position);
			System.out.println(jdDataBean+"0987654321+++++");
			String url = jdDataBean.getUrl();
			Intent intent = new Intent(getActivity(),
					NewsWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", jdDataBean.getTitle());
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(),
					NewsWebViewActivity.class);
			intent.putExtra("url", "about:blank");
			startActivity(intent);
		}
	}

}
