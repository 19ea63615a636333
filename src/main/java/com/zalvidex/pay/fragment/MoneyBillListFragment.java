/*
 * Shows a paged list of withdrawal records fetched from Urls.BILL_LIST using pageSize and start
 * offsets. Creating the view, reshowing it or pulling to refresh loads from offset 0 and replaces
 * the list. Load-more appends the page at offset currentPage * pageSize and advances currentPage
 * only once that page arrives. Every response lands in the shared adaValues list, which the
 * BillAdapter is built on after the first success and refreshed from afterwards.
 */
package com.zalvidex.pay.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.TradeDetailActivity;
import com.zalvidex.pay.adapter.BillAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.BillBean;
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

public class MoneyBillListFragment extends BaseFragment {
	private Context ctx;
	private View layoutView;
	private CustomListView listview;
	private BillAdapter adapter;
	/**
	 * The last page loaded; page numbers start at 1. Page n starts at (n - 1) * pageSize, so page 3
	 * starts at record 40.
	 */
	private int currentPage = 1;
	private HashMap<String, String> params = null;
	/**
	 * Backing list shared with the adapter: cleared on a successful refresh, appended to on
	 * load-more, and indexed by goDetail.
	 */
	ArrayList<BillBean> adaValues = new ArrayList<BillBean>();
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	
	public static BaseFragment newInstance() {
		return new MoneyBillListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_money_billlist,
				container, false);
		ctx = getActivity();
		initViews();
		// First load when the view is created; later reshows go through onHiddenChanged.
		initData(ACTION_REFRESH,0);
		return layoutView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads only when the fragment becomes visible again, dropping any pages appended
		// earlier.
		if(!hidden){
			initData(ACTION_REFRESH,0);
		}
	}

	private void initViews() {
		listview = (CustomListView) layoutView.findViewById(R.id.lv);
		listview.setCanRefresh(true);
		listview.setCanLoadMore(true);
		listview.setOnRefreshListener(onrefresh);
		listview.setOnLoadListener(onloadmore);

	}
	private final int pageSize=20;//每页数据条数
	/**
	 * 数据网络请求
	 */
	private void initData(final int action,  int start) {
		if (action == ACTION_REFRESH) currentPage = 1; // a reshow or refresh reloads from offset 0, so load-more continues from there
		// Parameters are rebuilt on every call. For example, a load-more with currentPage 2 sends
		// pageSize "20" and start "40".
		params = new HashMap<String, String>();
		params.put("pageSize",pageSize+"");
		params.put("start", start+"");
		MyHttpClient.post(ctx, Urls.BILL_LIST, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						Logger.json("[提现记录]", responseBody);
						try {
							BasicResponse r = new BasicResponse(responseBody).getResult();
							if (r.isSuccess()) {
								JSONObject bodyObj = r.getJsonBody();
								// getJSONArray throws when LIST is missing; the exception is
								// caught below and the list stays as it was.
								JSONArray arry = bodyObj.getJSONArray("LIST");
								if (action == ACTION_REFRESH) {
									// The clear happens only after a successful response, so a
									// failed refresh keeps the rows already shown.
									adaValues.clear();
								}
								if (action == ACTION_LOADMORE) currentPage += 1;
								for (int i = 0; i < arry.length(); i++) {
									JSONObject obj = arry.getJSONObject(i);
									BillBean bean = new BillBean();
									bean.setNetrecAmt(obj.optString("netrecamt"));
									bean.setState(obj.optString("ordstatus"));
									bean.setWithdrawAmt(obj.optString("txamt"));
									bean.setWithdrawDate(obj.optString("casDate"));
									adaValues.add(bean);
								}
								// The empty notice depends on the whole accumulated list, not on
								// this page, so an empty load-more page does not show it.
								layoutView.findViewById(R.id.empty_notice).setVisibility(adaValues.isEmpty() ? View.VISIBLE : View.GONE);
								// The adapter is created once with the shared list; every later
								// response refreshes it and notifies the change.
								if (adapter == null) {
									adapter = new BillAdapter(ctx, adaValues);
									listview.setAdapter(adapter);
								} else {
									adapter.refreshValues(adaValues);
									adapter.notifyDataSetChanged();
								}
								if (action == ACTION_REFRESH) {
									listview.onRefreshComplete();
								} else {
									listview.onLoadMoreComplete();
								}
								// No footer when nothing is loaded or when the page came back
								// short. For example, 15 rows out of 20 means there is no further
								// page. A full page of 20 keeps load-more enabled.
								if (adaValues.size() == 0) {
									listview.hideFooterView();
								} else if (arry.length() < pageSize) {
									listview.hideFooterView();
								} else {
									listview.setCanLoadMore(true);
								}
							} else {
								// A non-success response shows the server message as a toast and
								// leaves the list untouched.
								T.ss(r.getRSPMSG());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onStart() {
						// Shows the loading dialog, which onFinish dismisses after success or
						// failure.
						showLoadingDialog();
					}
					@Override
					public void onFinish() {
						dismissLoadingDialog();
						// Runs after success and failure alike, so a failed load never leaves the
						// header or footer loading.
						if (action == ACTION_REFRESH) listview.onRefreshComplete(); else listview.onLoadMoreComplete();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						networkError(statusCode,error);
					}
				});
	}
	/**
	 * 下拉刷新监听
	 */
	CustomListView.OnRefreshListener onrefresh = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// initData also resets the counter for a refresh, so the page count starts again at 1
			// either way.
			currentPage = 1;
			initData(ACTION_REFRESH,0);
		}
	};

	/**
	 * 上拉加载更多监听
	 */
	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// The first load-more after a refresh asks for page 2, which is offset 20; the page
			// counter moves on only when that page has arrived.
			initData(ACTION_LOADMORE,currentPage*pageSize );
		}
	};

	/** item点击 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position >= 0) {
				goDetail(position);
			}
		}
	};

	private void goDetail(int position) {
		// Reads position - 1, so list position 1 opens the first record in adaValues.
		BillBean bean = adaValues.get(position - 1);
		startActivity(new Intent(getActivity(), TradeDetailActivity.class).putExtra("data", bean));
		Utils.InAnim(getActivity());
	}

}
