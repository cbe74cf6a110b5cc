/*
 * Parses JSON text with Gson into a TopBean, either returning the whole object or only its news
 * list.
 */
package com.tallatra.chinacourt.utils;

import com.google.gson.Gson;
import com.tallatra.chinacourt.bean.NewsBean;
import com.tallatra.chinacourt.bean.TopBean;

import java.util.List;

public class JsonUtils {
	public static TopBean parseContent(String json) {
		Gson gson = new Gson();

		return gson.fromJson(json, TopBean.class);

	}
	
	public static List<NewsBean> parselistContent(String json) {
		Gson gson = new Gson();
		// A new Gson is built on each call.
		return gson.fromJson(json, TopBean.class).getNews();

	}
}
