/*
 * Holds one trade record for the trade list. Every field is a string except orderStatus, and the
 * class has only accessors.
 */
package com.zalvidex.pay.beans;

/**
 * One trade record of the trade list: order number, amount, date, state, rate, withdraw
 * type, pay type name and transfer status.
 */
public class TradingQueryBean {

	private String orderNo;
	/**
	 * The amount is kept as text, so any sum or comparison must parse it first.
	 */
	private String orderMoney;
	private String orderDate;
	/**
	 * orderState is a string, while orderStatus below is a separate boolean. They are set
	 * independently, and nothing here keeps them in agreement.
	 */
	private String orderState;
	private boolean orderStatus;
	private String orderRate;
	private String orderType;
	private String payTypeName;
	/**
	 * Stored and returned as given, with no mapping to labels.
	 */
	private String transferStatus;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public boolean isOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(boolean orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderRate() {
		return orderRate;
	}

	public void setOrderRate(String orderRate) {
		this.orderRate = orderRate;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(String transferStatus) {
		this.transferStatus = transferStatus;
	}
}
