/*
 * Stores one settlement record's time, money and state as strings, plus a boolean flag. The class
 * has accessors only and no logic, and every field starts as null or false.
 */
package com.zalvidex.pay.beans;

/**
 * One agent settlement record as read by AgentManagementAdapter: time, money, state code
 * (or a ready label when flag is set).
 */
public class AgentManagementBean {

	private String time;
	private String money;
	private String state;
	private boolean flag;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public boolean isFlag() {
		return flag;
	}
}
