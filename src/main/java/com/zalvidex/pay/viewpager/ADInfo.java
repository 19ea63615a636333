/*
 * Plain bean filled through setters; only url and content have getters, which ImageCycleView reads
 * to load each page's image and to pass the tapped item to its listener.
 */
package com.zalvidex.pay.viewpager;

/**
 * One banner of ImageCycleView: image URL (url), link opened on a tap (content), and the id,
 * description and header flag sent by the server.
 */
public class ADInfo {

	private String id;
	private String url;
	private String content;
	private String desc;
	private String headerBanner;

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setHeaderBanner(String headerBanner) {
		this.headerBanner = headerBanner;
	}
}
