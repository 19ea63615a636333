/*
 * Shared paging logic for list screens. A subclass passes layout, server path, log tag and page
 * size to the constructor, and supplies toBean and newAdapter. onCreate wires the refresh and
 * load-more of the list with id lv to loadData, which posts pageSize and start, turns each element
 * of LIST into a bean through toBean and appends it to adaValues. The adapter is created on the
 * first successful reply, over adaValues itself, so later replies only need notifyDataSetChanged.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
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

/**
 * Base of the screens that page one server path ("LIST" of the reply) into the CustomListView lv
 * of their layout, pageSize rows at a time, one bean per row. Refresh reloads from row 0;
 * load-more asks from the number of rows already shown; a short page is the last one.
 */
public abstract class PagedListActivity<B> extends BaseActivity {
	/**
	 * Tells the reply handler whether to replace rows (refresh) or append them (load-more), and
	 * which completion to report to lv.
	 */
	private static final int ACTION_REFRESH = 1;
	private static final int ACTION_LOADMORE = 2;

	private final int layout;
	private final String path;
	private final String logTag;
	private final int pageSize;

	private CustomListView lv;
	private BaseAdapter adapter;
	/**
	 * The one list handed to newAdapter; it is filled in place so the adapter keeps seeing it.
	 */
	private ArrayList<B> adaValues = new ArrayList<B>();

	/**
	 * Subclasses call this from their no-argument constructor, as WithdrawaRecordActivtiy does
	 * with page size 10.
	 */
	protected PagedListActivity(int layout, String path, String logTag, int pageSize) {
		this.layout = layout;
		this.path = path;
		this.logTag = logTag;
		this.pageSize = pageSize;
	}

	/** The bean of one row of the reply's LIST. */
	protected abstract B toBean(JSONObject obj);

	/** The adapter that shows rows (the list this screen keeps filling). */
	protected abstract BaseAdapter newAdapter(ArrayList<B> rows);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		lv = findView(R.id.lv);
		lv.setCanRefresh(true);
		// Load-more is enabled from the start; hideFooterView after a short page ends it.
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
				// start is the count of rows already held: with 10 rows, the next page is asked
				// from 10.
				loadData(ACTION_LOADMORE, adaValues.size());
			}
		});
		loadData(ACTION_REFRESH, 0);
	}

	private void loadData(final int action, int start) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		params.put("start", "" + start);
		MyHttpClient.post(this, path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(logTag, responseBody);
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
						adaValues.add(toBean(array.getJSONObject(i)));
					}
					// Built here rather than in onCreate, so newAdapter runs once, after the first
					// rows exist.
					if (adapter == null) {
						adapter = newAdapter(adaValues);
						lv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// Stops the refresh or load-more state of lv that matches this request's
					// action.
					if (action == ACTION_REFRESH) {
						lv.onRefreshComplete();
					} else {
						lv.onLoadMoreComplete();
					}
					// A short page is the last one.
					if (array.length() < pageSize) {
						// With page size 10, a page of 10 rows keeps load-more on and a page of 3
						// hides the footer.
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
