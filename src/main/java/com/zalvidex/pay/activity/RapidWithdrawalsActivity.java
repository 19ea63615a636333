/*
 * Loads the figures of a fast withdrawal into six TextViews and lets the user trigger it. initData
 * posts an empty request to GET_RAPID_WITHDRAW and fills in the amount, fee, net amount, name,
 * bank name and masked card number. withdraw posts an empty request to RAPID_WITHDRAW and, on
 * success, shows the net amount received. It then calls initData again so the screen shows the
 * figures after the payout. Each request opens the loading dialog in onStart and closes it in
 * onFinish.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速提现: pays out now the trade money not yet settled, less the T+0 fee, to the bound card.
 * Shows amount, fee, what arrives and the card (GET_RAPID_WITHDRAW); the button withdraws it
 * (RAPID_WITHDRAW) and then shows the new figures.
 */
public class RapidWithdrawalsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Written only by initData; they keep the layout's text until the first successful reply.
	 */
	private TextView Withdrawal_amount, poundage, settlement_fee, name, bankName, bankNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rapid_withdrawals);
		Withdrawal_amount = (TextView) findViewById(R.id.Withdrawal_amount);
		poundage = (TextView) findViewById(R.id.poundage);
		settlement_fee = (TextView) findViewById(R.id.settlement_fee);
		name = (TextView) findViewById(R.id.name);
		bankName = (TextView) findViewById(R.id.bankName);
		bankNo = (TextView) findViewById(R.id.bankNo);
		findViewById(R.id.withdrawal).setOnClickListener(this);
		findViewById(R.id.ivLeft).setOnClickListener(this);
		initData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.withdrawal) {
			withdraw();
		} else if (v.getId() == R.id.ivLeft) {
			finish();
		}
	}

	private void initData() {
		MyHttpClient.post(this, Urls.GET_RAPID_WITHDRAW, new HashMap<String, String>(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[快速提现]", responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (rsp.isSuccess()) {
						JSONObject json = rsp.getJsonBody();
						// Amounts are shown as the server sends them, followed by the unit.
						// optString gives an empty string for a missing key, so the view then
						// shows the unit alone.
						Withdrawal_amount.setText(json.optString("amount") + "元");
						poundage.setText(json.optString("fee") + "元");
						settlement_fee.setText(json.optString("netAmt") + "元");
						name.setText(json.optString("custName"));
						bankName.setText(json.optString("bankName"));
						// Only the masked form of the card number from Utils.hiddenCardNo reaches
						// the screen.
						bankNo.setText(Utils.hiddenCardNo(json.optString("cardNo")));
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
			public void onFinish() {
				dismissLoadingDialog();
			}
		});
	}

	private void withdraw() {
		// The request carries no fields; nothing on screen is sent as the amount.
		MyHttpClient.post(this, Urls.RAPID_WITHDRAW, new HashMap<String, String>(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[快速提现]", responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (rsp.isSuccess()) {
						// The confirmation uses netAmt from this reply, not the figure shown on
						// screen.
						T.showCustomeOk(RapidWithdrawalsActivity.this,
								"提现成功，到账" + rsp.getJsonBody().optString("netAmt") + "元");
						// Reloads after success so the amount and fee reflect the withdrawal; this
						// second request opens its own loading dialog.
						initData();
					} else {
						// On refusal the figures on screen are left as they were.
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
			public void onFinish() {
				dismissLoadingDialog();
			}
		});
	}
}
