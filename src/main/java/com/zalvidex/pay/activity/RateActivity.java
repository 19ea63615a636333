/*
 * Shows the user's limits and rates. The three limits come straight from the static User fields
 * when the screen opens. The six rates come from one MY_RATE request keyed by the platform client
 * id, and rate() formats each into its TextView. A refused reply shows the server's message and
 * leaves the rate views as the layout sets them.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的费率: the user's T+1 and T+0 rates per channel (MY_RATE, shown as percentages like
 * MicroEarnRateActivity's "mine" tab) and the single, daily and monthly limits of the login.
 */
public class RateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);
		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.single_limit)).setText(limit(User.timeQuota));
		((TextView) findViewById(R.id.day_limit)).setText(limit(User.dayQuota));
		((TextView) findViewById(R.id.month_limit)).setText(limit(User.monthQuota));
		initData();
	}

	/**
	 * A null or empty quota shows blank rather than a bare unit; "5000" shows as "5000元".
	 */
	private static String limit(String quota) {
		return TextUtils.isEmpty(quota) ? "" : quota + "元";
	}

	private void initData() {
		// Sent as aId. A null, empty, blank or literal "null" client id is replaced by "0", so the
		// parameter is always present.
		String aid = MApplication.getInstance().platformInf.getClientId();
		if (aid == null || aid.equals("") || aid.equals("null") || aid.trim().length() == 0) {
			aid = "0";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("aId", aid);
		MyHttpClient.post(this, Urls.MY_RATE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[我的费率]", responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (rsp.isSuccess()) {
						JSONObject obj = rsp.getJsonBody();
						// Each channel has a T+1 key (rate…) and a T+0 key (t0rate…). optString
						// returns an empty string for a missing key, which rate() shows as blank.
						rate(R.id.unionpay_rate_t1, obj.optString("rateUnion"));
						rate(R.id.unionpay_rate_t0, obj.optString("t0rateUnion"));
						rate(R.id.wx_rate_t1, obj.optString("rateWx"));
						rate(R.id.wx_rate_t0, obj.optString("t0rateWx"));
						rate(R.id.alipay_rate_t1, obj.optString("rateAli"));
						rate(R.id.alipay_rate_t0, obj.optString("t0rateAli"));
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

	/** A rate as sent ("0.38") shows as "0.38%"; a missing one stays blank. */
	private void rate(int id, String value) {
		((TextView) findViewById(id)).setText(TextUtils.isEmpty(value) ? ""
				: new DecimalFormat("0.00").format(Double.valueOf(value)) + "%");
	}
}
