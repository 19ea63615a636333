/*
 * Lists the merchants a user has referred, one page of pageSize rows at a time, filtered by the
 * class code in merclass: empty for the no-auth tab, or "00", "01", "02" for the three level tabs.
 * A tab tap (onClick) or a horizontal fling (switchMer) sets merclass, and switchMerclass then
 * highlights the matching tab and reloads from offset 0. Pull-to-refresh and load-more call
 * initData directly. Each reply either replaces adaVal (refresh) or appends to it (load more),
 * with currentPage counting the pages shown.
 */
package com.zalvidex.pay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.RefMerchantAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.RefMerchantBean;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.widgets.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefMerchantListActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvNoAuth, tvMerclass1, tvMerclass2,tvMerclass3;
	private CustomListView lv;
	/**
	 * Number of pages currently shown. Every refresh resets it to 1, and only a successful
	 * load-more reply advances it.
	 */
	private int currentPage = 1;
	int pageSize = 20;
	private final int ACTION_REFRESH = 1, ACTION_LOADMORE = 2;
	/**
	 * Filter sent with each request: "" for the no-auth tab, "00"/"01"/"02" for levels one to
	 * three. It is read through equals calls, so it must never be null.
	 */
	private String merclass = "";
	private RefMerchantAdapter adapter;
	/**
	 * Tab position 0 to 3 used for fling navigation: 0 is the no-auth tab, and 1 to 3 follow
	 * merclass "00", "01", "02".
	 */
	int switchIndex = 0;

	// 手势滑动
	GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant);
		// The launching intent must supply this extra, because initTouch and switchMerclass call
		// equals on it.
		merclass = getIntent().getStringExtra("merclass");
		// bindViews ends by calling switchMerclass, which sends the first request, so onCreate
		// needs no separate initial load.
		bindViews();
		initTouch();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no child view consumed, so flings reach
		// the detector only where no view handles touches itself.
		return detector.onTouchEvent(event);
	}
	
	/**
	 * Seeds switchIndex from the starting merclass. An empty or unknown code leaves it at 0, the
	 * no-auth tab.
	 */
	private void initTouch() {
		// 手势滑动
		if (merclass.equals("00"))
			switchIndex = 1;
		else if (merclass.equals("01"))
			switchIndex = 2;
		else if (merclass.equals("02")) {
			switchIndex = 3;
		} 
		detector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// A rightward swipe moves one tab left and a leftward swipe one tab right. At
				// either end the index is clamped and nothing reloads: from index 3 a leftward
				// fling makes 4, is put back to 3, and switchMer is skipped.
				if (e2.getX() > e1.getX()) {
					switchIndex--;
					if (switchIndex < 0) {
						switchIndex = 0;
					} else
						switchMer();
				} else if (e2.getX() < e1.getX()) {
					switchIndex++;
					if (switchIndex > 3) {
						switchIndex = 3;
					} else
						switchMer();
				}
				// The fling counts as consumed even when it was clamped or when both x positions
				// are equal.
				return true;
			}
			

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
	}
	

	private void bindViews() {
		tvNoAuth = (TextView) findViewById(R.id.tvNoAuth);
		tvMerclass1 = (TextView) findViewById(R.id.tvMerclass1);
		tvMerclass2 = (TextView) findViewById(R.id.tvMerclass2);
		tvMerclass3 = (TextView) findViewById(R.id.tvMerclass3);
		tvNoAuth.setOnClickListener(this);
		tvMerclass1.setOnClickListener(this);
		tvMerclass2.setOnClickListener(this);
		tvMerclass3.setOnClickListener(this);
		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvMerclass1.setText(R.string.level1_name);
		tvMerclass2.setText(R.string.level2_name);
		tvMerclass3.setText(R.string.level3_name);
		lv = (CustomListView) findViewById(R.id.lv);
		// Refresh and load-more are both enabled from the start; initData later keeps or hides the
		// footer depending on how many rows came back.
		lv.setCanLoadMore(true);
		lv.setCanRefresh(true);
		lv.setOnRefreshListener(onRefrsh);
		lv.setOnLoadListener(onloadmore);
		// Set before the first reply, so a tab tap or fling can already switch its badge.
		adapter = new RefMerchantAdapter(this, adaVal);
		lv.setAdapter(adapter);

		switchMerclass();
	}

	/**
	 * Backing rows shared with the adapter. The field is initialized at construction, so it
	 * already exists when bindViews hands it to the adapter during onCreate.
	 */
	private ArrayList<RefMerchantBean> adaVal = new ArrayList<RefMerchantBean>();

	/**
	 * Posts one page request, where start is the row offset (0 for a refresh). action decides
	 * whether the reply replaces or extends adaVal, and which list-completion call runs.
	 */
	private void initData(final int action, final int start) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("start", start + "");
		params.put("merclass", merclass);
		// The row tap listener is rebound on every request, based on the merclass at that moment.
		// Only the no-auth list opens the call dialog; the level lists get no tap handler.
		if (TextUtils.isEmpty(merclass)) {
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position is reduced by one before the lookup: a tap at list position 1 reads
					// adapter item 0.
					final RefMerchantBean selItem = (RefMerchantBean) adapter
							.getItem(position - 1);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RefMerchantListActivity.this);
					builder.setTitle(MApplication.getInstance().platformInf
							.getBrand());
					// custLogin is both shown and dialled as the phone number.
					builder.setMessage("下线电话：" + selItem.getCustLogin());
					builder.setPositiveButton("拨打电话",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									call(selItem.getCustLogin());
								}
							});
					builder.setNegativeButton("关闭",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		} else {
			lv.setOnItemClickListener(null);
		}
		MyHttpClient.post(this, Urls.REFMERCHANT, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json("[RefMerchantList]", responseBody);
						try {
							BasicResponse response = new BasicResponse(
									responseBody).getResult();
							if (response.isSuccess()) {
								JSONArray array = response.getJsonBody()
										.optJSONArray("list");

								// A refresh clears the rows only once its reply arrives, so old
								// rows stay visible while loading. Load-more counts its page only
								// here, so a failed load-more retries the same start.
								if (action == ACTION_REFRESH) {
									adaVal.clear();
								} else {
									currentPage++;
								}
								for (int i = 0; i < array.length(); i++) {
									JSONObject temp = array.getJSONObject(i);
									RefMerchantBean item = new RefMerchantBean();
									item.setCustLogin(temp
											.optString("custLogin"));
									item.setCustName(temp.optString("custName"));
									item.setCustRegDatetime(temp
											.optString("custRegDatetime"));
									adaVal.add(item);
								}

								if (adapter == null) {
									adapter = new RefMerchantAdapter(
											RefMerchantListActivity.this,
											adaVal);
									lv.setAdapter(adapter);
								} else {
									adapter.refreshValues(adaVal);
									adapter.notifyDataSetChanged();
								}
								if (action == ACTION_REFRESH) {
									lv.onRefreshComplete();
								} else {
									lv.onLoadMoreComplete();
								}
								// The footer stays only while full pages come back. With pageSize
								// 20, a reply of 20 rows keeps load-more on, while 13 rows or an
								// empty list hide the footer.
								if (adaVal.size() == 0) {
									lv.hideFooterView();
								} else {
									if (array.length() < pageSize) {
										lv.hideFooterView();
									} else {
										lv.setCanLoadMore(true);
									}
								}

							} else {
								// The server's message is shown and the rows stay as they were.
								T.ss(response.getRSPMSG());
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
						// also after a failure, an error reply or bad JSON
						if (action == ACTION_REFRESH) lv.onRefreshComplete(); else lv.onLoadMoreComplete();
					}
				});
	}

	/**
	 * Pull-to-refresh restarts paging at offset 0 under the current merclass.
	 */
	CustomListView.OnRefreshListener onRefrsh = new CustomListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			currentPage = 1;
			initData(ACTION_REFRESH, 0);
		}
	};

	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// Page n starts at (n - 1) * pageSize, so the third page requests start 40. The page
			// counts once it arrives.
			initData(ACTION_LOADMORE, currentPage * pageSize);
		}
	};

	/**
	 * Each tab sets the same switchIndex and merclass pair that switchMer uses, so a later fling
	 * continues from the tapped tab. Every branch, default included, ends in switchMerclass and a
	 * reload.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNoAuth:
			switchIndex = 0;
			merclass = "";
			// SetIsAuth is false only for the no-auth tab and true for the three level tabs, as in
			// switchMer.
			adapter.SetIsAuth(false);
			break;
		case R.id.tvMerclass1:
			switchIndex = 1;
			merclass = "00";
			adapter.SetIsAuth(true);
			break;
		case R.id.tvMerclass2:
			switchIndex = 2;
			merclass = "01";
			adapter.SetIsAuth(true);
			break;
		case R.id.tvMerclass3:
			switchIndex = 3;
			merclass = "02";
			adapter.SetIsAuth(true);
			break;

		default:
			break;
		}
		switchMerclass();
	}
	
	/**
	 * Applies a fling's new switchIndex, mapping 0 to "", 1 to "00", 2 to "01" and 3 to "02", then
	 * reloads through switchMerclass.
	 */
	private void switchMer() {
		if (switchIndex == 0) {
			merclass = "";
			adapter.SetIsAuth(false);
		} else if (switchIndex == 1) {
			merclass = "00";
			adapter.SetIsAuth(true);
		} else if (switchIndex == 2) {
			merclass = "01";
			adapter.SetIsAuth(true);
		} else if (switchIndex == 3) {
			merclass = "02";
			adapter.SetIsAuth(true);
		}
		switchMerclass();
	}
	

	/**
	 * Resets all four tab backgrounds, then underlines the tab for merclass. Any code other than
	 * "00", "01" or "02" highlights the no-auth tab. Every tab change ends in a fresh first-page
	 * request.
	 */
	private void switchMerclass() {
		tvMerclass1.setBackgroundResource(R.color.bg);
		tvMerclass2.setBackgroundResource(R.color.bg);
		tvMerclass3.setBackgroundResource(R.color.bg);
		tvNoAuth.setBackgroundResource(R.color.bg);
		if (merclass.equals("00")) {
			tvMerclass1.setBackgroundResource(R.drawable.bg_border_bottom_yellow);
		} else if (merclass.equals("01")) {
			tvMerclass2.setBackgroundResource(R.drawable.bg_border_bottom_yellow);
		} else if (merclass.equals("02")){
			tvMerclass3.setBackgroundResource(R.drawable.bg_border_bottom_yellow);
		} else
			tvNoAuth.setBackgroundResource(R.drawable.bg_border_bottom_yellow);
		currentPage = 1;
		initData(ACTION_REFRESH, 0);
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in; the user still has to press call.
	 */
	private void call(String phone) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phone));
		startActivity(intent);
	}

}
