/*
 * Holds values for one bank across supermarket, ticket and home appliance categories, each an
 * unparsed string behind a plain getter and setter pair, and is Serializable.
 */
package com.zalvidex.pay.beans;

import java.io.Serializable;

public class IntegralBean implements Serializable {

	private String	bankName;
	private String	supermarket;
	private String	ticket;
	/**
	 * The underscore is carried into the accessor names getHome_appliance and setHome_appliance.
	 */
	private String	home_appliance;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getSupermarket() {
		return supermarket;
	}

	public void setSupermarket(String supermarket) {
		this.supermarket = supermarket;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getHome_appliance() {
		return home_appliance;
	}

	public void setHome_appliance(String home_appliance) {
		this.home_appliance = home_appliance;
	}


}
