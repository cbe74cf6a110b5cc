/*
 * Feeds news items to a list view, choosing one of three row layouts by the size of each item's
 * pics array. No pics gives a text row with title and time, one gives a row with title, time,
 * author and one image, and two or more give a row with three image slots. getView calls
 * getItemViewType first, which parses the item's pics into the shared array field, and then binds
 * URLs from that field. Both calls must therefore run for the same position, in that order.
 * Per-layout holders sit in each row's tag, and images load through the supplied Volley
 * ImageLoader.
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

public class TopListSpeakAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Type codes 0 to 2, inside the range that getViewTypeCount allows.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;

	private ImageLoader imageLoader;
	private List<NewsBean> mNewsBeans;

	private String imgUrl;

	private String imgUrl1;
	private String imgUrl2;
	private String imgUrl3;
	/**
	 * Pics of the item most recently passed to getItemViewType; getView reads image URLs from here
	 * after that call.
	 */
	private JSONArray array;

	public TopListSpeakAdapter(Context context, ImageLoader imageLoader,
			List<NewsBean> mNewsBeans) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
		this.mNewsBeans = mNewsBeans;
	}

	/**
	 * Example: 0 pics gives TYPE_1, 1 gives TYPE_2, and 3 gives TYPE_3; any count above one shares
	 * TYPE_3.
	 */
	@Override
	public int getItemViewType(int position) {
		if (mNewsBeans != null && mNewsBeans.size() != 0) {
			array = new JSONArray(mNewsBeans.get(position).getPics());
			System.out.println(array + "abcdefghijk++++++");
		}

		if (array.length() == 0) {
			return TYPE_1;
		} else if (array.length() == 1) {
			return TYPE_2;
		} else {
			return TYPE_3;
		}

	}

	/**
	 * One count per type code, so the list view recycles rows only within a type and a reused
	 * row's tag always holds the matching holder.
	 */
	@Override
	public int getViewTypeCount() {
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

		// This call also refreshes the array field with this position's pics for the image cases
		// below.
		int type = getItemViewType(position);

		// New rows inflate the type's layout and store a holder as the tag. Recycled rows come
		// from the same type's pool, so the cast to that type's holder lines up.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_listsay, null);
				holder1 = new viewHolder1();
				holder1.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title_s);
				holder1.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time_s);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_listspeak, null);
				holder2 = new viewHolder2();
				holder2.tv_title = (TextView) convertView
						.findViewById(R.id.tv_titlenet_s);
				holder2.tv_time = (TextView) convertView
						.findViewById(R.id.tv_timenet_s);
				holder2.tv_author = (TextView) convertView
						.findViewById(R.id.tv_author_s);
				holder2.iv_net = (NetworkImageView) convertView
						.findViewById(R.id.iv_netgongyong_s);
				convertView.setTag(holder2);
				break;
			case TYPE_3:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_list2, null);
				holder3 = new viewHolder3();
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
			switch (type) {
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
		if (mNewsBeans != null && mNewsBeans.size() != 0) {
			switch (type) {
			case TYPE_1:
				NewsBean mNewsBean = mNewsBeans.get(position);
				String title = mNewsBean.getTitle();
				String datetime = mNewsBean.getDatetime();
				holder1.tv_title.setText(title);
				holder1.tv_time.setText(datetime);
				break;
			// TYPE_2 guarantees exactly one pic, so index 0 is read; this type also shows the
			// author.
			case TYPE_2:
				NewsBean mNewsBean1 = mNewsBeans.get(position);
				try {
					imgUrl = array.getString(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String title1 = mNewsBean1.getTitle();
				String datetime1 = mNewsBean1.getDatetime();
				String author1 = mNewsBean1.getAuthor();
				holder2.tv_title.setText(title1);
				holder2.tv_time.setText(datetime1);
				holder2.tv_author.setText(author1);

				// A non-empty URL loads into the image with left_voice as the default and error
				// image, whereas the three-image row uses left_news.
				if (!imgUrl.equals("")) {
					holder2.iv_net.setImageUrl(imgUrl, imageLoader);
					holder2.iv_net.setDefaultImageResId(R.drawable.left_voice);
					holder2.iv_net.setErrorImageResId(R.drawable.left_voice);
				}

				break;
			case TYPE_3:
				NewsBean mNewsBean2 = mNewsBeans.get(position);
				// 图片不足三张时，缺少的地址按空处理
				imgUrl1 = "";
				imgUrl2 = "";
				imgUrl3 = "";
				// Reads halt at the first missing index: with two pics, getString(2) throws,
				// leaving imgUrl1 and imgUrl2 set and imgUrl3 empty.
				try {
					imgUrl1 = array.getString(0);
					imgUrl2 = array.getString(1);
					imgUrl3 = array.getString(2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String title2 = mNewsBean2.getTitle();
				String datetime2 = mNewsBean2.getDatetime();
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
	 * Holders cache each layout's child views so that lookups run only when a row is inflated.
	 */
	class viewHolder1 {
		TextView tv_title;
		TextView tv_time;
		TextView tv_author;
	}

	class viewHolder2 {
		TextView tv_title;
		TextView tv_time;
		TextView tv_author;
		NetworkImageView iv_net;
	}

	class viewHolder3 {
		TextView tv_title;
		TextView tv_time;
		NetworkImageView iv_net;
		NetworkImageView iv_net1;
		NetworkImageView iv_net2;
	}

}
