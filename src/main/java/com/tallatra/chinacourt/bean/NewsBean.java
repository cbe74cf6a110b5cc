/*
 * A data holder for one news item. AdapterTest builds it from JSON with Gson, which fills the
 * private fields directly, so fields such as datetime and pics need no setters.
 */
package com.tallatra.chinacourt.bean;

import java.util.List;

public class NewsBean {
	private String id;
	private String tag;
	private String title;
	private String datetime;
	/**
	 * The adapters in AdapterTest choose a row layout by how many addresses this list holds.
	 */
	private List<String> pics;
	private String url;
	private String source;
	private String content;
	private String author;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDatetime() {
		return datetime;
	}
	public List<String> getPics() {
		return pics;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSource() {
		return source;
	}
	public String getContent() {
		return content;
	}
	public String getAuthor() {
		return author;
	}
}
