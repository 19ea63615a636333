/*
 * getPosData lazily creates one shared instance. Values set by one screen stay visible to every
 * later caller until they are overwritten or the process ends.
 */
package com.zalvidex.pay.beans;

/**
 * The order being paid, handed from the order screens to the pay screens.
 */
public class PosData {

	private static PosData posData;

	private String payAmt;
	private String url;

	public static PosData getPosData() {
		if (posData == null) {
			posData = new PosData();
		}
		return posData;
	}

	public void setPayAmt(String payAmt) {
		this.payAmt = payAmt;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
