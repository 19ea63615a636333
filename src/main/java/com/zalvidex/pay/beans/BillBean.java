/*
 * Holds one withdrawal bill as strings read by BillAdapter. It is Serializable, so a bill can be
 * placed in an Intent extra or a Bundle.
 */
package com.zalvidex.pay.beans;

import java.io.Serializable;

/**
 * One withdrawal bill: date, amount, net amount received and status code (ordstatus).
 */
public class BillBean implements Serializable {

	private String withdrawDate;
	private String withdrawAmt;
	private String netrecAmt;
	/**
	 * The raw status code that BillAdapter turns into a label and a colour.
	 */
	private String state;

	public String getWithdrawDate() {
		return withdrawDate;
	}

	public void setWithdrawDate(String withdrawDate) {
		this.withdrawDate = withdrawDate;
	}

	public String getWithdrawAmt() {
		return withdrawAmt;
	}

	public void setWithdrawAmt(String withdrawAmt) {
		this.withdrawAmt = withdrawAmt;
	}

	public String getNetrecAmt() {
		return netrecAmt;
	}

	public void setNetrecAmt(String netrecAmt) {
		this.netrecAmt = netrecAmt;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
