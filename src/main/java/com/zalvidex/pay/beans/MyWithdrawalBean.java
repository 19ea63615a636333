/*
 * Describes one withdrawal record by date, amount and order status, each kept as text with no
 * validation behind one getter and one setter; the class is Serializable.
 */
package com.zalvidex.pay.beans;

import java.io.Serializable;

public class MyWithdrawalBean implements Serializable {

	private String	casDate;
	private String	txamt;
	private String	ordstatus;

	public String getCasDate() {
		return casDate;
	}

	public void setCasDate(String casDate) {
		this.casDate = casDate;
	}

	public String getTxamt() {
		return txamt;
	}

	public void setTxamt(String txamt) {
		this.txamt = txamt;
	}

	public String getOrdstatus() {
		return ordstatus;
	}

	public void setOrdstatus(String ordstatus) {
		this.ordstatus = ordstatus;
	}

}
