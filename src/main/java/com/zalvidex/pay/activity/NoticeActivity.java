/*
 * Lists system notices and pages them in from the server. onCreate builds a RowAdapter over the
 * list field, wires refresh to loadData(0) and load-more to loadData(list.size()), then runs the
 * first load. loadData's reply handler replaces or extends that same list and notifies the
 * adapter, so the adapter always reads what the handler filled. Load-more starts switched off and
 * is turned on only after a full page arrives. onFinish closes whichever list gesture started the
 * request.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.RowAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.NoticeBean;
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
 * System notices (SY0011), pageSize rows at a time: refresh reloads from row 0, load-more asks
 * from the number of rows already shown. A tapped row opens NoticeDetailActivity with its
 * NoticeBean as "data".
 */
public class NoticeActivity extends BaseActivity {
	private CustomListView listView;
	private RowAdapter<NoticeBean> adapter;
	/**
	 * Shared by the adapter, the click handler and loadData. It is filled in place and never
	 * reassigned, because the adapter was built over this object.
	 */
	private ArrayList<NoticeBean> list = new ArrayList<NoticeBean>();
	/**
	 * Rows asked for per request; a reply with fewer rows than this ends paging.
	 */
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		listView = findView(R.id.lv_notice);
		adapter = new RowAdapter<NoticeBean>(this, list, R.layout.item_nitoce_msg) {
			@Override
			protected void bind(View row, int position) {
				NoticeBean bean = list.get(position);
				// datePaser gives "yyyy-MM-dd HH:mm:ss": the date goes on top, the time below
				String when = Utils.datePaser(bean.getTime());
				// Splits at the first space. For a value of the form date, space, time, the part
				// before the space goes to the date view and the rest to the time view. With no
				// space, the whole string becomes the date and the time is blank.
				int space = when.indexOf(' ');
				setText(row, R.id.item_tv_notice_date, space < 0 ? when : when.substring(0, space));
				setText(row, R.id.item_tv_notice_time, space < 0 ? "" : when.substring(space + 1));
				setText(row, R.id.item_tv_notice_title, bean.getTitle());
				// Content arrives as HTML; fromHtml drops the markup so the row shows plain text.
				setText(row, R.id.item_tv_notice_msg, Html.fromHtml(bean.getContent()).toString());
			}
		};
		listView.setAdapter(adapter);
		listView.setCanRefresh(true);
		// Stays off until loadData receives a full page, so an empty or short first list never
		// offers load-more.
		listView.setCanLoadMore(false);
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(0);
			}
		});
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The offset is the number of rows already held: with 20 rows shown, the next
				// request asks from start 20.
				loadData(list.size());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// row 0 is the list's pull-to-refresh head
				Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
				// Subtracts one for the head row, so a tap on position 3 opens list entry 2.
				intent.putExtra("data", list.get(position - 1));
				startActivity(intent);
			}
		});
		loadData(0);
	}

	/** start is a row offset; 0 replaces the list, anything else appends to it. */
	private void loadData(final int start) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("start", start + "");
		MyHttpClient.post(this, Urls.SYSTEM_MESSAGE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (rsp.isSuccess()) {
						JSONArray array = rsp.getJsonBody().getJSONArray("noticeList");
						// Clearing only after a successful reply keeps the old rows on screen when
						// a refresh fails.
						if (start == 0) {
							list.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							list.add(new NoticeBean(obj.optString("noticeTitle"), obj.optString("noticeBody"),
									obj.optString("noticeId"), obj.optString("createDate")));
						}
						adapter.notifyDataSetChanged();
						// a short page is the last one
						if (array.length() < pageSize) {
							// With pageSize 10, a reply of 7 rows hides the footer. A reply of
							// exactly 10 keeps load-more on, and the next request then brings back
							// the short or empty page that ends it.
							listView.hideFooterView();
						} else {
							listView.setCanLoadMore(true);
						}
					} else {
						// A refused reply leaves the list as it was.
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
				// start tells which gesture began this request, so the matching list state is
				// stopped after success and failure alike.
				if (start == 0) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadMoreComplete();
				}
			}
		});
	}
}
