/*
 * Plain holder of three strings for a three-column row. WithdrawaAdapter shows them exactly as
 * set, so the caller decides their content and format.
 */
package com.zalvidex.pay.beans;

/**
 * One row of the three-column list of ContributionActivity; what date, money and state hold
 * depends on the tab.
 */
public class WithdrawaBean {

	private String date;
	private String money;
	private String state;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
