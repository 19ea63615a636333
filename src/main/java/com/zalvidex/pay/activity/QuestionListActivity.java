/*
 * Shows a paged list of frequently asked questions fetched from the server, with pull-to-refresh
 * and load-more. The first load and both gestures run initData, which posts pageSize and a row
 * offset. The reply either replaces the shared adaValues list on refresh or appends to it on load
 * more. The list then goes to a single adapter created on the first reply, and currentPage counts
 * pages held so the next offset can be computed.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.QuestionAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.QuestionBean;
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

public class QuestionListActivity extends BaseActivity {
	private Context ctx;
	private CustomListView listview;
	/**
	 * Reset to 1 by refresh and raised only after a load-more reply succeeds, so a failed load
	 * retries the same offset.
	 */
	private int currentPage = 1;
	private HashMap<String, String> params = null;
	ArrayList<QuestionBean> adaValues = new ArrayList<QuestionBean>();
	private QuestionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		ctx = this;
		initView();
		// The first load asks for offset 0, the same as a refresh.
		initData(ACTION_REFRESH, 0); // 初始话数据
	}

	private void initView() {
		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (CustomListView) findViewById(R.id.lv);
		listview.setCanRefresh(true); // 设置刷新
		listview.setCanLoadMore(true); // 设置加载更多
		listview.setOnRefreshListener(onrefresh);
		listview.setOnLoadListener(onloadmore);
	}

	private final int ACTION_REFRESH = 1, ACTION_LOADMORE = 2, pageSize = 30;

	CustomListView.OnRefreshListener onrefresh = new CustomListView.OnRefreshListener() { // 下拉刷新监听
		@Override
		public void onRefresh() {
			// After this reset the next load-more asks from offset 30 again, once page one is
			// reloaded.
			currentPage = 1;
			initData(ACTION_REFRESH, 0); // 初始话数据
		}
	};

	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// start is the offset of the first row: page 2 gives 1*30 = 30, and page 3 gives
			// 60. The page counts once it arrives.
			initData(ACTION_LOADMORE, currentPage * pageSize); // 加载更多

		}
	};

	private void initData(final int action, int start) {
		params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("start", start + "");

		MyHttpClient.post(ctx, Urls.QUESTION_LIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				Logger.json("[常见问题]", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody);
					r = r.getResult();

					if (r.isSuccess()) {
						JSONArray list = r.getJsonBody().getJSONArray("LIST");
						// A refresh discards the old rows, while load more keeps them and counts
						// the new page before they are appended.
						if (action == ACTION_REFRESH) {
							adaValues.clear();// 如果是刷新，清空原来的数据adaValues
						} else {
							currentPage += 1;
						}
						for (int i = 0; i < list.length(); i++) {
							JSONObject obj = list.getJSONObject(i);
							QuestionBean bean = new QuestionBean();
							bean.setTitle(obj.optString("faqTitle"));
							bean.setContent(obj.optString("faqBody"));
							adaValues.add(bean);
						}
						// The empty notice depends on the whole list, not just this reply, so an
						// empty later page leaves it hidden.
						findViewById(R.id.empty_notice).setVisibility(adaValues.isEmpty() ? View.VISIBLE : View.GONE);
						// The adapter is made once, and later replies hand it the same list again
						// and tell it to redraw.
						if (adapter == null) {
							adapter = new QuestionAdapter(ctx, adaValues);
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
						// A short page means the server has no more rows. With pageSize 30, a
						// reply of 12 rows hides the footer, while a full 30 keeps load more
						// enabled.
						if (adaValues.size() == 0) { // 不隐藏empty界面
							listview.hideFooterView();
						} else if (list.length() < pageSize) { // 说明数据到底
																// 隐藏“点击加载更多”
							listview.hideFooterView();
						} else {
							listview.setCanLoadMore(true);
						}

					} else {
						// When the server reports failure, its message is shown and the list and
						// page count stay as they were.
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Status and error go to the inherited networkError, and the page count is left
				// unchanged.
				networkError(statusCode, error);
			}
		});
	}
}
