/*
 * Fills a read-only account screen from two posts that onCreate starts back to back: user info
 * looked up by the logged-in phone number in User.uAccount, and the bound bank card list. Each
 * callback writes only its own TextViews, so the two responses may arrive in either order. Only
 * the user-info request shows the loading dialog.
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
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息 (identity and bank card both approved): login, name (user info) and the bound card's
 * bank and masked number (bank card list).
 */
public class AccountInfoActivity extends BaseActivity {

	/**
	 * Bound in onCreate before either request is sent, so every callback finds them set.
	 */
	private TextView tv_info_account, tv_info_name, tv_info_bank_name, tv_info_bcno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		tv_info_account = (TextView) findViewById(R.id.tv_info_account);
		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		tv_info_bank_name = (TextView) findViewById(R.id.tv_info_bank_name);
		tv_info_bcno = (TextView) findViewById(R.id.tv_info_bcno);
		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getUserInfo();
		getBankCard();
	}

	private void getUserInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		// User.uAccount is read at the moment of the call, and whatever it holds then is sent,
		// even an empty value.
		params.put("custMobile", User.uAccount);
		MyHttpClient.post(this, Urls.GET_USER_INFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[账户信息]", responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (rsp.isSuccess()) {
						JSONObject json = rsp.getJsonBody();
						// optString yields an empty string for a missing key, so an absent field
						// blanks the view instead of throwing.
						tv_info_account.setText(json.optString("custLogin"));
						tv_info_name.setText(json.optString("custName"));
					} else {
						T.ss(rsp.getRSPMSG());
					}
				} catch (JSONException e) {
					// A body that fails to parse is only printed; the views keep their layout text
					// and the user sees no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}

			@Override
			public void onFinish() {
				// onFinish follows both onSuccess and onFailure, so the dialog opened in onStart
				// always closes.
				dismissLoadingDialog();
			}
		});
	}

	private void getBankCard() {
		MyHttpClient.post(this, Urls.GET_BANKCARD_LIST, new HashMap<String, String>(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (rsp.isSuccess()) {
						JSONArray cards = rsp.getJsonBody().optJSONArray("bankCardList");
						// Only the first card is shown; a missing or empty bankCardList leaves
						// both views as they were.
						if (cards != null && cards.length() > 0) {
							tv_info_bank_name.setText(cards.getJSONObject(0).optString("bankName"));
							tv_info_bcno.setText(Utils.hiddenCardNo(cards.getJSONObject(0).optString("cardNo")));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}
