/*
 * Shows a paged list of questions and answers for one category from Urls.QUESTION_LIST. The
 * launching intent supplies the header text in "title" and the category in "type"; initView sets
 * up the list view and asks for the first page. Refresh reloads from offset 0 and load-more asks
 * from currentPage * pageSize. All responses go through one handler that fills adaVal, toggles an
 * empty notice and the load-more footer, and counts a load-more page only once it arrives.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.DetailProblemAdapter;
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

public class DetailProblemActivity extends BaseActivity {

	private CustomListView lv;
	private TextView header;
	private String type;
	private DetailProblemAdapter adapter;

	// 上拉刷新
	private int currentPage = 1;
	/**
	 * Page size sent with each request and compared with each response to tell the last page.
	 */
	int pageSize = 10;

	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_problem);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		type = intent.getStringExtra("type");
		header = (TextView) findViewById(R.id.header);
		header.setText(title);
		lv = (CustomListView) findViewById(R.id.lv_detailProblem);
		lv.setCanLoadMore(true);
		lv.setCanRefresh(true);
		lv.setOnRefreshListener(onRefrsh);
		lv.setOnLoadListener(onloadmore);
		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first load is a refresh from offset 0, with type taken from the intent above.
		initData(type,ACTION_REFRESH, 0);
	}

	private void initData(String type,final int action, int start) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("start", start + "");
		params.put("type", type);
		MyHttpClient.post(this, Urls.QUESTION_LIST, params,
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
								JSONArray array = json.getJSONArray("LIST");
								//刷新清空
								if (action == ACTION_REFRESH) {
									adaVal.clear();
								} else {
									// A page counts only when its response succeeds, so a failed
									// load-more asks for the same offset next time.
									currentPage = currentPage + 1;
								}
								for (int i = 0; i < array.length(); i++) {
									JSONObject temp = array.getJSONObject(i);
									QuestionBean bean = new QuestionBean();
									// optString gives an empty string for a missing field, so
									// incomplete rows still appear.
									bean.setTitle(temp.optString("faqTitle"));
									bean.setContent(temp.optString("faqBody"));
									adaVal.add(bean);
								}
								// Checked after appending, so this shows only when the whole list
								// is empty, that is, when the first or a refresh response had no
								// rows, and hides again once rows arrive.
								findViewById(R.id.empty_notice).setVisibility(adaVal.isEmpty() ? View.VISIBLE : View.GONE);
								if (adapter == null) {
									adapter = new DetailProblemAdapter(DetailProblemActivity.this,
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
								// 如果超过一页, 才加载分页
								if (adaVal.size()==0) {
									lv.hideFooterView();;
								}else {
									// With pageSize 10, a response of 10 rows keeps load-more on,
									// while 3 rows mark the last page and hide the footer.
									if (array.length() < pageSize) {
										lv.hideFooterView();
									} else {
										lv.setCanLoadMore(true);
									}
								}
								
								
							} else {
								// getString throws when RSPMSG is missing; the catch below absorbs
								// it.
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
						// also after a failure, an error reply or bad JSON
						if (action == ACTION_REFRESH) lv.onRefreshComplete(); else lv.onLoadMoreComplete();
					}
				});
	}
	CustomListView.OnRefreshListener onRefrsh = new CustomListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Resetting to page 1 makes the next load-more start again from offset 10.
			currentPage = 1;
			initData(type,ACTION_REFRESH, 0);
		}
	};
	
	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {
		
		@Override
		public void onLoadMore() {
			// After two loaded pages the next gives start 2 * 10 = 20; the page counts once it arrives.
			initData(type,ACTION_LOADMORE, currentPage*pageSize);
		}
	};
	
	/**
	 * Declared last but still created before onCreate runs, since field initializers run when the
	 * activity object is constructed; it is the adapter's data and is cleared on every successful
	 * refresh.
	 */
	ArrayList<QuestionBean> adaVal=new ArrayList<QuestionBean>();
}
