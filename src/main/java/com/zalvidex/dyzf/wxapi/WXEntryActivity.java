/*
 * Declares an activity that takes all of its behaviour from WechatHandlerActivity and adds
 * nothing.
 */
package com.zalvidex.dyzf.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{
}
