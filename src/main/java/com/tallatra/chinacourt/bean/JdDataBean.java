/*
 * A data holder for an id, tag, title, list of picture addresses and url. Only tag has a setter;
 * the other fields are only read through getters.
 */
package com.tallatra.chinacourt.bean;

import java.util.List;

public class JdDataBean {
	private String id;
	private String tag;
	private String title;
	private List<String> pics;
	private String url;

	public String getId() {
		return id;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getTitle() {
		return title;
	}
	public List<String> getPics() {
		return pics;
	}
	public String getUrl() {
		return url;
	}
}
