/*
 * Feeds news items to a list view using a single text-only row layout that shows each item's
 * title, datetime, source and content. getView inflates the row once and caches its four text
 * views in a Holder stored as the tag. On reuse it takes the holder back from the tag and then
 * writes the item's fields.
 */
package com.tallatra.chinacourt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.tallatra.chinacourt.R;
import com.tallatra.chinacourt.bean.NewsBean;

import java.util.List;

import org.json.JSONArray;

public class TopListPointAdapter extends BaseAdapter {
	private Context context;

	private ImageLoader imageLoader;
	private List<NewsBean> mNewsBeans;

	private String imgUrl;
	private JSONArray array;

	public TopListPointAdapter(Context context, ImageLoader imageLoader,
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
		Holder holder = null;

		// Only a fresh row inflates the layout and looks up its views; a recycled convertView
		// already carries its Holder, since every row here shares one layout.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_listpoint, null);
			System.out.println("走这了吗");
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_titlenet_p);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_timenet_p);
			holder.tv_source = (TextView) convertView
					.findViewById(R.id.tv_source_p);
			holder.tv_descrip = (TextView) convertView
					.findViewById(R.id.tv_descrip_p);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Binding is skipped when the list is empty, and the item's content text goes into the
		// description view.
		if (mNewsBeans != null && mNewsBeans.size() != 0) {
			System.out.println(mNewsBeans + "你妹你妹kkkkk");
			NewsBean mNewsBean1 = mNewsBeans.get(position);
			String title1 = mNewsBean1.getTitle();
			String datetime1 = mNewsBean1.getDatetime();
			String source = mNewsBean1.getSource();
			String descrip = mNewsBean1.getContent();
			holder.tv_title.setText(title1);
			holder.tv_time.setText(datetime1);
			holder.tv_source.setText(source);
			holder.tv_descrip.setText(descrip);

		}

		return convertView;
	}

	/**
	 * Holder for the four text views of the row layout.
	 */
	class Holder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_source;
		TextView tv_descrip;
	}
}
