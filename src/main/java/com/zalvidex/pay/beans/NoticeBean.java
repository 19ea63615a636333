/*
 * Notice whose four values are fixed by the constructor, with no setters. It is Serializable so it
 * can travel as an Intent extra.
 */
package com.zalvidex.pay.beans;

import java.io.Serializable;

/**
 * One system notice (title, body, id, creation date), handed to NoticeDetailActivity as the
 * "data" extra.
 */
public class NoticeBean implements Serializable {

	private String title;
	private String content;
	private String id;
	private String time;

	/**
	 * The arguments are all strings in the order title, content, id, time, so swapping two of them
	 * is not caught.
	 */
	public NoticeBean(String title, String content, String id, String time) {
		this.title = title;
		this.content = content;
		this.id = id;
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
