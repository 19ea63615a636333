/*
 * Pairs each status option with a string code. Value() returns that code for comparison with the
 * string status fields named in the comments, so compare with Value().equals(field) rather than
 * with the enum itself.
 */
package com.zalvidex.pay.beans;

public class Enumerates {

	/** 实名认证状态 (User.uStatus): 0未认证 1审核中 2已通过 3未通过 */
	public enum CustStatusOption {
		NoAuth("0"), Authing("1"), AuthOk("2"), AuthCancle("3");

		private final String value;

		CustStatusOption(String value) {
			this.value = value;
		}

		public String Value() {
			return value;
		}
	}

	/** 银行卡绑定状态 (User.cardBundingStatus): 0未绑定 1审核中 2已绑定 3审核不通过 */
	public enum BanktatusOption {
		NoAuth("0"), Authing("1"), AuthOk("2"), AuthCancle("3");

		private final String value;

		BanktatusOption(String value) {
			this.value = value;
		}

		public String Value() {
			return value;
		}
	}
}
