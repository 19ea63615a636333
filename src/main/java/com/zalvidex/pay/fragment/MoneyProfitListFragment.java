/*
 * Shows a paged list of profit records from PROFIT_LIST, with pull-to-refresh and load-more
 * through CustomListView; tapping a row opens TradeDetailActivity for that record. The handlers
 * share currentPage and adaValues, and adaValues is also the list the adapter displays. initData
 * posts pageSize and a start offset. A refresh replaces the rows, while a load-more appends them
 * and advances currentPage only once its page arrives. The list reloads from the start when the
 * view is created and each time the fragment is shown again.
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

public class MoneyProfitListFragment extends BaseFragment {
    /**
     * This is the 1-based count of pages loaded so far, and onLoadMore uses it to compute the next
     * offset.
     */
    private int currentPage = 1;
    private View layoutView;
    private Context ctx;
    private CustomListView listview;
    private ProfitAdapter adapter;
    private HashMap<String, String> params = null;
    /**
     * The adapter receives this same list, so rows must be changed here and then the adapter
     * notified.
     */
    ArrayList<ProfitBean> adaValues = new ArrayList<ProfitBean>();
    private final int ACTION_REFRESH = 1;
    private final int ACTION_LOADMORE = 2;
    /**
     * The value is sent as the request size and also tested against the returned row count to
     * decide whether more pages may exist.
     */
    private final int pageSize = 20;

    public static BaseFragment newInstance() {
        return new MoneyProfitListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_money_profitlist, container, false);
        // The activity context is kept for the HTTP call and for building the adapter.
        ctx = getActivity();
        initViews();
        // The first load always starts at offset 0.
        initData(ACTION_REFRESH, 0);
        return layoutView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData(ACTION_REFRESH, 0);
        }
    }


    private void initViews() {
        listview = (CustomListView) layoutView.findViewById(R.id.lv);
        listview.setCanRefresh(true);
        listview.setCanLoadMore(true);
        listview.setOnRefreshListener(onrefresh);
        listview.setOnLoadListener(onloadmore);
        listview.setOnItemClickListener(onItemClick);
    }

    CustomListView.OnRefreshListener onrefresh = new CustomListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            currentPage = 1;
            initData(ACTION_REFRESH, 0);
        }
    };

    CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The offset is that of the page after the current one, which counts as loaded only
            // when it arrives. For example, page 3 with pageSize 20 gives start 40.
            initData(ACTION_LOADMORE, currentPage * pageSize);
        }
    };

    private void initData(final int action, int start) {
        if (action == ACTION_REFRESH) currentPage = 1; // a reshow or refresh reloads from start 0, so load-more continues from there
        // Each request builds a fresh map, so no parameters carry over from an earlier call.
        params = new HashMap<String, String>();
        /**
         * pageSize 每页的数量
         */
        params.put("pageSize", "" + pageSize);
        /**
         * start 开始下标
         */
        params.put("start", "" + start);
        // The handler captures action so that one callback can either replace or append rows.
        MyHttpClient.post(ctx, Urls.PROFIT_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                // Runs after success and failure alike, so a failed, refused or unreadable load
                // never leaves the header or footer loading.
                if (action == ACTION_REFRESH) listview.onRefreshComplete(); else listview.onLoadMoreComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.json("[交易记录]", responseBody);
                try {
                    BasicResponse r = (new BasicResponse(responseBody)).getResult();
                    if (r.isSuccess()) {
                        JSONArray array = r.getJsonBody().getJSONArray("LIST");
                        // The old rows are cleared only after a successful response, so a failed
                        // refresh leaves the previous list on screen.
                        if (action == ACTION_REFRESH) {
                            adaValues.clear();
                        }
                        // After page 1 (20 rows), a load-more requests start 20. On success
                        // currentPage becomes 2, so the next load-more asks for start 40.
                        if (action == ACTION_LOADMORE) currentPage += 1;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ProfitBean bean = new ProfitBean();
                            // optString does not throw on missing keys, so a record with absent
                            // fields is still added rather than ending the parse.
                            bean.setCustClass(obj.optString("custClass"));
                            bean.setOrderAmt(obj.optString("amt"));
                            bean.setOrderId(obj.optString("payNo"));
                            bean.setProfitAmt(obj.optString("txnAmt"));
                            bean.setProfitDate(obj.optString("profitDate"));
                            bean.setProfitRate(obj.optString("profitRate"));
                            bean.setReference(obj.optString("reference"));
                            bean.setReferenceClass(obj.optString("referenceClass"));
                            bean.setBalanceState(obj.optString("balanceState"));
                            adaValues.add(bean);
                        }
                        // The empty notice reflects the merged list, so an empty load-more page
                        // never shows it while earlier rows remain.
                        layoutView.findViewById(R.id.empty_notice).setVisibility(adaValues.isEmpty() ? View.VISIBLE : View.GONE);
                        // The adapter is created on the first successful load; later loads pass
                        // the same list back through refreshValues and notify it.
                        if (adapter == null) {
                            adapter = new ProfitAdapter(ctx, adaValues);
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

                        // The footer is hidden when there are no rows or the page came back short.
                        // For example, 13 rows against a pageSize of 20 means no further page,
                        // while a full page turns load-more back on.
                        if (adaValues.size() == 0) {
                            listview.hideFooterView();
                        } else if (array.length() < pageSize) {
                            listview.hideFooterView();
                        } else {
                            listview.setCanLoadMore(true);
                        }
                    } else {
                        // A non-success response shows RSPMSG as a toast and leaves the rows and
                        // currentPage unchanged.
                        T.ss(r.getRSPMSG());
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; onFinish still completes the header or
                    // footer.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures go to the shared network error handler. The rows and current page are
                // left as they were; onFinish completes the list.
                networkError(statusCode, error);
            }
        });
    }

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only non-negative positions are passed on to goDetail.
            if (position >= 0)
                goDetail(position);
        }
    };

    private void goDetail(int position) {
        // List positions run one ahead of adaValues indices, so list position 1 maps to the first
        // record.
        ProfitBean bean = adaValues.get(position - 1);
        // The detail screen receives only the record's order id, under the payNo key.
        startActivity(new Intent(getActivity(), TradeDetailActivity.class).putExtra("payNo", bean.getOrderId()));
        Utils.InAnim(getActivity());
    }
}
