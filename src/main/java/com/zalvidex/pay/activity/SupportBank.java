/*
 * Shows per-bank single, daily and monthly limits for one of two channels: type "0" for bank cards
 * and "1" for WeChat. Two check boxes act as mutually exclusive tabs. Checking one, directly or by
 * tapping its row, clears the rows and calls initData with the matching type. Each successful
 * reply rebuilds adaValues from the LIST array and sets a new SupportBankAdapter on the list.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.SupportBankAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.SupportBankBean;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportBank extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private CheckBox bank_limit;
	private CheckBox weChat_limit;
	private LinearLayout bank_ll;
	private LinearLayout weChat_ll;

	private Context ctx;
	private ArrayList<SupportBankBean> adaValues = new ArrayList<SupportBankBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank);
		ctx = this;
		// The first load starts before initView looks up listview. This works because the reply is
		// delivered later on the main thread, after onCreate has returned.
		initData("0");
		initView();
	}

	private void initView() {
		bank_limit = (CheckBox) findViewById(R.id.bank_limit);
		weChat_limit = (CheckBox) findViewById(R.id.weChat_limit);

		bank_ll = (LinearLayout) findViewById(R.id.bank_ll);
		bank_ll.setOnClickListener(this);
		weChat_ll = (LinearLayout) findViewById(R.id.weChat_ll);
		weChat_ll.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.lv);

		bank_limit
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only checking a box reloads. Unchecking one sends nothing, so both boxes
						// can end up unchecked while the last type's rows remain.
						if (isChecked) {
							// Unchecking the other box fires its listener with false, which does
							// nothing, so the two listeners never loop.
							weChat_limit.setChecked(false);
							adaValues.clear();
							initData("0");
						}
					}
				});

		weChat_limit
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							bank_limit.setChecked(false);
							adaValues.clear();
							initData("1");
						}
					}
				});

		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * type goes to the server unchanged: "0" for banks, "1" for WeChat.
	 */
	private void initData(String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		MyHttpClient.post(this, "SY0027.json", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json(responseBody);
						try {
							BasicResponse rsp = new BasicResponse(responseBody)
									.getResult();
							JSONObject json = rsp.getJsonBody();
							if (rsp.isSuccess()) {
								// getJSONArray throws if LIST is absent, and since that happens
								// before the clear, the shown rows stay.
								JSONArray array = json.getJSONArray("LIST");
								adaValues.clear(); // a row tap sends two requests: each reply replaces the rows
								for (int i = 0; i < array.length(); i++) {
									JSONObject temp = array.getJSONObject(i);
									SupportBankBean bean = new SupportBankBean();
									bean.setBankName(temp
											.optString("bankName"));
									bean.setSingle_limit(temp
											.optString("oneLimit"));
									bean.setDay_limit(temp.optString("dayLimit"));
									bean.setMonth_limit(temp
											.optString("monthLimit"));
									// Inserting at i is the same as appending, since the list was
									// just cleared and i counts up from 0.
									adaValues.add(i, bean);
								}

								// A new adapter is set on every successful reply instead of
								// notifying the old one.
								SupportBankAdapter adapter = new SupportBankAdapter(
										ctx, adaValues);
								listview.setAdapter(adapter);
							} else {
								T.ss(json.getString("RSPMSG"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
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

	@Override
	public void onClick(View v) {
		// setChecked(true) fires the checked listener only if the box was unchecked, and that
		// listener also calls initData. Tapping the row of the tab already checked therefore sends
		// a single request.
		switch (v.getId()) {
		case R.id.bank_ll:
			weChat_limit.setChecked(false);
			bank_limit.setChecked(true);
			adaValues.clear();
			initData("0");
			break;
		case R.id.weChat_ll:
			bank_limit.setChecked(false);
			weChat_limit.setChecked(true);
			adaValues.clear();
			initData("1");
			break;

		default:
			break;
		}
	}
}
