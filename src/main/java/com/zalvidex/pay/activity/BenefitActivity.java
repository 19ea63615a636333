package com.zalvidex.pay.activity;

import android.os.Bundle;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.ProfitAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.ProfitBean;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收益: the user's profits (Urls.MYBENIFITS), pageSize rows at a time, each with its order
 * (payNo, amt), profit (txnAmt), date (profitDate) and settlement state (balanceState), which
 * ProfitAdapter shows. Refresh reloads from row 0; load-more asks from the number of rows already
 * shown.
 */
public class BenefitActivity extends BaseActivity {
	private static final int ACTION_REFRESH = 1;
	private static final int ACTION_LOADMORE = 2;
	private final int pageSize = 10;

	private CustomListView lv;
	private ProfitAdapter adapter;
	private ArrayList<ProfitBean> adaValues = new ArrayList<ProfitBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_benefit);
		lv = findView(R.id.lv);
		lv.setCanRefresh(true);
		lv.setCanLoadMore(true);
		lv.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(ACTION_REFRESH, 0);
			}
		});
		lv.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(ACTION_LOADMORE, adaValues.size());
			}
		});
		loadData(ACTION_REFRESH, 0);
	}

	private void loadData(final int action, int start) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		params.put("start", "" + start);
		MyHttpClient.post(this, Urls.MYBENIFITS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[我的收益]", responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (!rsp.isSuccess()) {
						T.ss(rsp.getRSPMSG());
						return;
					}
					JSONArray array = rsp.getJsonBody().getJSONArray("LIST");
					if (action == ACTION_REFRESH) {
						adaValues.clear();
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						ProfitBean bean = new ProfitBean();
						bean.setOrderId(obj.optString("payNo"));
						bean.setOrderAmt(obj.optString("amt"));
						bean.setProfitAmt(obj.optString("txnAmt"));
						bean.setProfitDate(Utils.datePaser(obj.optString("profitDate")));
						bean.setBalanceState(obj.optString("balanceState"));
						adaValues.add(bean);
					}
					if (adapter == null) {
						adapter = new ProfitAdapter(BenefitActivity.this, adaValues);
						lv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					if (action == ACTION_REFRESH) {
						lv.onRefreshComplete();
					} else {
						lv.onLoadMoreComplete();
					}
					// A short page is the last one.
					if (array.length() < pageSize) {
						lv.hideFooterView();
					} else {
						lv.setCanLoadMore(true);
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
