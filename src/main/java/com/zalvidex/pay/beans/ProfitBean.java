/*
 * Holds one profit record as strings and is Serializable for passing between screens.
 * ProfitAdapter reads the order id, order amount, profit amount, date and balance state. Rate and
 * the reference fields are kept as the setters receive them.
 */
package com.zalvidex.pay.beans;

import java.io.Serializable;

/**
 * One profit record: order id and amount, profit amount and date, settlement state and the
 * referring details as sent by the server.
 */
public class ProfitBean implements Serializable {

	/**
	 * Kept as text and shown unchanged in the row's time field.
	 */
	private String profitDate;
	private String profitAmt;
	private String orderAmt;
	private String orderId;
	private String profitRate;
	private String reference;
	private String referenceClass;
	private String custClass;
	/**
	 * ProfitAdapter treats 01 as settled and shows every other value as unsettled.
	 */
	private String balanceState;

	public String getProfitDate() {
		return profitDate;
	}

	public void setProfitDate(String profitDate) {
		this.profitDate = profitDate;
	}

	public String getProfitAmt() {
		return profitAmt;
	}

	public void setProfitAmt(String profitAmt) {
		this.profitAmt = profitAmt;
	}

	public String getOrderAmt() {
		return orderAmt;
	}

	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setProfitRate(String profitRate) {
		this.profitRate = profitRate;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setReferenceClass(String referenceClass) {
		this.referenceClass = referenceClass;
	}

	public void setCustClass(String custClass) {
		this.custClass = custClass;
	}

	public String getBalanceState() {
		return balanceState;
	}

	public void setBalanceState(String balanceState) {
		this.balanceState = balanceState;
	}
}
