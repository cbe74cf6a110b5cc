/*
 * Renders the article in a WebView at the text zoom saved by FontChangeActivity. A tap on the
 * collect button stores the shown title and address through DbHandler, so the article appears in
 * ShouCangActivity's list.
 */
package com.tallatra.chinacourt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.tallatra.chinacourt.bean.NewsBean;
import com.tallatra.chinacourt.utils.DbHandler;

/**
 * 新闻详情: shows the "title" extra and opens the "url" extra.
 */
public class NewsWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_web_view);
		final String url = getIntent().getStringExtra("url");
		final String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_webtitle)).setText(title);

		WebView webView = (WebView) findViewById(R.id.wv_news);
		// With a WebViewClient set, links the page opens load inside this WebView instead of being
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setTextZoom(FontChangeActivity.getTextZoom(this));
		webView.loadUrl(url);

		findViewById(R.id.bt_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsBean newsBean = new NewsBean();
				// 以网址作为id，同一篇文章只收藏一次
				newsBean.setId(url);
				newsBean.setUrl(url);
				newsBean.setTitle(title);
				// The tag must match the one ShouCangActivity reads back. With the address as id,
				// a second tap on the same article saves no second entry.
				DbHandler.getInstance(NewsWebViewActivity.this).save(newsBean,
						ShouCangActivity.TAG_COLLECT);
				Toast.makeText(NewsWebViewActivity.this, R.string.collected,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
