/*
 * Keeps the logged-in session as static fields shared by the whole process, plus two checks that
 * turn a stored status code into a pass or a message shown through T.ss. Both checks read only the
 * static status ints, so they give meaningful answers only after those are set.
 */
package com.zalvidex.pay.beans;

import com.zalvidex.pay.utils.T;

public class User {

    // 会话
    public static String token;
    public static String uAccount, sign, uId, uName, refName, refNameShow, refMobile, rate, rateT0, rateT0Base, rateT1;
    public static String qq, hotline, merclass, agentId, agentClass;
    public static String dayQuota, monthQuota, timeQuota;
    public static String toneRateRemark, tzeroRateRemark;
    /**
     * The int statuses default to 0, which both checks answer with a message and false.
     */
    public static boolean login = false;
    public static int uStatus; // 2 = 审核通过
    public static int cardBundingStatus;



    /**
     * Returns true only for uStatus 2; codes 0, 1 and 3 each show their own message and return
     * false, and any other code returns false with no message.
     */
    public static boolean chechStatus() {
        boolean status = false;
        if (uStatus == 0) {
            T.ss("您尚未实名认证，请先完善资料！");
        } else if (uStatus == 1) {
            T.ss("您的实名认证正在审核中！");
        } else if (uStatus == 2) {
            status = true;
        } else if (uStatus == 3) {
            T.ss("您的实名认证未通过！");
        }
        return status;
    }

    /**
     * Same scheme for cardBundingStatus: only 2 passes, and 3, for example, shows the
     * binding-failed message and returns false.
     */
    public static boolean chechBankStatus() {
        boolean status = false;
        if (cardBundingStatus == 0) {
            T.ss("您尚未绑定银行卡！");
        } else if (cardBundingStatus == 1) {
            T.ss("您的银行卡绑定正在审核中！");
        } else if (cardBundingStatus == 2) {
            status = true;
        } else if (cardBundingStatus == 3) {
            T.ss("您的银行卡绑定失败！");
        }
        return status;
    }
}
