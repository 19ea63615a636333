/*
 * Carries one dated contribution detail entry: an amount, a transaction amount and three type or
 * class codes, all as strings. Getters and setters pass references straight through, and the class
 * is Serializable.
 */
package com.zalvidex.pay.beans;

import java.io.Serializable;

public class ContributionDetailBean implements Serializable {

	private String	date;
	/**
	 * amt and txnAmt are independent fields; neither is computed from the other here.
	 */
	private String	amt;
	private String	txnAmt;
	private String	refenceMerClass;
	private String	protitType;
	private String	refrenceType;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	public String getRefenceMerClass() {
		return refenceMerClass;
	}

	public void setRefenceMerClass(String refenceMerClass) {
		this.refenceMerClass = refenceMerClass;
	}

	public String getProtitType() {
		return protitType;
	}

	public void setProtitType(String protitType) {
		this.protitType = protitType;
	}

	public String getRefrenceType() {
		return refrenceType;
	}

	public void setRefrenceType(String refrenceType) {
		this.refrenceType = refrenceType;
	}

}
