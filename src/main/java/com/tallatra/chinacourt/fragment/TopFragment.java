/*
 * Shows a pull-to-refresh news list whose header holds a picture pager with a one-line caption,
 * filled from a JSON feed fetched with Volley. onCreateView builds the views in initView. It then
 * either fills the pager with three local placeholder pictures when there is no network, or
 * requests the feed URL passed through getInstance. A successful response fills newsBeanss for the
 * list and jdDataBeans for the pager, whose pictures initData builds. Pull-down repeats that full
 * load, and pull-up appends further pages to the same list through getMoreNews, tracked by
 * pageIndex. Tapping a row or a pager picture opens NewsWebViewActivity with the entry's url and
 * title, or a blank page when no featured data has loaded.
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
import com.tallatra.chinacourt.adapter.TopAdapter;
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
 * Implements ImageviewClickHelp so the pager adapter, which receives this in setAdapter, can
 * report picture taps to onClick.
 */
public class TopFragment extends Fragment implements ImageviewClickHelp{
	private String imgUrl;
	
	private TopBean topBean;
	/**
	 * Last page requested for the list: 1 after a full load, raised by each pull-up.
	 */
	private int pageIndex =1;
	private int j=1;
	private int mArg;
	private String url = null;
	private PullToRefreshListView pullListView=null;
	private ListView listView;
	private MyViewPage vp_my=null;
	private ArrayList<NewsBean> newsBeans;
	
	/**
	 * Backing list shared with TopAdapter; it is refilled or appended in place, so every new
	 * adapter built over it shows the current entries.
	 */
	private List<NewsBean> newsBeanss = new ArrayList<NewsBean>();
	/**
	 * Pager pages shared with ImageViewPageAdapter; it is created in initView and emptied at the
	 * start of each full response.
	 */
	private List<ImageView> imageViews = null;
	private ImageLoader imageLoader=null;
	
	private TextView textView;
	private ImageViewPageAdapter imageViewPageAdapter=null;
	private TopAdapter adapter =null;
	private RequestQueue requestQueue = null;
	/**
	 * Featured entries from the last full response, null until one arrives; the page listener and
	 * onClick index it by pager position.
	 */
	private ArrayList<JdDataBean> jdDataBeans;
	private ImageLoader dataImageLoader=null;
	public static String TAG = "TopFragment";
	private LinearLayout ll_cc = null;
	
	
	
	/**
	 * The feed URL travels in the arguments bundle, which getDataFromHttpByVolley reads back, so
	 * the fragment must be created here.
	 */
	public static TopFragment getInstance(String url) {
		
		TopFragment fragment = new TopFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_viewpage, null);
		initView(view);//初始化控件
		
		if (!NetUtil.getNetState(getActivity())) {
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			// Offline the pager still gets three placeholder pictures, but jdDataBeans stays null,
			// so the page listener leaves the caption alone until a successful load.
			for(int i=0;i<3;i++){ //因为无网络，用本地图片显示
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setBackgroundResource(R.drawable.cyclepic);
			imageViews.add(iv);
			}
			setAdapter2();
			setAdapter();
		} else {
			getDataFromHttpByVolley();//联网获取数据
		}
		setListener();	//添加监听器
		
		
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The queue made in initView is handed to NetUtil.stopQueue when the view goes away; the
		// next onCreateView builds a fresh one.
		NetUtil.stopQueue(requestQueue);
	}
	
	private void setListener() {
		vp_my.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (jdDataBeans != null) {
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
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A full reload starts the paging again from the first page.
				pageIndex = 1;
				System.out.println("再一次刷新");
				getDataFromHttpByVolley();
				System.out.println("再一次刷新aaa");
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pageIndex increases by one on every pull-up; a failed request sets it back, so
				// the next attempt asks for the same page.
				pageIndex += 1;//索引加1，加载下一页数据
				System.out.println(pageIndex+"的值是这些");
				getMoreNews(pageIndex);
			}
		});
		//设置listview转所没有数据时显示的内容
		setEmpty();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The header view counts as a position in listView, so the item is looked up
				// through listView's own adapter rather than by indexing newsBeanss directly;
				// the header itself has no item.
				NewsBean item = (NewsBean)listView.getAdapter().getItem(position);
				if (item == null) {
					return;
				}
				String url = item.getUrl();
				String title = item.getTitle();
				Intent intent = new Intent(getActivity(),NewsWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
	}
	/**
	 * Shown by the pull-to-refresh list whenever its adapter has no rows.
	 */
	private void setEmpty() {
		View inflate = getActivity().getLayoutInflater().inflate(R.layout.listview_empty, null);
		pullListView.setEmptyView(inflate);
	}
	/**
	 * Each call builds a new ImageLoader and TopAdapter over the same newsBeanss, so rows already
	 * in that list stay visible.
	 */
	private void setAdapter2() {
		imageLoader = new ImageLoader(requestQueue, ImageCacheManager.getInstance());
		adapter = new TopAdapter(getActivity(), imageLoader,newsBeanss);
		pullListView.setAdapter(adapter);
		
	}

	/**
	 * Passes this as the click helper, so taps on pager pictures reach onClick.
	 */
	private void setAdapter() {
		imageViewPageAdapter = new ImageViewPageAdapter(imageViews, this);
		vp_my.setAdapter(imageViewPageAdapter); 
	}
	
	/**
	 * Turns each featured entry into a pager page. The entry's pics field is a JSON array string,
	 * and its first element becomes the picture URL.
	 */
	private void initData() {
		System.out.println(topBean+"000000000有没有数据");
		System.out.println(jdDataBeans+"33333333%%%%%333%%%%%%%%%%%");
		dataImageLoader = new ImageLoader(requestQueue, ImageCacheManager.getInstance());
		for(int i=0;i<jdDataBeans.size();i++){
			try {
				Thread.sleep(100);  //放慢加载图片速度 
				JSONArray jsonArray = new JSONArray(jdDataBeans.get(i).getPics());
				System.out.println(jsonArray+"00000000000000++-----");
				imgUrl = jsonArray.getString(0);
				System.out.println(imgUrl+"111111111+++------");
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Entries without a picture URL are skipped, and nothing is added once the fragment
			// has left its activity.
			if ((imgUrl == null || imgUrl.equals("")) || this.getActivity() == null) {
				continue;
			}
			synchronized (TopFragment.class) {
				// Pictures are added only when the host is MainActivity. The default and error
				// images are the same local placeholder used offline.
				if(this.getActivity() instanceof MainActivity){
					NetworkImageView ni=new NetworkImageView(this.getActivity());
					if (ni != null && this.getActivity() != null) {
						ni.setImageUrl(imgUrl, dataImageLoader);
						ni.setScaleType(ImageView.ScaleType.FIT_XY);
						ni.setDefaultImageResId(R.drawable.cyclepic);
						ni.setErrorImageResId(R.drawable.cyclepic);
						imageViews.add(ni);
					}
				}
			}
		
			if (imageViewPageAdapter != null) {
				imageViewPageAdapter.notifyDataSetChanged();
		}
	}
}
	
	@SuppressWarnings("deprecation")
	private void getDataFromHttpByVolley() {
		// The URL comes from the bundle set in getInstance.
		Bundle bundle = getArguments();
	    pageIndex=1;
	    url = bundle.getString("url");
	    StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				// Both lists are emptied before parsing, so a pull-down replaces the earlier
				// entries instead of adding to them.
				newsBeanss.clear();//清空数据
				imageViews.clear();
				System.out.println(response+"98765+++++++++");
				topBean = JsonUtils.parseContent(response);  //解析数据
				System.out.println(topBean+"1234556%%%%%%%%%%%%%%%%");
				newsBeans = topBean.getNews();
				jdDataBeans = topBean.getJdData();
				if(newsBeans!=null&&newsBeans.size()>0){
					System.out.println(newsBeans+"1234556%%%%%%%%%%%%%%%%");
					newsBeanss.addAll(newsBeans);//添加数据
				}
				// The list adapter is rebuilt on each full response, which also covers the offline
				// start where no request had been made yet.
				setAdapter2();
				adapter.notifyDataSetChanged();
				// A response may hold no featured entries at all.
				if (jdDataBeans != null && jdDataBeans.size() > 0) {
					initData();//数据处理，加载图片
					textView.setText(jdDataBeans.get(0).getTitle());
				}
				// The pager adapter is rebuilt so the pages from initData, or an empty set,
				// replace the placeholders.
				if(imageViews!=null){
					setAdapter();
					imageViewPageAdapter.notifyDataSetChanged();
				}
				
				// Ends the pull spinner; the error path does the same and leaves the shown data
				// untouched.
				pullListView.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				System.out.println("没有请求到数据");
				pullListView.onRefreshComplete();
			}
		});
	requestQueue.add(stringRequest); 
	}
	private void getMoreNews(int pageIndex) {  //上拉加载更多
		// The channel in this URL is fixed and does not come from the fragment's arguments. With
		// pageIndex 2 the request ends in page/2/pagenum/10.shtml, asking for ten items.
		String jiazaiUrl = "http://www.chinacourt.org/system/app/applist/channel/1000/page/"+pageIndex+"/pagenum/10.shtml";
		System.out.println(jiazaiUrl+"----------------------------------");
		StringRequest stringRequest = new StringRequest(jiazaiUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				List<NewsBean> list = JsonUtils.parselistContent(arg0);
					// An empty or unparsable page leaves the list as it was, but the spinner is
					// still stopped.
					if(list!=null&&list.size()>0){
					newsBeanss.addAll(list);
					adapter.notifyDataSetChanged();
					}
				pullListView.onRefreshComplete();//刷新完成
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// 加载失败，下次上拉再请求这一页
				TopFragment.this.pageIndex = pageIndex - 1;
				pullListView.onRefreshComplete();
			}
		});                                            
		requestQueue.add(stringRequest);
	}
	
	private void initView(View view) {
		// One request queue per created view, shared by every request this fragment makes.
		requestQueue = Volley.newRequestQueue(getActivity().getApplication());
		pullListView = (PullToRefreshListView)view.findViewById(R.id.lv_pulllistview);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		View header = View.inflate(getActivity(), R.layout.viewpage_my, null);
		vp_my = (MyViewPage) header.findViewById(R.id.vp_my);
		listView = pullListView.getRefreshableView();
		// The header is added before any adapter is set on the list, which older ListView versions
		// require.
		listView.addHeaderView(header);
		imageViews = new ArrayList<ImageView>();
		ll_cc = (LinearLayout) header.findViewById(R.id.ll_cc); 
		// Caption for the current pager picture, added in code to the header's ll_cc layout and
		// set from the featured titles.
		textView = new TextView(getActivity());
		textView.setTextSize(17);
		textView.setTextColor(Color.WHITE);
		
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setLines(1);//只保留一行数据，其余超出的省略
			
		ll_cc.addView(textView);
	}
	
	@Override
	public void onClick(View v, int position,int b) {
		JdDataBean jdDataBean=null;
		// With featured data, the tapped position selects the entry whose url and title are passed
		// to the web view.
		if(jdDataBeans!=null){
			System.out.println(jdDataBeans.size()+"1234567890+++++");
			jdDataBean = jdDataBeans.get(position);
			System.out.println(jdDataBean+"0987654321+++++");
			String url = jdDataBean.getUrl();
		
		Intent intent= new Intent(getActivity(),NewsWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title",jdDataBean.getTitle() );
		startActivity(intent);
	}else{
		// Without featured data, as after an offline start, the web view gets about:blank and no
		// title.
		Intent intent= new Intent(getActivity(),NewsWebViewActivity.class);
		intent.putExtra("url", "about:blank");
		startActivity(intent);
	}
}	

}
