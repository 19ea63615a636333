/*
 * Holds the server address and the request names the app uses, as static string constants grouped
 * by feature. Most entries are a relative name ending in the new suffix, a few use the old suffix,
 * two are complete external web addresses and one is a plain file-style name. Several fields are
 * not final, so any code may reassign them at runtime and every later reader sees the new value.
 */
package com.zalvidex.pay.golbal;

public class Urls{
	/**
	 * Not final, so the base address can be swapped at runtime; it ends with a slash while the
	 * request names have none, so plain concatenation such as ROOT_URL + LOGIN yields a full path.
	 */
	public static  String ROOT_URL = "http://192.168.31.247:8080/mpcctp/";
	/**
	 * The two suffixes mark the two request families; RATE below is the only entry here that uses
	 * the old one.
	 */
	public static final String BUS_SUFFIX = ".tran";//旧的后缀
	public static final String SUFFIX = ".json";//新的后缀
	public static final String RATE = "AG0001.tran";//费率查询(旧)
	public static final String STATUS_QUERY = "AG0012.json";//查询默认费率
	public static final String DYNAMIC = "AG0010.json";//费率修改(代理商版)
	public static final String AGENTS_QUERY = "AG0009.json";//查询费率
	public static final String AGENTS_MANAGEMENT = "AG0007.json";//申请费率修改（绑定代理商）
	public static final String MERCHANT_RATE = "AG0014.json";//查询商户费率
	public static final String AGENTS_ST_OPEN = "AG0005.json";//门店开通
	public static final String AGENTS_DST_OPEN = "AG0006.json";//子商户开通
	public static final String AGENTS_INFO_QUERY = "AG0004.json";//获取进件信息
	public static final String AGENTS_CODE = "AG0003.json";//获取霸屏最新的推广码
	public static final String AGENTS = "AG0002.json";//获取代理商信息
	/**
	 * Unlike the other entries, this and the next are complete absolute addresses, so they must
	 * not be prefixed with ROOT_URL.
	 */
	public static final String CREDITAPPLY = "http://m.rong360.com/credit/card/landing/2?utm_source=aimi&utm_medium=xyk";//信用卡申请
	public static final String LOANAPPLY = "http://m.rong360.com/express?from=sem21_1&utm_source=aimi&utm_medium=dk";//贷款申请

	/**
	 * Shares its value with ACCOUNT further down; they are separate fields, so changing one does
	 * not change the other.
	 */
	public static final String MERCHANTS_FUND = "SY0022.json";//获取接管资金账户
	public static String WITHDRAW = "PY0004.json";//免T取现
	public static String UPLOAD_SIGNTURE = "UP0001.json";//上传签名
	public static String WITHFRAW_YEEPAY = "OD0003.json";//获取易宝订单号
	public static String WITHFRAW_YEEPAY_CHECK = "TR0005.json";//查询易宝支付状态
	public static String GET_USER_CASH_BANK = "SY0006.json";//判断是否通过实名认证

	public static String REGISTER = "IN0005.json";//注册
	public static String GET_VERIFY = "SY0001.json";//获取验证码
	public static String CHECK_VERIFY = "SY0013.json";//核对验证码

	public static String IDENTITY_CHECH = "IN0006.json";//对身份证的信息进行校验，回调注册接口

	public static String LOGIN = "SY0003.json";

	public static String POS_BING = "TE0001.json";//绑定pos和用户
	public static String BANKCARD_EDIT = "IN0002.json";//绑定提现银行卡
	public static String CREATE_ORDER = "IN0008.json";//创建订单
	public static String VIEW_ORDER = "OD0002.json";//查看订单
	public static String TRADE_RECORDS = "TR0001.json";//交易记录
	public static String QUERY_BALANCE = "GB0001.json";//余额查询
	public static final String RAPID_WITHDRAW = "TR0009.json";//快速提现
	public static final String GET_RAPID_WITHDRAW = "TR0003.json";//快速提现返回
	public static String CALC_FEE = "GB0002.json";//计算费率

	public static String TRADE_PAY = "PY0001.json";//交易支付
	public static String CARD_QUERY = "PY0003.json";//铭特扫码查询
	public static String GET_USER_INFO = "SY0004.json";//获取用户资料
	public static String UPDATE_PWD = "SY0005.json";//修改密码
	public static String BLUETOOTH_SIGN = "SG0002.json";//蓝牙签名（蓝牙）

	public static String SYSTEM_MESSAGE = "SY0011.json";//系统消息列表
	public static String SYSTEM_MESSAGE_NEW = "SY0017.json";//系统公告列表
	public static String CHECK_UPDATE = "SY0009.json";//检查更新
	public static String MAIN_AD_IMG = "SY0010.json";//首页中间广告区
	public static String GET_DICT_LIST = "SY0016.json";//获取银行卡银行标识
	public static String BIND_DEVICE_LIST = "TE0002.json";//查询已绑定的设备以及设备型号
	public static String GET_BANKCARD_LIST = "SY0015.json";//查询银行卡列表
	public static String PROVINCE = "SY0012.json";//获取省市区数据
	public static String BANKCARD_REBIND = "SY0021.json";
	/**
	 * MYMERCHANT and MER_STAT hold the same request name, one final and one reassignable.
	 */
	public static final String MYMERCHANT = "SY0018.json";//商户统计
	public static String MER_STAT = "SY0018.json";

	public static final String MY_RATE = "SY0032.json";//我的费率

	/**
	 * Same request name as PROFIT_LIST, but kept in a separate field.
	 */
	public static final String MYBENIFITS = "PR0001.json";//我的权益

	public static final String QUERY_PAY = "SY0033.json";//最近两笔成功的交易

    public static final String INTEGRAL = "SY0026.json";//积分余额

    public static final String SUPPTOR_BANK = "SY0027.json";//获取快捷支持的银行卡

    public static String EXIT = "SY0014.json";
    public static String QUESTION_LIST = "SY0019.json";

    public static String AUTH_INFO = "IN0009.json";//实名认证

    public static String PROFIT_LIST = "PR0001.json";
    public static String PROFIT_DETAIL= "PR0002.json";
    public static String BILL_LIST = "PR0003.json";
    public static String BILL_DETAIL = "PR0004.json";

    public static String ACCOUNT = "SY0022.json";//查询清算账户
    public static String REFMERCHANT = "SY0023.json";//刷新清算账户
    public static final String OEM_INFO = "SY0037.json";
	public static final String SETTING_SHARE_NAME = "SY0030.json";

	public static final String QUERY_PAY_1 = "SY0036.json";//商户资料查询

	/**
	 * Breaks the letters-and-digits naming pattern of the other entries but still carries the new
	 * suffix.
	 */
	public static final String QR_CODE = "getShareImg.json";//分享二维码

}
