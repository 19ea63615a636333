/*
 * Runs the login screen. onCreate binds the views, asks the server (SY0037) for customer-service
 * contacts and pre-fills the last account. The login button checks the input, posts the
 * credentials, copies the reply into the static User fields and SharedPreferences, and then opens
 * the main tab screen. The other links open registration, password recovery, or a dialog that can
 * dial the hotline. The back key exits the app only when pressed twice within two seconds.
 */
package com.zalvidex.pay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Constant;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText etAccount;
    EditText etPassword;
    TextView call_phone;
    TextView tv_net;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getOEMInfo, because the SY0037 callback writes into call_phone,
        // and before initData, which fills etAccount.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        getOEMInfo();
        initData();
    }

    private void initData() {
        // "custmobile" is written by a successful login, so the account field shows the last
        // account that logged in, or stays empty on first run.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        etAccount.setText(settings.getString("custmobile", ""));
    }

    @Override
    public void onClick(View v) {
        // Sends each click to its action by view id. Clicks on ids not listed here do nothing.
        int i = v.getId();
        if (i == R.id.btnLogin) {
            login();

        } else if (i == R.id.tvReg) {
            reg();

        } else if (i == R.id.tvForgetPwd) {
            forgetPwd();

        } else if (i == R.id.call_phone) {
            dialTelephone();

        }
    }

    private void initView() {
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvReg).setOnClickListener(this);
        findViewById(R.id.tvForgetPwd).setOnClickListener(this);
        etAccount = (EditText) findViewById(R.id.etAccount);
        etPassword = (EditText) findViewById(R.id.etPassword);
        call_phone = (TextView) findViewById(R.id.call_phone);
        call_phone.setOnClickListener(this);

        tv_net = (TextView) findViewById(R.id.tv_net);
        // The network label is shown only when the platform brand equals this exact string. The
        // comparison assumes getBrand() does not return null.
        if (MApplication.getInstance().platformInf.getBrand().equals("秒付通")) {
            tv_net.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts SY0037 with no parameters and, on success, stores the QQ and hotline contacts in User
     * and in preferences. A failed request is ignored, so the hotline label keeps its layout text.
     */
    private void getOEMInfo() {//SY0037
        HashMap<String, String> params = new HashMap<String, String>();
        MyHttpClient.post(this, "SY0037.json", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.json(responseBody);
                try {
                    BasicResponse rsp = new BasicResponse(responseBody).getResult();
                    JSONObject obj = rsp.getJsonBody();
                    if (rsp.isSuccess()) {
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                        // getJSONObject throws when "oemInf" is missing. The catch below then
                        // swallows it, and no contacts are updated.
                        JSONObject json = obj.getJSONObject("oemInf");
                        User.qq = json.optString("qq");
                        User.hotline = json.optString("hotline");
                        // optString gives "" for a missing key, and can give the text "null" for a
                        // JSON null value. All such cases, and whitespace-only values, become "",
                        // so later code only needs a length check.
                        if (User.qq == null || User.qq.equals("null") || User.qq.trim().length() == 0) {
                            User.qq = "";
                        }
                        if (User.hotline == null || User.hotline.equals("null") || User.hotline.trim().length() == 0) {
                            User.hotline = "";
                        }
                        // commit() writes synchronously, so the contacts are stored before the
                        // label changes.
                        settings.edit().putString("kefuQQ", User.qq)
                                .putString("hotline", User.hotline).commit();
                        call_phone.setText("客服电话:" + User.hotline);
                    } else {
                        T.ss(obj.optString("RSPMSG"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    private void login() {
        // Both fields are trimmed, so a password with surrounding spaces is sent without them and
        // its trimmed length is what gets checked.
        final String username = etAccount.getText().toString().trim();
        final String userPwd = etPassword.getText().toString().trim();
        // Checks run in order: empty account, then empty password, then password length. Only the
        // first failing check shows a toast, and the first two also move focus to the offending
        // field.
        if (TextUtils.isEmpty(username)) {
            T.ss(R.string.username_null);
            etAccount.requestFocus();

        } else if (TextUtils.isEmpty(userPwd)) {
            T.ss(R.string.password_null);
            etPassword.requestFocus();

        } else if (userPwd.length() < Constant.LOGIN_PWD_LENGTH_MIN || userPwd.length() > Constant.LOGIN_PWD_LENGTH_MAX) {
            T.ss("登录密码长度为6-20位数字加字母");

        } else {
            // The keyboard is hidden before the request, so it does not cover the loading dialog
            // shown in onStart.
            Utils.hideSoftInput(this);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("custMobile", username);
            params.put("custPwd", userPwd);
            MyHttpClient.post(this, Urls.LOGIN, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Logger.json(responseBody);
                    try {
                        BasicResponse rsp = new BasicResponse(responseBody).getResult();
                        JSONObject obj = rsp.getJsonBody();
                        if (rsp.isSuccess()) {
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                            // A successful reply fills the static User fields that other screens
                            // read. User.login and the token are set here, before preferences are
                            // written.
                            User.uName = obj.optString("custName");
                            User.uAccount = obj.optString("custLogin");
                            User.uId = obj.optString("custId");
                            User.sign = rsp.getSign();
                            User.login = true;
                            User.token = rsp.getToken();
                            User.uStatus = obj.optInt("custStatus");
                            User.cardBundingStatus = obj.optInt("cardBundingStatus");
                            User.refMobile = obj.optString("refMobile");
                            User.refName = obj.optString("refName");
                            User.rateT0 = obj.optString("tzeroRate");
                            User.rateT0Base = obj.optString("tzeroCost");
                            User.rateT1 = obj.optString("toneRate");
                            User.timeQuota = obj.optString("timeQuota");
                            User.dayQuota = obj.optString("dayQuota");
                            User.monthQuota = obj.optString("monthQuota");
                            User.refNameShow = obj.optString("refNameShow");
                            // An empty, whitespace-only or "null" rate falls back to the platform
                            // default. For example, a reply with "rate": "" stores the platform
                            // rate, while "0.6" is kept as is.
                            if (obj.optString("rate") == null || obj.optString("rate").equals("") || obj.optString("rate").equals("null") || obj.optString("rate").trim().length() == 0) {
                                User.rate = MApplication.getInstance().platformInf.getRate();
                            } else {
                                User.rate = obj.optString("rate");
                            }
                            User.merclass = obj.optString("merclass");
                            User.agentClass = obj.optString("agentclass");
                            User.agentId = obj.optString("agentId");
                            User.toneRateRemark = obj.optString("toneRateRemark");
                            User.tzeroRateRemark = obj.optString("tzeroRateRemark");
                            String qq = obj.optString("qq");
                            String mobile = obj.optString("mobile");
                            // Missing qq or mobile values fall back to the platform values.
                            // refMobile then falls back to this possibly substituted mobile, and
                            // refName falls back to the brand name.
                            if (TextUtils.isEmpty(qq)) {
                                qq = MApplication.getInstance().platformInf.getQq();
                            }
                            if (TextUtils.isEmpty(mobile)) {
                                mobile = MApplication.getInstance().platformInf.getMobile();
                            }
                            if (TextUtils.isEmpty(User.refMobile)) {
                                User.refMobile = mobile;
                            }
                            if (TextUtils.isEmpty(User.refName)) {
                                User.refName = MApplication.getInstance().platformInf.getBrand();
                            }
                            // Applies the same "null"/blank rule to refNameShow, overwriting the
                            // raw value assigned above so that a JSON null is stored as "".
                            if (obj.optString("refNameShow") == null || obj.optString("refNameShow").equals("") || obj.optString("refNameShow").equals("null") || obj.optString("refNameShow").trim().length() == 0) {
                                User.refNameShow = "";
                            } else {
                                User.refNameShow = obj.optString("refNameShow");
                            }
                            // Saves the session under several key names ("custid"/"uId",
                            // "key"/"sign", "USERNAME"/"uName"), presumably so readers using any
                            // of them find it. "token" is put twice with the same value, so the
                            // last put simply wins. The "custmobile" value feeds initData on the
                            // next launch.
                            settings.edit().putString("key", User.sign)
                                    .putString("custid", User.uId)
                                    .putString("custmobile", User.uAccount)
                                    .putString("token", User.token)

                                    .putString("userAccount", User.uAccount)
                                    .putString("USERNAME", User.uName)

                                    .putString("uName", User.uName)
                                    .putString("uAccount", User.uAccount)
                                    .putString("uId", User.uId)
                                    .putString("sign", User.sign)
                                    .putString("token", User.token)
                                    .putInt("uStatus", User.uStatus)
                                    .putInt("cardBundingStatus", User.cardBundingStatus)
                                    .putString("refMobile", User.refMobile)
                                    .putString("refName", User.refName)
                                    .putString("rateT0", User.rateT0)
                                    .putString("rateT0Base", User.rateT0Base)
                                    .putString("rateT1", User.rateT1)
                                    .putString("timeQuota", User.timeQuota)
                                    .putString("dayQuota", User.dayQuota)
                                    .putString("monthQuota", User.monthQuota)
                                    .putString("rate", User.rate)
                                    .putString("merclass", User.merclass)
                                    .putString("agentId", User.agentId)
                                    .putString("agentClass", User.agentClass)
                                    .putString("toneRateRemark", User.toneRateRemark)
                                    .putString("tzeroRateRemark", User.tzeroRateRemark)
                                    .putString("refNameShow", User.refNameShow)
                                    .putString("qq", qq)
                                    .putString("mobile", mobile)
                                    .commit();
                            // Opening the main screen does not finish this activity, so it stays
                            // on the back stack.
                            startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
                            Utils.InAnim(LoginActivity.this);
                        } else {
                            T.ss(obj.optString("RSPMSG"));
                        }
                    } catch (Exception e) {
                        // Any parse error in the reply, including a missing field read by a
                        // throwing getter, ends here with a generic failure toast instead of a
                        // crash.
                        e.printStackTrace();
                        T.ss("登录失败！");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Transport or HTTP failures show the error message. No User fields or
                    // preferences are touched.
                    T.ss("网络错误:" + error.getMessage());
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // onStart and onFinish bracket the request, so the loading dialog is dismissed
                    // on both success and failure.
                    showLoadingDialog();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissLoadingDialog();
                }

            });
        }
    }

    private void reg() {
        // Registration and password recovery share MobileVerifyActivity. The intent action "0" or
        // "1" is the only thing that tells that screen which flow to run.
        startActivity(new Intent(this, MobileVerifyActivity.class).setAction("0"));
        Utils.InAnim(this);
    }

    private void forgetPwd() {
        startActivity(new Intent(this, MobileVerifyActivity.class).setAction("1"));
        Utils.InAnim(this);
    }

    /**
     * Shows the brand name and the hotline loaded by SY0037. If that request has not succeeded,
     * the text shows whatever User.hotline already holds.
     */
    private void dialTelephone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(MApplication.getInstance().platformInf.getBrand());
        builder.setMessage("客服电话：" + User.hotline);
        builder.setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Dials only when a hotline is known. An empty value, which the SY0037 handler
                // stores for blank or "null" replies, just closes the dialog.
                if (User.hotline.length() != 0) {
                    call();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void call() {
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + User.hotline));
        startActivity(intent);
    }

    /**
     * 监听返回--是否退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses more than 2000 ms apart only show the hint and reset mExitTime. For
            // example, presses at t=5000 and t=6200 exit, while presses at t=5000 and t=7500 show
            // the hint twice.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(LoginActivity.this, "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit(LoginActivity.this);
            }
            // The back key is always reported as handled, so the default finish() never runs.
            // Leaving happens only through AppExit.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
