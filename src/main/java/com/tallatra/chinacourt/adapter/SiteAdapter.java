/*
 * Fills list rows from NewsBean items using one of three layouts picked by picture count: text
 * only (adapter_listsite), one image, or up to three images. getView calls getItemViewType first,
 * and that call leaves the item's parsed pictures in the array field. The binding code then reads
 * that field, so the order of the two calls matters for each position. Inflated rows keep their
 * views in a tagged holder, and images are fetched through the supplied ImageLoader.
 */
package com.tallatra.chinacourt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tallatra.chinacourt.R;
import com.tallatra.chinacourt.bean.NewsBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class SiteAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept as the caller's own list reference; its size sets the row count.
	 */
	private List<NewsBean> mNewsBeans;
	private ImageLoader imageLoader;
	/**
	 * The parsed pictures of the position handled by the latest getItemViewType call.
	 */
	private JSONArray array;
	/**
	 * Because these are fields, values survive between rows, and imgUrl is not cleared before use.
	 */
	private String imgUrl,imgUrl1,imgUrl2,imgUrl3;

	// 条目类型：无图、单图、多图
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	/**
	 * ListView indexes its recycle pools by these values, so they must be smaller than
	 * getViewTypeCount().
	 */
	final int TYPE_3 = 2;

	// 通过构造函数传入必要的参数
	public SiteAdapter(Context context, ImageLoader imageLoader,
			List<NewsBean> mNewsBeans) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.mNewsBeans = mNewsBeans;
	}

	@Override
	public int getItemViewType(int position) {
		if (mNewsBeans != null && mNewsBeans.size() != 0) {
			array = new JSONArray(mNewsBeans.get(position).getPics());
			System.out.println(array+"abcdefghijk++++++");		
			}
		// A pics array of two entries, for instance, has length 2 and maps to TYPE_3; one entry
		// maps to TYPE_2 and none to TYPE_1.
		return array.length()==0?TYPE_1:(array.length()==1?TYPE_2:TYPE_3);
		
	}

	@Override
	public int getViewTypeCount() {
		// Equal to the number of type values, so recycled rows go back only to positions of the
		// same layout.
		return 3;
	}

	@Override
	public int getCount() {
		return mNewsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder1 holder1 = null;
		viewHolder2 holder2 = null;
		viewHolder3 holder3 = null;

		// 获取到getItemViewType方法的返回值
		int type = getItemViewType(position);

		// With no row to reuse, this type's layout is inflated and its views are found once and
		// stored in a holder.
		if (convertView == null) {
			// 判断type的值
			switch (type) {
			// type为0
			case TYPE_1:
				// 加载两个tv的布局，
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_listsite, null);
				holder1 = new viewHolder1();

				// 实例控件
				holder1.tv_title = (TextView) convertView
						.findViewById(R.id.tv_titlesite);
				holder1.tv_time = (TextView) convertView
						.findViewById(R.id.tv_timesite);

				convertView.setTag(holder1);
				break;

			// type为1
			case TYPE_2:
				// 将atype_2布局实例化
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_list, null);
				holder2 = new viewHolder2();

				// 实例控件
				holder2.tv_title = (TextView) convertView
						.findViewById(R.id.tv_titlenet_s);
				holder2.tv_time = (TextView) convertView
						.findViewById(R.id.tv_timenet_s);
				holder2.iv_net = (NetworkImageView) convertView
						.findViewById(R.id.iv_netgongyong_s);

				convertView.setTag(holder2);
				break;

			// type为2
			case TYPE_3:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_list2, null);
				holder3 = new viewHolder3();

				// 实例控件
				holder3.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder3.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time2);

				holder3.iv_net = (NetworkImageView) convertView
						.findViewById(R.id.iv_net);

				holder3.iv_net1 = (NetworkImageView) convertView
						.findViewById(R.id.iv_net1);

				holder3.iv_net2 = (NetworkImageView) convertView
						.findViewById(R.id.iv_net2);

				convertView.setTag(holder3);
				break;
			}

		} else {
			// 有缓存
			switch (type) {
			// Each type has its own pool, so the recycled row was made for this type and its tag
			// casts to the matching holder.
			case TYPE_1:
				holder1 = (viewHolder1) convertView.getTag();
				break;

			case TYPE_2:
				holder2 = (viewHolder2) convertView.getTag();
				break;

			case TYPE_3:
				holder3 = (viewHolder3) convertView.getTag();
				break;

			}
		}

		// 显示数据

		if (mNewsBeans != null && mNewsBeans.size() != 0) {
			switch (type) {

			case TYPE_1:
				NewsBean mNewsBean = mNewsBeans.get(position);
				String title = mNewsBean.getTitle();
				String datetime = mNewsBean.getDatetime();

				holder1.tv_title.setText(title);
				holder1.tv_time.setText(datetime);
				break;

			case TYPE_2:
				NewsBean mNewsBean1 = mNewsBeans.get(position);
				try {
					// Only the first URL is taken; if that throws, the trace is printed and imgUrl
					// keeps whatever an earlier row left in it.
					imgUrl = 	 	array.getString(0);

				} catch (JSONException e) {

					e.printStackTrace();
				}
				String title1 = mNewsBean1.getTitle();

				String datetime1 = mNewsBean1.getDatetime();

				holder2.tv_title.setText(title1);
				holder2.tv_time.setText(datetime1);

				if (!imgUrl.equals("")) {
					// The request runs through the shared ImageLoader; left_news is shown during
					// loading and after a failure.
					holder2.iv_net.setImageUrl(imgUrl, imageLoader);
					holder2.iv_net.setDefaultImageResId(R.drawable.left_news);
					holder2.iv_net.setErrorImageResId(R.drawable.left_news);
				}
				break;


			case TYPE_3:

				NewsBean mNewsBean2 = mNewsBeans.get(position);
				// 图片不足三张时，缺少的地址按空处理
				imgUrl1 = "";
				imgUrl2 = "";
				imgUrl3 = "";
				try {
					// The first missing index throws and skips the remaining reads: with two
					// pictures, imgUrl1 and imgUrl2 are filled and imgUrl3 keeps the empty reset
					// value.
					imgUrl1 = 	 	array.getString(0);
					imgUrl2 = 	 	array.getString(1);
					imgUrl3 = 	 	array.getString(2);	
				} catch (JSONException e) {

					e.printStackTrace();
				}
				String title2 = mNewsBean2.getTitle();
				String datetime2= mNewsBean2.getDatetime();

				holder3.tv_title.setText(title2);
				holder3.tv_time.setText(datetime2);

				if (!imgUrl1.equals("")) {
					holder3.iv_net.setImageUrl(imgUrl1, imageLoader);
					holder3.iv_net.setDefaultImageResId(R.drawable.left_news);
					holder3.iv_net.setErrorImageResId(R.drawable.left_news);
				}

				if (!imgUrl2.equals("")) {
					holder3.iv_net1.setImageUrl(imgUrl2, imageLoader);
					holder3.iv_net1.setDefaultImageResId(R.drawable.left_news);
					holder3.iv_net1.setErrorImageResId(R.drawable.left_news);
				}

				if (!imgUrl3.equals("")) {
					holder3.iv_net2.setImageUrl(imgUrl3, imageLoader);
					holder3.iv_net2.setDefaultImageResId(R.drawable.left_news);
					holder3.iv_net2.setErrorImageResId(R.drawable.left_news);
				} else {
					// 没有第三张图：清掉复用的行里上一条的图
					holder3.iv_net2.setImageUrl(null, imageLoader);
				}

				break;

			}
		}
		return convertView;
	}

	/**
	 * Each holder stores a row's child views in its tag, so findViewById runs only when a row is
	 * inflated.
	 */
	class viewHolder1 {
		TextView tv_title,tv_time;
	}

	class viewHolder2 {
		NetworkImageView iv_net;
		TextView tv_title,tv_time,tv_author;

	}

	/**
	 * One image view for each of the first three picture URLs.
	 */
	class viewHolder3 {
		NetworkImageView iv_net,iv_net1,iv_net2;
		TextView tv_title,	tv_time;

	}

}
