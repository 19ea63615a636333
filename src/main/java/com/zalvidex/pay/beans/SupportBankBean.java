/*
 * Holds one bank's name and its three limits as strings.
 */
package com.zalvidex.pay.beans;

/**
 * One supported bank with its single, daily and monthly limits.
 */
public class SupportBankBean {

	private String bankName;
	/**
	 * The limits are text. SupportBankAdapter shows them after a prefix, and nothing here checks
	 * that they are numbers.
	 */
	private String single_limit;
	private String day_limit;
	private String month_limit;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getSingle_limit() {
		return single_limit;
	}

	public void setSingle_limit(String single_limit) {
		this.single_limit = single_limit;
	}

	public String getDay_limit() {
		return day_limit;
	}

	public void setDay_limit(String day_limit) {
		this.day_limit = day_limit;
	}

	public String getMonth_limit() {
		return month_limit;
	}

	public void setMonth_limit(String month_limit) {
		this.month_limit = month_limit;
	}
}
