/*
 * Represents one order entry: status, amount, parNo, time, payment type and withdrawal type as
 * strings plus one boolean flag. Accessors pass values straight through, and the class is
 * Serializable.
 */
package com.zalvidex.pay.beans;

import java.io.Serializable;

public class TradeBean implements Serializable {

	private String	orderStatus;
	private String	ordAmt;
	private String	parNo;
	private String	pay_type; // 支付类型
	private String	ordTime;
	private String	withDraw_type;	// 提现类型
	/**
	 * flag is a primitive boolean, so it starts false and can never be null, unlike the string
	 * fields.
	 */
	private boolean	flag;

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrdAmt() {
		return ordAmt;
	}

	public void setOrdAmt(String ordAmt) {
		this.ordAmt = ordAmt;
	}

	public String getParNo() {
		return parNo;
	}

	public void setParNo(String parNo) {
		this.parNo = parNo;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getOrdTime() {
		return ordTime;
	}

	public void setOrdTime(String ordTime) {
		this.ordTime = ordTime;
	}

	public String getWithDraw_type() {
		return withDraw_type;
	}

	public void setWithDraw_type(String withDraw_type) {
		this.withDraw_type = withDraw_type;
	}

	/**
	 * Using the is prefix for the boolean getter makes introspection expose it as the property
	 * flag.
	 */
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
