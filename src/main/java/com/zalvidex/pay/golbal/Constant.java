/*
 * Static app-wide constants; only the login password length bounds are defined here.
 */
package com.zalvidex.pay.golbal;

public class Constant {

	/** 登录密码长度 6-20 位 */
	public static final int LOGIN_PWD_LENGTH_MIN = 6;
	public static final int LOGIN_PWD_LENGTH_MAX = 20;
}
