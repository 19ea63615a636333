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

	public String getMoney() {
		return money;
	}

	public String getState() {
		return state;
	}

	public boolean isFlag() {
		return flag;
	}
}
