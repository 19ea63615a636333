/*
 * Plain holder for one merchant's name, phone and certification state, all kept as strings with no
 * checking.
 */
package com.zalvidex.pay.beans;

/**
 * One merchant: name, phone and certification state.
 */
public class MerchantsBean {

	private String name;
	private String phone;
	private String state;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
