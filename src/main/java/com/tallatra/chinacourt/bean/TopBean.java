/*
 * Plain data holder that pairs a list of JdDataBean items with a list of NewsBean items; the
 * no-argument constructor leaves both lists null until the setters are called.
 */
package com.tallatra.chinacourt.bean;

import java.util.ArrayList;

public  class TopBean {
	private ArrayList<JdDataBean> jdData ;
	private ArrayList<NewsBean> news;
	public TopBean(ArrayList<JdDataBean> jdData, ArrayList<NewsBean> news) {
		super();
		this.jdData = jdData;
		this.news = news;
	}
	public TopBean() {
		super();
	}
	public ArrayList<JdDataBean> getJdData() {
		return jdData;
	}
	public void setJdData(ArrayList<JdDataBean> jdData) {
		this.jdData = jdData;
	}
	public ArrayList<NewsBean> getNews() {
		return news;
	}
	public void setNews(ArrayList<NewsBean> news) {
		this.news = news;
	}
	
	

}
