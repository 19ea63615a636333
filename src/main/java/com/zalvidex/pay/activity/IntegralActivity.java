/*
 * Fetches the points table once in onCreate and shows each bank as a row of four text fields
 * through a RowAdapter over the activity's own list. The JSON rows are copied into IntegralBean
 * objects, and an empty result makes the empty-notice view visible.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.RowAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.IntegralBean;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分说明: per bank, whether card payments at supermarkets, home appliance shops and ticket
 * sellers earn credit card points (rows item_integral).
 */
public class IntegralActivity extends BaseActivity {

	private RowAdapter<IntegralBean> adapter;
	/**
	 * The adapter binds this same list, so it is refilled in place and then notified, never
	 * replaced.
	 */
	private ArrayList<IntegralBean> list = new ArrayList<IntegralBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new RowAdapter<IntegralBean>(this, list, R.layout.item_integral) {
			@Override
			protected void bind(View row, int position) {
				IntegralBean bean = list.get(position);
				setText(row, R.id.bankName, bean.getBankName());
				setText(row, R.id.supermarket, bean.getSupermarket());
				setText(row, R.id.home_appliance, bean.getHome_appliance());
				setText(row, R.id.ticket, bean.getTicket());
			}
		};
		((ListView) findViewById(R.id.lv)).setAdapter(adapter);
		// Runs after the adapter is created, so the response always has an adapter to notify.
		initData();
	}

	private void initData() {
		MyHttpClient.post(this, Urls.INTEGRAL, new HashMap<String, String>(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[积分]", responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (rsp.isSuccess()) {
						JSONArray array = rsp.getJsonBody().getJSONArray("list");
						// Cleared only after list is found, so a malformed response keeps any
						// earlier rows.
						list.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject temp = array.getJSONObject(i);
							IntegralBean bean = new IntegralBean();
							bean.setBankName(temp.optString("bankName"));
							// optString turns a missing field into an empty string, which shows as
							// a blank cell.
							bean.setSupermarket(temp.optString("supermarket"));
							bean.setHome_appliance(temp.optString("home_appliance"));
							bean.setTicket(temp.optString("ticket"));
							list.add(bean);
						}
						adapter.notifyDataSetChanged();
						// Set only on a successful response; on failure or a server error the
						// notice keeps its layout visibility.
						findViewById(R.id.empty_notice).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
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
				// onFinish follows both outcomes, so the dialog from onStart always closes.
				dismissLoadingDialog();
			}
		});
	}
}
