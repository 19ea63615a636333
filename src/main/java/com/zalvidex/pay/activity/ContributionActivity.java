/*
 * Lists the merchants tied to the current user under one of four tabs, uncertified and levels one
 * to three, with paging. The tab comes from the "type" extra at start and from tab clicks later.
 * Each tab sets a merclass filter and the isCertification flag, which decides which reply fields
 * fill the three columns and what the headers say. initData asks Urls.REFMERCHANT for one page and
 * either replaces the list (refresh) or appends to it (load more), then adjusts the list view's
 * footer. In the uncertified tab, tapping a row offers to dial that row's number.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.WithdrawaAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.WithdrawaBean;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.DialogOnCilckListener;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贡献界面
 */
public class ContributionActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomListView listView;
	/**
	 * Shared with the adapter; replies append to it or clear it, and the adapter is told of the
	 * change.
	 */
	private List<WithdrawaBean> list = new ArrayList<WithdrawaBean>();
	private WithdrawaAdapter adapter;
	private Context context;
	private String merClass = "";
	private TextView unCertificationTV;
	/**
	 * True only in the uncertified tab; it changes the column mapping, the headers and whether a
	 * row tap can dial.
	 */
	private boolean isCertification = false;
	/**
	 * Set by load-more and reset by refresh or a tab click; it decides whether a reply builds a
	 * new adapter or updates the existing one.
	 */
	private boolean isLoadMore = false;
	/**
	 * Index j is the underline of tab j, matching the type values 0 to 3 used by switchStatus.
	 */
	private int ids[] = { R.id.uncertification_line, R.id.level_one_line,
			R.id.level_two_line, R.id.levle_three_line };
	/**
	 * Pages received so far, starting at 1 for the first page; load-more requests start at
	 * currentPage * pageSize.
	 */
	private int currentPage = 1;
	private int pageSize = 15;
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contribution);
		context = this;
		initView();
	}

	/**
	 * start is the row offset, action selects replace or append, and merClass the tab's filter.
	 */
	private void initData(final int start, final int action, String merClass) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		params.put("start", "" + start);
		params.put("merclass", merClass);
		MyHttpClient.post(this, Urls.REFMERCHANT, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json(responseBody);
						BasicResponse rsp;
						JSONObject json;
						try {
							rsp = new BasicResponse(responseBody).getResult();
							json = rsp.getJsonBody();
							if (rsp.isSuccess()) {
								JSONArray array = json.getJSONArray("list");
								// A refresh replaces the rows; a load-more keeps them and counts
								// one more page, only once that page has arrived.
								if (action == ACTION_REFRESH) {
									list.clear();
								} else {
									currentPage++;
								}
								for (int i = 0; i < array.length(); i++) {
									JSONObject temp = array.getJSONObject(i);
									WithdrawaBean bean = new WithdrawaBean();
									String custName;
									// Uncertified rows use the three columns for login,
									// registration time and certification status, which matches
									// the headers setText(true) gives.
									if (isCertification) {
										bean.setDate(temp.optString("custLogin"));
										bean.setMoney(temp.optString("custRegDatetime"));
										bean.setState(temp.optString("yeepayAuth"));
									} else {
										custName = temp.optString("custName");

										// Names of two to four characters keep only the first and,
										// past two, the last character: "AB" becomes "A*", "ABC"
										// becomes "A*C", "ABCD" becomes "A**D"; other lengths are
										// shown as they are.
										if (custName.length() == 2) {
											custName = custName.substring(0, 1)
													+ "*";
										} else if (custName.length() == 3) {
											custName = custName.substring(0, 1)
													+ "*"
													+ custName.substring(2, 3);
										} else if (custName.length() == 4) {
											custName = custName.substring(0, 1)
													+ "**"
													+ custName.substring(3, 4);
										}
										bean.setDate(custName);
										bean.setMoney(temp
												.optString("custLogin"));
										bean.setState(temp
												.optString("custRegDatetime"));
									}

									list.add(bean);
								}

								// After a refresh a new adapter is set over the same list; during
								// load-more the existing one is told of the added rows.
								if (!isLoadMore) {
									adapter = new WithdrawaAdapter(context,
											list);
									listView.setAdapter(adapter);

								} else {
									adapter.notifyDataSetChanged();
								}

								if (action == ACTION_REFRESH)
									listView.onRefreshComplete();
								else
									listView.onLoadMoreComplete();

								// A page shorter than pageSize means there is no more data: 7 rows
								// hide the footer, while 15 rows turn load-more on.
								if (list.size() == 0) {
									listView.hideFooterView();
								} else {
									if (array.length() < pageSize) {
										listView.hideFooterView();
									} else {
										listView.setCanLoadMore(true);
									}
								}
							} else {
								// Error replies show the server's RSPMSG text.
								T.ss(json.getString("RSPMSG"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ContributionActivity.this.networkError(statusCode,
								error);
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
						// also after a failure, an error reply or bad JSON
						if (action == ACTION_REFRESH) listView.onRefreshComplete(); else listView.onLoadMoreComplete();
					}
				});
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.uncertification_ll).setOnClickListener(this);
		findViewById(R.id.level_two_ll).setOnClickListener(this);
		findViewById(R.id.level_one_ll).setOnClickListener(this);
		findViewById(R.id.levle_three_ll).setOnClickListener(this);
		TextView level_one = (TextView) findViewById(R.id.level_one);
		level_one.setText(MApplication.getInstance().platformInf.getLevel1());
		TextView level_two = (TextView) findViewById(R.id.level_two);
		level_two.setText(MApplication.getInstance().platformInf.getLevel2());
		TextView level_three = (TextView) findViewById(R.id.level_three);
		level_three.setText(MApplication.getInstance().platformInf.getLevel3());
		unCertificationTV = (TextView) findViewById(R.id.uncertification_tv);

		listView = (CustomListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(listener);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
		listView.setOnRefreshListener(onrefresh);
		listView.setOnLoadListener(onloadmore);
		// A missing extra gives 1000, which matches no case: merClass stays "", the uncertified
		// mode stays off and switchStatus hides every underline.
		int type = getIntent().getIntExtra("type", 1000);
		// 0 uncertification,1 one,2 two,3,three;
		switch (type) {
		case 0:
			isCertification = true;
			merClass = "";
			unCertificationTV.setVisibility(View.VISIBLE);
			setText(true);
			break;
		case 1:
			// Levels one and three swap their filters with the app model: model "1" maps level one
			// to "02" and level three to "00", any other model the other way round; level two is
			// always "01".
			merClass = MApplication.getInstance().platformInf.getAppModel()
					.equals("1") ? "02" : "00";
			break;
		case 2:
			merClass = "01";
			break;
		case 3:
			merClass = MApplication.getInstance().platformInf.getAppModel()
					.equals("1") ? "00" : "02";
			break;
		}
		switchStatus(type);
		// First load starts at offset 0 as a refresh, so the adapter is created from its reply.
		initData(0, ACTION_REFRESH, merClass);
	}

	private void switchStatus(int which) {
		for (int j = 0; j < ids.length; j++) {
			if (j == which) {
				findViewById(ids[j]).setVisibility(View.VISIBLE);
			} else {
				findViewById(ids[j]).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The list is emptied and the view updated before any branch, so old rows don't stay
		// visible while the new tab loads; the reset runs even when leaving the screen.
		list.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		currentPage = 1;
		isLoadMore = false;
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.uncertification_ll) {
			switchStatus(0);
			merClass = "";
			isCertification = true;
			unCertificationTV.setVisibility(View.VISIBLE);
			initData(0, ACTION_REFRESH, merClass);
			setText(true);
		} else if (id == R.id.level_one_ll) {
			switchStatus(1);
			isCertification = false;
			merClass = MApplication.getInstance().platformInf.getAppModel()
					.equals("1") ? "02" : "00";
			unCertificationTV.setVisibility(View.GONE);
			initData(0, ACTION_REFRESH, merClass);
			setText(false);
		} else if (id == R.id.level_two_ll) {
			switchStatus(2);
			merClass = "01";
			isCertification = false;
			unCertificationTV.setVisibility(View.GONE);
			initData(0, ACTION_REFRESH, merClass);
			setText(false);
		} else if (id == R.id.levle_three_ll) {
			switchStatus(3);
			merClass = MApplication.getInstance().platformInf.getAppModel()
					.equals("1") ? "00" : "02";
			isCertification = false;
			unCertificationTV.setVisibility(View.GONE);
			initData(0, ACTION_REFRESH, merClass);
			setText(false);
		}
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isCertification) {
				// The row index is position minus one; in this tab the first column holds the
				// login, which is used as the number to dial.
				phone = list.get(position - 1).getDate();
				Utils.showAlertDialog(ContributionActivity.this, phone, null,
						"取消", "拨打", true, onCilckListener);
			}
		}
	};

	/**
	 * true gives the uncertified headers (phone, certification date, certification status); false
	 * gives name, phone and certification date for the level tabs.
	 */
	private void setText(boolean flag) {
		TextView text1 = (TextView) findViewById(R.id.header_field_one);
		TextView text2 = (TextView) findViewById(R.id.header_field_two);
		TextView text3 = (TextView) findViewById(R.id.header_field_three);
		text1.setText(flag ? "手机" : "姓名");
		text2.setText(flag ? "认证日期" : "手机");
		text3.setText(flag ? "认证状态" : "认证日期");
	}

	private void call(String phone) {
		Intent it = new Intent();
		it.setAction(Intent.ACTION_DIAL);
		it.setData(Uri.parse("tel:" + phone));
		startActivity(it);
	}

	/**
	 * Number picked by the last row tap, held until the dialog's dial button reads it.
	 */
	String phone = "";
	CustomListView.OnRefreshListener onrefresh = new CustomListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// A pull refresh goes back to the first page with the current tab's filter.
			currentPage = 1;
			isLoadMore = false;
			initData(0, ACTION_REFRESH, merClass);
		}

	};

	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// The page counter advances when the page arrives. Going from page 1 to page 2
			// requests start 15.
			isLoadMore = true;
			initData(currentPage * pageSize, ACTION_LOADMORE, merClass);
		}

	};
	/**
	 * Runs when the dialog's dial button is pressed and passes the stored phone to the dialer.
	 */
	DialogOnCilckListener onCilckListener = new DialogOnCilckListener() {

		@Override
		public void OnClicked() {
			call(phone);
		}

	};
}
