/*
 * Runs registration and password recovery as one chain of posts through the shared post helper,
 * where each step's Runnable starts the next only when the server reports success. The action
 * string from the intent decides the header and button text, the type sent with the code request
 * and which final request is made. Input is checked locally first, in a fixed order, so each tap
 * shows one message. Both endings show a message and finish, returning to the caller.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.golbal.Constant;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 注册 / 找回密码. LoginActivity starts it with the action "0" (register) or "1" (forgotten password).
 * The phone gets a verify code (SY0001); on submit the code is checked (SY0013), then "0" registers
 * the phone with the password (IN0005) and "1" sets it as the new password (SY0005 with the code).
 */
public class MobileVerifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-private fields, bound in initView, which onCreate calls right after the layout is
     * set.
     */
    EditText etPhone;
    EditText etVerify;
    EditText etPwd;
    EditText etConfirmPwd;

    /** "0" register, "1" forgotten password. */
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verify);
        // The intent's action, not an extra; any value other than "1", including null, follows the
        // registration path.
        action = getIntent().getAction();
        initView();
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_mobile_verify_phone);
        etVerify = (EditText) findViewById(R.id.et_mobile_verify_phoneverify);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
        findViewById(R.id.ivLeft).setOnClickListener(this);
        findViewById(R.id.btn_mobile_verify_getverify).setOnClickListener(this);
        findViewById(R.id.btn_mobile_verify_next_step).setOnClickListener(this);
        findViewById(R.id.tv_mobile_verify_agree).setOnClickListener(this);
        if ("1".equals(action)) {
            ((TextView) findViewById(R.id.header)).setText("找回密码");
            // Only the hint changes; the same field and the same checks serve the new password.
            etPwd.setHint("请输入新密码（6-20位）");
            ((Button) findViewById(R.id.btn_mobile_verify_next_step)).setText("确定");
            // the agreement line is for registration only
            findViewById(R.id.ll).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_mobile_verify_getverify) {
            getVerify();

        } else if (i == R.id.btn_mobile_verify_next_step) {
            nextStep();

        } else if (i == R.id.tv_mobile_verify_agree) {
            startActivity(new Intent(this, ProtocolActivity.class));
            Utils.InAnim(this);

        } else if (i == R.id.ivLeft) {
            finish();
        }
    }

    /** Asks the server to send a verify code to the phone ("type" is the action). */
    private void getVerify() {
        String phone = etPhone.getText().toString().trim();
        // Only emptiness is checked here; the number's format is left to the server.
        if (TextUtils.isEmpty(phone)) {
            T.ss(R.string.username_null);
            etPhone.requestFocus();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custMobile", phone);
        // The raw action goes to the server as type, so the code request carries the same value
        // that steers this screen.
        params.put("type", action);
        post(Urls.GET_VERIFY, params, new Runnable() {
            @Override
            public void run() {
                T.ss("验证码已发送");
                etVerify.requestFocus();
            }
        });
    }

    /** Checks the input as LoginActivity does, then the code, then registers or sets the password. */
    private void nextStep() {
        final String phone = etPhone.getText().toString().trim();
        final String code = etVerify.getText().toString().trim();
        final String pwd = etPwd.getText().toString().trim();
        // Not final because only the local comparison uses it; the other three are captured by the
        // Runnable.
        String confirmPwd = etConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            T.ss(R.string.username_null);
            etPhone.requestFocus();

        } else if (TextUtils.isEmpty(code)) {
            T.ss("请输入验证码");
            etVerify.requestFocus();

        } else if (TextUtils.isEmpty(pwd)) {
            T.ss(R.string.password_null);
            etPwd.requestFocus();

        } else if (pwd.length() < Constant.LOGIN_PWD_LENGTH_MIN || pwd.length() > Constant.LOGIN_PWD_LENGTH_MAX) {
            T.ss(R.string.pwd_max_length);

        } else if (!pwd.equals(confirmPwd)) {
            T.ss("两次输入的密码不一致");
            etConfirmPwd.requestFocus();

        } else {
            Utils.hideSoftInput(this);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("custMobile", phone);
            params.put("verifyCode", code);
            // The code is verified first; the register or reset request is sent only inside this
            // success callback, and it sends the code again.
            post(Urls.CHECK_VERIFY, params, new Runnable() {
                @Override
                public void run() {
                    // action is read here, not captured, but it is set once in onCreate and never
                    // changes.
                    if ("1".equals(action)) {
                        resetPwd(phone, code, pwd);
                    } else {
                        register(phone, code, pwd);
                    }
                }
            });
        }
    }

    private void register(String phone, String code, String pwd) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custMobile", phone);
        params.put("custPwd", pwd);
        params.put("verifyCode", code);
        post(Urls.REGISTER, params, new Runnable() {
            @Override
            public void run() {
                T.ss("注册成功，请登录");
                // finish returns to the screen that started this one; no result is passed back.
                finish();
            }
        });
    }

    private void resetPwd(String phone, String code, String pwd) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custMobile", phone);
        // The reset sends the new password under custNewPwd together with the code already
        // checked.
        params.put("custNewPwd", pwd);
        params.put("verifyCode", code);
        post(Urls.UPDATE_PWD, params, new Runnable() {
            @Override
            public void run() {
                T.ss("密码已重置，请用新密码登录");
                finish();
            }
        });
    }

    /** Posts with the loading dialog; runs done on success, toasts the server's message otherwise. */
    private void post(String path, HashMap<String, String> params, final Runnable done) {
        MyHttpClient.post(this, path, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.json(responseBody);
                try {
                    BasicResponse rsp = new BasicResponse(responseBody).getResult();
                    // done runs inside the try, so an exception it throws is caught and only
                    // printed, the same as a parse error.
                    if (rsp.isSuccess()) {
                        done.run();
                    } else {
                        T.ss(rsp.getRSPMSG());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure ends the chain; the user repeats the step by tapping again.
                networkError(statusCode, error);
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both outcomes, closing the dialog from onStart.
                dismissLoadingDialog();
            }
        });
    }
}
