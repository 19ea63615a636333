/*
 * Holds one row of contribution figures as plain strings: a level, direct and indirect counts with
 * their money amounts, and an overall count and amount. Fields start null and are read and written
 * only through matching getters and setters, with no checks or conversion, and the class
 * implements Serializable for Java serialization.
 */
package com.zalvidex.pay.beans;

import java.io.Serializable;

public class ContributionBean implements Serializable {

	/**
	 * Numbers and money stay text here, so any caller doing arithmetic must parse them itself.
	 */
	private String	level;
	private String	directlyNum;
	private String	directlyMoney;
	private String	indirectNum;
	private String	indirectMoney;
	/**
	 * allNum and allAmt are stored on their own; nothing here derives them from the direct and
	 * indirect values, so the figures can disagree.
	 */
	private String	allNum;
	private String	allAmt;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getDirectlyNum() {
		return directlyNum;
	}

	public void setDirectlyNum(String directlyNum) {
		this.directlyNum = directlyNum;
	}

	public String getDirectlyMoney() {
		return directlyMoney;
	}

	public void setDirectlyMoney(String directlyMoney) {
		this.directlyMoney = directlyMoney;
	}

	public String getIndirectNum() {
		return indirectNum;
	}

	public void setIndirectNum(String indirectNum) {
		this.indirectNum = indirectNum;
	}

	public String getIndirectMoney() {
		return indirectMoney;
	}

	public void setIndirectMoney(String indirectMoney) {
		this.indirectMoney = indirectMoney;
	}

	public String getAllNum() {
		return allNum;
	}

	public void setAllNum(String allNum) {
		this.allNum = allNum;
	}

	public String getAllAmt() {
		return allAmt;
	}

	public void setAllAmt(String allAmt) {
		this.allAmt = allAmt;
	}

}
