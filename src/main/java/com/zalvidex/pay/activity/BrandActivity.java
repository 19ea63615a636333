/*
 * Loads the announcement list once in onCreate and shows it through a RowAdapter that reads the
 * same list the activity fills. The response objects are kept whole, so binding and the tap
 * handler each read their own fields from them.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.RowAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The brand's announcements (SY0017, newsList of newsTitle, newsDate, newsUrl); a tapped row opens
 * its page in BrandDetailActivity, whose "id" extra is the page url.
 */
public class BrandActivity extends BaseActivity {
	/**
	 * Shared with the adapter by reference; loadData replaces its contents in place, and the
	 * adapter picks them up after notifyDataSetChanged.
	 */
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();
	private RowAdapter<JSONObject> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand);
		ListView listView = findView(R.id.lv);
		adapter = new RowAdapter<JSONObject>(this, list, R.layout.item_brand) {
			@Override
			protected void bind(View row, int position) {
				JSONObject news = list.get(position);
				setText(row, R.id.title, news.optString("newsTitle"));
				// Shows newsDate as Utils.datePaser returns it, not the raw string.
				setText(row, R.id.date, Utils.datePaser(news.optString("newsDate")));
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BrandActivity.this, BrandDetailActivity.class);
				// optString gives an empty url when newsUrl is missing, and the detail screen
				// still opens with it.
				intent.putExtra("id", list.get(position).optString("newsUrl"));
				startActivity(intent);
			}
		});
		loadData();
	}

	private void loadData() {
		MyHttpClient.post(this, Urls.SYSTEM_MESSAGE_NEW, new HashMap<String, String>(), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (rsp.isSuccess()) {
						JSONArray array = rsp.getJsonBody().getJSONArray("newsList");
						// Cleared only after getJSONArray succeeds, so a response without newsList
						// keeps the rows already shown.
						list.clear();
						for (int i = 0; i < array.length(); i++) {
							list.add(array.getJSONObject(i));
						}
						// An empty newsList leaves the list empty after this notify.
						adapter.notifyDataSetChanged();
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
