/*
 * Plain holder for one micro-earn record: customer name, date and amount, all strings shown
 * unchanged by WithdrawalAdapter.
 */
package com.zalvidex.pay.beans;

/**
 * One profit record of the micro-earn list: customer name, date and amount.
 */
public class WithdrawalBean {

	private String name;
	private String date;
	private String money;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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
}
