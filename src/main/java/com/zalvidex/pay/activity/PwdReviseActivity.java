/*
 * Checks the three password fields on the device and, only when they pass, posts the old and new
 * passwords to Urls.UPDATE_PWD. onClick routes the revise button to revise() and the back icon to
 * finish(). revise() stops at the first failing check, shows its message and focuses the field at
 * fault where there is one, so one message appears per tap. A successful reply closes the screen;
 * a refused one shows the server's message and keeps the fields.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
 * 修改登录密码. PersonFragment and AccountFragment start it with the action "1" (the login password,
 * the only kind there is). Sends the old and the new password to SY0005 and closes on success.
 */
public class PwdReviseActivity extends BaseActivity implements View.OnClickListener {
    EditText etOldPwd;
    EditText etNewPwd;
    EditText etNewPwdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_revise);
        etOldPwd = (EditText) findViewById(R.id.old_pwd_edit);
        etNewPwd = (EditText) findViewById(R.id.new_pwd_edit);
        etNewPwdAgain = (EditText) findViewById(R.id.new_pwda_edit);
        findViewById(R.id.revise_pwd_btn).setOnClickListener(this);
        findViewById(R.id.ivLeft).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.revise_pwd_btn) {
            revise();

        } else if (i == R.id.ivLeft) {
            finish();
        }
    }

    private void revise() {
        // All three values are trimmed, so spaces around a password are neither checked nor sent.
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String newPwdAgain = etNewPwdAgain.getText().toString().trim();
        // The checks run in this order, and the first failure ends the tap. The old password is
        // only tested for emptiness here.
        if (TextUtils.isEmpty(oldPwd)) {
            T.ss("请输入原密码");
            etOldPwd.requestFocus();

        } else if (TextUtils.isEmpty(newPwd)) {
            T.ss("请输入新密码");
            etNewPwd.requestFocus();

        } else if (newPwd.length() < Constant.LOGIN_PWD_LENGTH_MIN || newPwd.length() > Constant.LOGIN_PWD_LENGTH_MAX) {
            T.ss(R.string.pwd_max_length);

        } else if (!newPwd.equals(newPwdAgain)) {
            T.ss("两次输入的密码不一致");
            etNewPwdAgain.requestFocus();

        } else {
            // Hides the soft keyboard before the request starts.
            Utils.hideSoftInput(this);
            HashMap<String, String> params = new HashMap<String, String>();
            // custPwd carries the old password and custNewPwd the new one, both as trimmed.
            params.put("custPwd", oldPwd);
            params.put("custNewPwd", newPwd);
            MyHttpClient.post(this, Urls.UPDATE_PWD, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Logger.json(responseBody);
                    try {
                        BasicResponse rsp = new BasicResponse(responseBody).getResult();
                        if (rsp.isSuccess()) {
                            T.ss("密码修改成功");
                            finish();
                        } else {
                            T.ss(rsp.getRSPMSG());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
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
                    dismissLoadingDialog();
                }
            });
        }
    }
}
