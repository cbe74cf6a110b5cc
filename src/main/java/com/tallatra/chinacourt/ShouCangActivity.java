/*
 * Shows the articles that DbHandler holds under TAG_COLLECT in a ListView through CollectAdapter,
 * with tv_empty when there are none. newsBeans is the list bound to the adapter, so a clicked
 * position indexes straight into it. showList reloads it from the database on every onResume and
 * after every removal, which keeps rows and list in step.
 */
package com.tallatra.chinacourt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tallatra.chinacourt.adapter.CollectAdapter;
import com.tallatra.chinacourt.bean.NewsBean;
import com.tallatra.chinacourt.utils.DbHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: a tap opens the article, a long press removes it.
 */
public class ShouCangActivity extends Activity {

	/**
	 * NewsWebViewActivity saves collected articles under this tag, so both screens must use the
	 * same value.
	 */
	public static final String TAG_COLLECT = "shoucang";

	private ListView listView;
	private List<NewsBean> newsBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_cang);
		listView = (ListView) findViewById(R.id.lv_collect);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsBean newsBean = newsBeans.get(position);
				Intent intent = new Intent(ShouCangActivity.this,
						NewsWebViewActivity.class);
				intent.putExtra("url", newsBean.getUrl());
				intent.putExtra("title", newsBean.getTitle());
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DbHandler.getInstance(ShouCangActivity.this).deleteNewsBeanByTag(
						newsBeans.get(position), TAG_COLLECT);
				Toast.makeText(ShouCangActivity.this, R.string.removed,
						Toast.LENGTH_SHORT).show();
				showList();
				// Returning true consumes the long press, so no item click fires after it.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		showList();
	}

	private void showList() {
		newsBeans = DbHandler.getInstance(this).getNewsBean(TAG_COLLECT);
		// A null result becomes an empty list, so the adapter still gets a list and the empty view
		// shows.
		if (newsBeans == null) {
			newsBeans = new ArrayList<NewsBean>();
		}
		listView.setAdapter(new CollectAdapter(this, newsBeans));
	}
}
