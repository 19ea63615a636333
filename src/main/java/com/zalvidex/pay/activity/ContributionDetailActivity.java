/*
 * Shows a paged list of profit records loaded from Urls.PROFIT_LIST. onCreate wires the list view
 * and asks for the first page at offset 0 as a refresh; pull-to-refresh repeats that, and
 * load-more advances currentPage and asks for the next offset. Every request lands in the same
 * response handler. It turns the "LIST" array into beans, clears the shared list on a refresh and
 * appends the rows. It builds the adapter once and afterwards only notifies it, then decides
 * whether more pages may be loaded. A loading dialog is shown from the start of each request to
 * its finish.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.ContributionDetailAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.ContributionDetailBean;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.widgets.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContributionDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomListView listView;
	private ContributionDetailAdapter adapter;

	private Context context;

	/**
	 * One-based page number; it only feeds the offset computed in onloadmore and is put back to 1
	 * by a refresh.
	 */
	private int currentPage = 1;
	/**
	 * Sent as the page size and compared with each response's row count to tell whether the last
	 * page was reached.
	 */
	private int pageSize = 15;

	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	/**
	 * Handed to the adapter when it is created; later responses change this same list and then
	 * only call notifyDataSetChanged.
	 */
	private List<ContributionDetailBean> list = new ArrayList<ContributionDetailBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contribution_detail);
		context = this;
		initView();
		initData(0,ACTION_REFRESH);
	}
	
	/**
	 * start is a row offset, not a page number; action decides whether the list is cleared first
	 * and which completion callback the list view gets.
	 */
	private void initData(int start, final int action) {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("pageSize", pageSize+"");
		params.put("start", start+"");
		params.put("refrenceMerClass", "");
		params.put("platformMode", MApplication.getInstance().platformInf.getPlatFormMode());
		
		MyHttpClient.post(this, Urls.PROFIT_LIST, params,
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

								// getJSONArray throws if the key is missing, which lands in the
								// catch below and leaves the list unchanged.
								JSONArray array = json.getJSONArray("LIST");

								// 如果是刷新操作, 则清空
								if (action == ACTION_REFRESH) {
									list.clear();
								}

								// optString gives an empty string for an absent field, so a row
								// with missing fields is still added.
								for (int i = 0; i < array.length(); i++) {
									JSONObject temp = array.getJSONObject(i);
									ContributionDetailBean bean=new ContributionDetailBean();
									bean.setDate(temp.optString("createTime"));
									bean.setAmt(temp.optString("amt"));
									bean.setTxnAmt(temp.optString("txnAmt"));
									bean.setRefenceMerClass(temp.optString("refrenceClass"));
									bean.setProtitType(temp.optString("profitType"));
									bean.setRefrenceType(temp.optString("refrenceType"));
									list.add(bean);

								}

								if (adapter == null) {
									adapter = new ContributionDetailAdapter(context, list);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}

								if (action == ACTION_REFRESH) {
									listView.onRefreshComplete();
								} else {
									listView.onLoadMoreComplete();
								}

								// 如果超过一页, 才加载分页
								if (list.size() == 0) {
									listView.hideFooterView();
								} else {
									// A full page, such as 15 rows for a pageSize of 15, allows
									// another load-more; a short one such as 7 rows is the last
									// page and hides the footer.
									if (array.length()<pageSize) {
										listView.hideFooterView();
									} else {
										listView.setCanLoadMore(true);
									}
								}

							} else {
								// getString throws if the error reply has no RSPMSG, which the
								// catch below absorbs.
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
	
	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		listView = (CustomListView) findViewById(R.id.listView);
		listView.setCanRefresh(true);
		// Stays off until a response comes back with a full page.
		listView.setCanLoadMore(false);
		listView.setOnRefreshListener(onrefresh);
		listView.setOnLoadListener(onloadmore);
	}
	
	CustomListView.OnRefreshListener onrefresh = new CustomListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			currentPage = 1;
			initData(0,ACTION_REFRESH);
		}
	};

	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// The page number moves first, so page 2 asks from offset (2 - 1) * 15 = 15 and page 3
			// from 30.
			currentPage = currentPage + 1;
			initData((currentPage - 1) * pageSize,ACTION_LOADMORE);
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}


}
