/*
 * Holds a referred customer's name, login and registration date-time as strings behind plain
 * accessors; unlike the Serializable beans in this package, it does not implement Serializable.
 */
package com.zalvidex.pay.beans;

public class RefMerchantBean {

	private String	custName;
	private String	custLogin;
	private String	custRegDatetime;

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCustLogin() {
		return custLogin;
	}

	public void setCustLogin(String custLogin) {
		this.custLogin = custLogin;
	}

	public String getCustRegDatetime() {
		return custRegDatetime;
	}

	public void setCustRegDatetime(String custRegDatetime) {
		this.custRegDatetime = custRegDatetime;
	}
}
