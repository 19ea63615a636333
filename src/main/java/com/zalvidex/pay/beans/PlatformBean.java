/*
 * Gathers platform settings into one mutable holder of string fields: identifiers and keys, nav4
 * and nav5 entries with their class and parm companions, rate and level values, contact and
 * company details, and share text. Every field starts null and is read and written only through a
 * getter and setter that copy the reference with no check or parsing. Unlike most beans in this
 * package it does not implement Serializable, so ObjectOutputStream cannot write it as it stands.
 */
package com.zalvidex.pay.beans;

public class PlatformBean {

	private String	referrer;
	private String	wxAppId;
	private String	api;
	/**
	 * loanKey, loanSecret and apiKey are ordinary strings like every other field and their getters
	 * return them unchanged.
	 */
	private String	loanKey;
	private String	loanSecret;
	private String	apiKey;
	private String	appModel;
	/**
	 * nav4 and nav5 each have a class and a parm companion; the three are set independently, so
	 * nothing here keeps them in step.
	 */
	private String	nav4class;

	private String	nav4parm;

	private String	nav5;

	private String	nav5class;
	private String	nav5parm;
	/**
	 * enjoyRate1 to enjoyRate3 and rate are separate strings; no arithmetic here ties them
	 * together or checks their range.
	 */
	private String	enjoyRate3;
	private String	nav4;
	/**
	 * Counts are kept only for the first two levels, while level1 to level3 below cover three.
	 */
	private String	level1count;
	private String	level2count;
	private String	enjoyRate2;
	private String	enjoyRate1;
	private String	rate;
	private String	clientId;
	private String	brand;
	private String	qq;
	private String	mobile;
	/**
	 * isrefer is a String, not a boolean, so any true or false reading depends on how the caller
	 * parses it.
	 */
	private String	isrefer;
	/**
	 * shareUrl, shareTitle and share are stored separately with no link between them.
	 */
	private String	shareUrl;
	private String	shareTitle;
	private String	share;

	/**
	 * appModel, jimiModel and platFormMode are three separate mode strings; none is derived from
	 * another.
	 */
	private String	jimiModel;
	private String	level3;
	private String	level2;
	private String	level1;

	private String	platFormMode;
	private String	companyName;
	private String	companyAddress;
	private String	ad;

	/**
	 * Accessors follow JavaBeans naming (get or set plus the capitalised field name), which lets
	 * bean-introspecting libraries map them to properties; getIsrefer keeps the get prefix because
	 * its field is a String.
	 */
	public String getAppModel() {
		return appModel;
	}

	public void setAppModel(String appModel) {
		this.appModel = appModel;
	}

	public String getLoanKey() {
		return loanKey;
	}

	public void setLoanKey(String loanKey) {
		this.loanKey = loanKey;
	}

	public String getLoanSecret() {
		return loanSecret;
	}

	public void setLoanSecret(String loanSecret) {
		this.loanSecret = loanSecret;
	}

	public String getEnjoyRate1() {
		return enjoyRate1;
	}

	public void setEnjoyRate1(String enjoyRate1) {
		this.enjoyRate1 = enjoyRate1;
	}

	public String getEnjoyRate2() {
		return enjoyRate2;
	}

	public void setEnjoyRate2(String enjoyRate2) {
		this.enjoyRate2 = enjoyRate2;
	}

	public String getEnjoyRate3() {
		return enjoyRate3;
	}

	public void setEnjoyRate3(String enjoyRate3) {
		this.enjoyRate3 = enjoyRate3;
	}

	public String getJimiModel() {
		return jimiModel;
	}

	public void setJimiModel(String jimiModel) {
		this.jimiModel = jimiModel;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getLevel1() {
		return level1;
	}

	public void setLevel1(String level1) {
		this.level1 = level1;
	}

	public String getLevel2() {
		return level2;
	}

	public void setLevel2(String level2) {
		this.level2 = level2;
	}

	public String getLevel3() {
		return level3;
	}

	public void setLevel3(String level3) {
		this.level3 = level3;
	}

	public String getPlatFormMode() {
		return platFormMode;
	}

	public void setPlatFormMode(String platFormMode) {
		this.platFormMode = platFormMode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getIsrefer() {
		return isrefer;
	}

	public void setIsrefer(String isrefer) {
		this.isrefer = isrefer;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getNav4() {
		return nav4;
	}

	public void setNav4(String nav4) {
		this.nav4 = nav4;
	}

	public String getLevel1count() {
		return level1count;
	}

	public void setLevel1count(String level1count) {
		this.level1count = level1count;
	}

	public String getLevel2count() {
		return level2count;
	}

	public void setLevel2count(String level2count) {
		this.level2count = level2count;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getWxAppId() {
		return wxAppId;
	}

	public void setWxAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}

	public String getNav4class() {
		return nav4class;
	}

	public void setNav4class(String nav4class) {
		this.nav4class = nav4class;
	}

	public String getNav4parm() {
		return nav4parm;
	}

	public void setNav4parm(String nav4parm) {
		this.nav4parm = nav4parm;
	}

	public String getNav5() {
		return nav5;
	}

	public void setNav5(String nav5) {
		this.nav5 = nav5;
	}

	public String getNav5class() {
		return nav5class;
	}

	public void setNav5class(String nav5class) {
		this.nav5class = nav5class;
	}

	public String getNav5parm() {
		return nav5parm;
	}

	public void setNav5parm(String nav5parm) {
		this.nav5parm = nav5parm;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getReferrer() {
		return referrer;
	}

	/**
	 * Like every setter here, this overwrites any earlier value, and passing null clears it.
	 */
	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

}
