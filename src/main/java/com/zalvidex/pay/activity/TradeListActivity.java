/*
 * Lists the user's trade records in a pull-to-refresh, load-more list and opens a detail screen
 * for a tapped row. Two tabs pick the filter: transferStatus "" for trade records or "SUCCESSED"
 * for credited ones, and every switch reloads from row 0. initData posts pageSize, start and
 * transferStatus, and a successful reply either replaces adaValues (refresh) or appends to it and
 * advances currentPage (load more), then updates the adapter, the empty notice and the footer.
 * adaValues, currentPage and transferStatus are shared by every listener and reply handler.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.TradeAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.TradingQueryBean;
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

/** 交易记录
 * 
 *
 */
public class TradeListActivity extends BaseActivity implements View.OnClickListener {

	private HashMap<String, String> params = null;
	private CustomListView listview;
	private TradeAdapter adapter;
	private Context ctx;
	/**
	 * This is the backing list handed once to TradeAdapter; later loads change it in place and
	 * call notifyDataSetChanged, so it must stay the same list object.
	 */
	ArrayList<TradingQueryBean> adaValues = new ArrayList<TradingQueryBean>();

	private CheckBox transaction_records, accounting_records;
	private LinearLayout transaction_records_ll, accounting_records_ll;
	private TextView state;
	/**
	 * Sent as the transferStatus filter: empty selects the trade-record tab, "SUCCESSED" the
	 * credited-record tab.
	 */
	private String transferStatus = "";// 到账记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_list);
		ctx = this;

		initView();
		// The first load shows the trade-record tab from row 0.
		initData(ACTION_REFRESH, 0);
	}

	private void initView() {
		transaction_records_ll = (LinearLayout) findViewById(R.id.transaction_records_ll);
		transaction_records_ll.setOnClickListener(this);
		accounting_records_ll = (LinearLayout) findViewById(R.id.accounting_records_ll);
		accounting_records_ll.setOnClickListener(this);

		transaction_records = (CheckBox) findViewById(R.id.transaction_records);
		accounting_records = (CheckBox) findViewById(R.id.accounting_records);

		state = (TextView) findViewById(R.id.state);
		transaction_records
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the checking event reloads; unchecking the other box here fires
						// that box's listener with false, which does nothing.
						if (isChecked) {
							accounting_records.setChecked(false);
							state.setText("交易状态");
							// 交易记录
							transferStatus = "";
							transactionShown = true;
							initData(ACTION_REFRESH, 0);

						}
					}
				});

		accounting_records.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					transaction_records.setChecked(false);
					state.setText("到账记录");
					transferStatus = "SUCCESSED";
					transactionShown = false;
					initData(ACTION_REFRESH, 0);
				}
			}
		});

		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview = (CustomListView) findViewById(R.id.listview_reade_records);
		// Both gestures start enabled, and the success handler later hides the footer when a page
		// comes back short.
		listview.setCanRefresh(true);
		listview.setCanLoadMore(true);
		listview.setOnRefreshListener(onrefresh);
		listview.setOnLoadListener(onloadmore);
		listview.setOnItemClickListener(onItemClick);
	}

	/**
	 * action tells the reply handler whether to replace or append rows and which completion call
	 * the list needs.
	 */
	private final int ACTION_REFRESH = 1, ACTION_LOADMORE = 2;

	/**
	 * Counts the pages already held; it advances only after a load-more reply succeeds, so a
	 * failed load retries the same start offset.
	 */
	private int currentPage = 1;
	private final int pageSize = 15;

	private void initData(final int action, int start) {

		if (action == ACTION_REFRESH) currentPage = 1; // a tab switch or refresh restarts at page 1
		params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		// start is a row offset, not a page number.
		params.put("start", start + "");
		params.put("transferStatus", transferStatus);
		MyHttpClient.post(ctx, Urls.TRADE_RECORDS, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json("[交易记录]", responseBody);
						try {
							BasicResponse r = new BasicResponse(responseBody)
									.getResult();
							if (r.isSuccess()) {
								JSONArray array = r.getJsonBody().getJSONArray(
										"tranList");
								// Rows are cleared only once a successful reply is in hand, so a
								// failed refresh keeps the old rows on screen.
								if (action == ACTION_REFRESH) {
									adaValues.clear();
								} else {
									currentPage += 1;
								}
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									TradingQueryBean bean = new TradingQueryBean();
									bean.setOrderMoney(obj
											.optString("NETRECAMT"));
									bean.setOrderDate(Utils.datePaser(obj
											.optString("ordtime")));

									bean.setOrderState(obj
											.optString("ordstatus"));
									bean.setOrderRate(obj.optString("RATE"));
									bean.setOrderType(obj.optString("withDrawType"));

									bean.setOrderNo(obj.optString("payordno"));
									bean.setPayTypeName(obj
											.optString("PAYTYPENAME"));

									bean.setTransferStatus(obj
											.optString("transferStatus"));// 到账

									bean.setOrderStatus(true);
									adaValues.add(bean);
								}

								// The empty notice shows whenever no rows are held, for example
								// after a refresh whose tranList is empty.
								findViewById(R.id.empty_notice).setVisibility(adaValues.isEmpty() ? View.VISIBLE : View.GONE);
								// The adapter is created on the first successful reply and reused
								// afterwards.
								if (adapter == null) {
									adapter = new TradeAdapter(ctx, adaValues);
									listview.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								if (action == ACTION_REFRESH) {
									listview.onRefreshComplete();
								} else {
									listview.onLoadMoreComplete();
								}
								if (adaValues.size() == 0) {
									listview.hideFooterView();
								} else {
									// A page shorter than pageSize is taken as the last one: 7
									// rows hide the footer, while 15 keep load-more on.
									if (array.length() < pageSize) {
										listview.hideFooterView();
									} else {
										listview.setCanLoadMore(true);
									}
								}
							} else {
								// A non-success reply shows the server message and leaves the list
								// as it was.
								T.ss(r.getRSPMSG());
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
						// also after a failure, an error reply or bad JSON
						if (action == ACTION_REFRESH) listview.onRefreshComplete(); else listview.onLoadMoreComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						networkError(statusCode, error);
					}
				});
	}

	/**
	 * Set true on the trade-record tab and false on the credited-record tab.
	 */
	boolean transactionShown = true;
	CustomListView.OnRefreshListener onrefresh = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			currentPage = 1;// 重置
			initData(ACTION_REFRESH, 0);
		}
	};

	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Page n starts at row (n-1)*pageSize: page 2 gives 15, page 3 gives 30. The page
			// counts once it arrives.
			initData(ACTION_LOADMORE, currentPage * pageSize);
		}
	};

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int arg2, long id) {
			if (arg2 > 0 && arg2 <= adaValues.size()) { // not the pull head or the footer
				goDetail(arg2);
			}
		}
	};

	private void goDetail(int position) {
		Intent intent = new Intent(this, TradeDetailActivity.class);
		// Position 0 is the pull header, so position 1 maps to adaValues index 0.
		intent.putExtra("payNo", adaValues.get(position - 1).getOrderNo());
		startActivity(intent);
		Utils.InAnim(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 交易记录
		case R.id.transaction_records_ll:
			// Tapping the whole row layout sets this tab's checkboxes, label and filter, then
			// reloads from row 0.
			transaction_records.setChecked(true);
			accounting_records.setChecked(false);
			state.setText("交易状态");
			// 交易记录
			transferStatus = "";
			transactionShown = true;
			initData(ACTION_REFRESH, 0);

			break;
		// 到账记录
		case R.id.accounting_records_ll:
			// The credited tab sends "SUCCESSED" as the filter and also reloads from row 0.
			transaction_records.setChecked(false);
			accounting_records.setChecked(true);
			state.setText("到账记录");
			transferStatus = "SUCCESSED";

			transactionShown = false;
			initData(ACTION_REFRESH, 0);

			break;

		}
	}

}
