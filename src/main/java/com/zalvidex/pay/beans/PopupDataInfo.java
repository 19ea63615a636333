/*
 * Immutable pair of an id and its display text, both fixed by the constructor.
 */
package com.zalvidex.pay.beans;

/**
 * One choice of a drop-down list: the dictionary id and the text shown.
 */
public class PopupDataInfo {

	private String id;
	private String text;

	public PopupDataInfo(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
