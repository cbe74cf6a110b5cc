/*
 * Shows only the title of each NewsBean in a single text layout, and reuses rows through a holder
 * kept in the view's tag.
 */
package com.tallatra.chinacourt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallatra.chinacourt.R;
import com.tallatra.chinacourt.bean.NewsBean;

import java.util.List;

/**
 * 收藏列表适配器
 */
public class CollectAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and read directly by getCount and getItem, so it must not be null when the
	 * list asks for rows.
	 */
	private List<NewsBean> courtBeans;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文Context
	 * @param courtBeans
	 *            收藏的条目
	 */
	public CollectAdapter(Context context, List<NewsBean> courtBeans) {
		this.context = context;
		this.courtBeans = courtBeans;
	}

	@Override
	public int getCount() {
		return courtBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return courtBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder1 holder1 = null;
		
		if (convertView == null) {
			// A new holder is tagged before its field is set; the lookup below fills it for new
			// and recycled rows alike.
			holder1 = new viewHolder1();
			// 加载标题的布局
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_listcollect, null);
			convertView.setTag(holder1);
			
		} else {
			// 有缓存
			holder1 = (viewHolder1) convertView.getTag();
		}
		
		// Runs on every call, not only when the row is inflated, so the holder's field always
		// points at this row's title view.
		holder1.tv_titlecollect = (TextView) convertView
				.findViewById(R.id.tv_titlecollect);
		
		//如果list集合不为空，则进行数据适配
		if (courtBeans != null && courtBeans.size() != 0) {
			
			NewsBean courtBean = courtBeans.get(position);
			String title = courtBean.getTitle();
			holder1.tv_titlecollect.setText(title);
		}
		
		return convertView;
	}

	class viewHolder1 {
		TextView tv_titlecollect;
	}
}
