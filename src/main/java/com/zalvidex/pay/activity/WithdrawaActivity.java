/*
 * Reads an amount in yuan from the field, checks it on the device and posts it in cents to
 * Urls.WITHDRAW. onCreate fills the field from the "amt" extra. onClick parses and checks it, and
 * only a valid amount reaches withdraw(). The reply handler closes the screen on success and shows
 * the server's message otherwise.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;

import java.math.BigDecimal;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 提现: the amount starts as the balance (extra "amt", yuan) and the button withdraws what the field
 * holds (Urls.WITHDRAW, in cents as TabMoneyFragment sends it). Less than 100 is refused here and
 * nothing is sent; the server refuses more than the balance. On success the screen closes.
 */
public class WithdrawaActivity extends BaseActivity implements View.OnClickListener {
	private EditText amtEd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawa);
		amtEd = findView(R.id.amtEd);
		// With no extra, setText receives null and the field starts empty, which onClick then
		// rejects as no amount.
		amtEd.setText(getIntent().getStringExtra("amt"));
		findViewById(R.id.withdrawa_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		BigDecimal amt;
		try {
			// BigDecimal keeps the typed decimals exactly. Empty or non-numeric text throws
			// NumberFormatException, which is caught below as no amount.
			amt = new BigDecimal(amtEd.getText().toString().trim());
		} catch (NumberFormatException e) {
			T.ss("请输入提现金额");
			return;
		}
		// 100 itself passes; 99.99 is refused.
		if (amt.compareTo(BigDecimal.valueOf(100)) < 0) {
			T.ss("提现金额不能少于100元");
			return;
		}
		withdraw(amt);
	}

	private void withdraw(BigDecimal amt) {
		HashMap<String, String> params = new HashMap<String, String>();
		// amount in cents
		params.put("txamt", String.valueOf(amt.multiply(BigDecimal.valueOf(100)).intValue()));
		MyHttpClient.post(this, Urls.WITHDRAW, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[提现]", responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (rsp.isSuccess()) {
						T.ss("提现成功");
						// The screen closes only on success; a refused withdrawal keeps the amount
						// for another try.
						finish();
					} else {
						T.ss(rsp.getRSPMSG());
					}
				} catch (JSONException e) {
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
