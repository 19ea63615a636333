/*
 * Shows one payment order's details: onCreate reads the "payNo" extra, init binds the text views
 * and the back arrow, and initData posts that number to the order-view endpoint. The reply arrives
 * asynchronously, and only when the parsed response reports success is its JSON body passed to
 * setData, which fills the views. A loading dialog is shown when the request starts and dismissed
 * when it finishes, while HTTP failures go to networkError.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易详情
 *
 */

public class TradeDetailActivity extends BaseActivity {
	private TextView tvName, tvAmount, tvWithdrawType, tvFree, tvPayNo,
			tvBankName, tvPayTime, tvPayType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_detail_yeepay);

		// getStringExtra returns null when the launching intent carries no such extra, and the
		// value is sent to the server as is.
		String payNo = getIntent().getStringExtra("payNo");
		// init must run before initData, since setData writes into the fields that init assigns.
		init();
		initData(payNo);
	}

	private void init() {
		tvName = (TextView) findViewById(R.id.tvName);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvWithdrawType = (TextView) findViewById(R.id.tvWithdrawType);
		tvFree = (TextView) findViewById(R.id.tvFree);
		tvPayNo = (TextView) findViewById(R.id.tvPayNo);
		tvBankName = (TextView) findViewById(R.id.tvBankName);
		tvPayTime = (TextView) findViewById(R.id.tvPayTime);
		tvPayType = (TextView) findViewById(R.id.tvPayType);
		findViewById(R.id.ivLeft).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void initData(String payNo) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("payordno", payNo);
		MyHttpClient.post(this, Urls.VIEW_ORDER, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						Logger.json("[交易记录]", responseBody);
						try {
							// Any JSONException raised while parsing is only printed, so the views
							// keep their layout defaults.
							BasicResponse rsp = new BasicResponse(responseBody)
									.getResult();
							if (rsp.isSuccess()) {
								JSONObject obj = rsp.getJsonBody();
								setData(obj);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						showLoadingDialog();
					}

					@Override
					public void onFinish() {
						dismissLoadingDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						networkError(statusCode, error);
					}
				});
	}

	private void setData(JSONObject obj) {
		// The name comes from the static User field, not from the reply.
		tvName.setText(User.uName);
		tvAmount.setText(obj.optString("txamt"));
		tvPayNo.setText(obj.optString("payordno"));
		// The bank name is set only when payTypeName is non-blank and not the literal text "null",
		// so a missing value keeps the layout's default text.
		if (obj.optString("payTypeName") != null &&
				!obj.optString("payTypeName").equals("") &&
				!obj.optString("payTypeName").equals("null") &&
				obj.optString("payTypeName").trim().length() != 0) {
			tvBankName.setText(obj.optString("payTypeName"));
		}
		tvPayTime.setText(Utils.dateToString(obj.optString("payordtime")));
		// Any paytype other than "01" or "02", including a missing one, shows the third category.
		if (obj.optString("paytype").equals("01")) {
			tvPayType.setText("航空公司");
		} else if (obj.optString("paytype").equals("02")) {
			tvPayType.setText("大型景区售票");
		} else {
			tvPayType.setText("百货商品");
		}
		// "01" shows the plain fee, and "00" shows fee plus t0Fee when t0Fee is present; any other
		// value leaves both the type and fee views unchanged.
		if (obj.optString("withdrawType").equals("01")) {
			tvWithdrawType.setText("普通收款");
			tvFree.setText(obj.optString("fee"));
		} else if (obj.optString("withdrawType").equals("00")) {
			if (obj.optString("t0Fee") != null &&
					!obj.optString("t0Fee").equals("") &&
					!obj.optString("t0Fee").equals("null") &&
					obj.optString("t0Fee").trim().length() != 0) {
				// Example: fee "0.60" and t0Fee "2" add to 2.6, which reaches Utils.format as the
				// string "2.6".
				double fee_double = Double.parseDouble(obj.optString("fee")) + Double.parseDouble(obj.optString("t0Fee"));
				tvFree.setText(Utils.format(Double.toString(fee_double)));
			} else {
				double fee_double = Double.parseDouble(obj.optString("fee"));
				tvFree.setText(Utils.format(Double.toString(fee_double)));
			}
			tvWithdrawType.setText("快速收款");
		}

	}
}
