/*
 * Feeds news items to a list view with one row layout holding a title, a datetime and a single
 * network image. For each row, getView wraps the item's pics in a JSONArray and takes its first
 * entry as the image URL. It loads that URL through the supplied Volley ImageLoader, with
 * left_voice as the default and error image. Child views are cached in a holder set as the row's
 * tag.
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

public class TopListSightAdapter extends BaseAdapter {
	private Context context;

	private ImageLoader imageLoader;
	private List<NewsBean> mNewsBeans;

	private String imgUrl;
	private JSONArray array;

	public TopListSightAdapter(Context context, ImageLoader imageLoader,
			List<NewsBean> mNewsBeans) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
		this.mNewsBeans = mNewsBeans;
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

		viewHolder2 holder2 = null;
		// A new row inflates the layout and caches its views; a recycled row returns its holder
		// from the tag, as all rows use the same layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_listsight, null);
			holder2 = new viewHolder2();
			holder2.tv_title = (TextView) convertView
					.findViewById(R.id.tv_titlenet_si);
			holder2.tv_time = (TextView) convertView
					.findViewById(R.id.tv_timenet_si);
			holder2.iv_net = (NetworkImageView) convertView
					.findViewById(R.id.iv_netgongyong_si);
			convertView.setTag(holder2);
		} else {
			holder2 = (viewHolder2) convertView.getTag();
		}
		// Pics are parsed for every row, before the list check below, and only index 0 is ever
		// read.
		array = new JSONArray(mNewsBeans.get(position).getPics());
		System.out.println(array + "看看有什么不同吧");

		if (mNewsBeans != null && mNewsBeans.size() != 0) {
			NewsBean mNewsBean1 = mNewsBeans.get(position);
			// An empty pics array makes getString(0) throw; imgUrl then stays empty.
			imgUrl = "";
			try {
				imgUrl = array.getString(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String title1 = mNewsBean1.getTitle();
			String datetime1 = mNewsBean1.getDatetime();
			holder2.tv_title.setText(title1);
			holder2.tv_time.setText(datetime1);
			// Only a non-empty URL sets the image and its fallbacks; otherwise the recycled view
			// drops its old image.
			if (!imgUrl.equals("")) {
				holder2.iv_net.setImageUrl(imgUrl, imageLoader);
				holder2.iv_net.setDefaultImageResId(R.drawable.left_voice);
				holder2.iv_net.setErrorImageResId(R.drawable.left_voice);
			} else {
				holder2.iv_net.setImageUrl(null, imageLoader);
			}

		}

		return convertView;
	}

	/**
	 * Holder caching the row's two text views and its image view.
	 */
	class viewHolder2 {
		TextView tv_title;
		TextView tv_time;
		NetworkImageView iv_net;
	}
}
