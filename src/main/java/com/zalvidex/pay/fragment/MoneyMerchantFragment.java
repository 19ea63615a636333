/*
 * Shows merchant statistics for three levels plus a total, fetched from the MER_STAT endpoint, and
 * lets the user open a list of referred merchants for each level. onCreateView inflates the
 * layout, binds the views with placeholder counts and referrer details, then starts a load.
 * onHiddenChanged reloads each time the fragment is shown again. loadData wraps the request in a
 * loading dialog and, on a success code, fills the four count and amount pairs. Tapping one of the
 * three view labels opens RefMerchantListActivity with a merclass extra.
 */
package com.zalvidex.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.RefMerchantListActivity;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyMerchantFragment extends BaseFragment implements View.OnClickListener {
    private View layoutView;
    private int[] ids = new int[]{R.id.tvCount1, R.id.tvAmt1, R.id.tvCount2, R.id.tvAmt2,
            R.id.tvCount3, R.id.tvAmt3, R.id.tvCount4, R.id.tvAmt4};
    private TextView tvCount1, tvAmt1, tvCount2, tvAmt2, tvCount3, tvAmt3, tvCount4, tvAmt4;
    private TextView tvView1, tvView2, tvView3;
    private TextView tvRefMobile, tvRefName;

    public static BaseFragment newInstance() {
        return new MoneyMerchantFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters; the fragment manager attaches the
        // returned view itself.
        layoutView = inflater.inflate(R.layout.fragment_money_merchant, container, false);
        // The views must be bound before loadData, because the response handler writes straight
        // into these fields.
        initViews();
        loadData();
        return layoutView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        }
    }

    private void initViews() {
        tvCount1 = (TextView) layoutView.findViewById(R.id.tvCount1);
        tvAmt1 = (TextView) layoutView.findViewById(R.id.tvAmt1);
        tvCount2 = (TextView) layoutView.findViewById(R.id.tvCount2);
        tvAmt2 = (TextView) layoutView.findViewById(R.id.tvAmt2);
        tvCount3 = (TextView) layoutView.findViewById(R.id.tvCount3);
        tvAmt3 = (TextView) layoutView.findViewById(R.id.tvAmt3);
        tvCount4 = (TextView) layoutView.findViewById(R.id.tvCount4);
        tvAmt4 = (TextView) layoutView.findViewById(R.id.tvAmt4);

        tvView1 = (TextView) layoutView.findViewById(R.id.tvView1);
        tvView2 = (TextView) layoutView.findViewById(R.id.tvView2);
        tvView3 = (TextView) layoutView.findViewById(R.id.tvView3);

        // Each level count starts at "0" in its own format string until a response arrives; the
        // amounts and the total keep their layout text.
        tvCount1.setText(String.format(getString(R.string.level1_num), "0"));
        tvCount2.setText(String.format(getString(R.string.level2_num), "0"));
        tvCount3.setText(String.format(getString(R.string.level3_num), "0"));

        tvView1.setOnClickListener(this);
        tvView2.setOnClickListener(this);
        tvView3.setOnClickListener(this);

        tvRefMobile = (TextView) layoutView.findViewById(R.id.tvRefMobile);
        tvRefName = (TextView) layoutView.findViewById(R.id.tvRefName);
        // The referrer fields are read from static User fields only when the view is created, so a
        // reshow does not update them.
        tvRefMobile.setText(User.refMobile);
        tvRefName.setText(User.refName);
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // The map is empty, so the request sends no parameters of its own.
        MyHttpClient.post(getActivity(), Urls.MER_STAT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The response can arrive after the fragment is detached, and getString then
                // throws IllegalStateException, so the response is dropped in that case.
                if (!isAdded()) return;
                // The bytes are decoded with the platform default charset.
                String response = new String(responseBody);
                Logger.json(response);
                try {
                    // Every value sits under REP_BODY, and getString throws on a missing key. For
                    // example, if level2Amt is absent, level 1 and the level 2 count are already
                    // updated and the remaining views keep their old text.
                    JSONObject json = new JSONObject(response).getJSONObject("REP_BODY");
                    // Any other RSPCOD leaves every view unchanged and shows no message.
                    if (json.getString("RSPCOD").equals("000000")) {
                        tvCount1.setText(String.format(getString(R.string.level1_num), json.getString("level1Count")));
                        tvAmt1.setText(String.format("贡献收入\n%1$s", json.getString("level1Amt")));

                        tvCount2.setText(String.format(getString(R.string.level2_num), json.getString("level2Count")));
                        tvAmt2.setText(String.format("贡献收入\n%1$s", json.getString("level2Amt")));

                        tvCount3.setText(String.format(getString(R.string.level3_num), json.getString("level3Count")));
                        tvAmt3.setText(String.format("贡献收入\n%1$s", json.getString("level3Amt")));

                        // Unlike the level rows, the total count uses an inline format string
                        // rather than a string resource.
                        tvCount4.setText(String.format("总下级商户数量\n%1$s", json.getString("allCount")));
                        tvAmt4.setText(String.format("贡献收入\n%1$s", json.getString("allAmt")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onStart() {
                super.onStart();
                // This pairs with dismissLoadingDialog in onFinish, so the dialog closes whether
                // the request succeeds or fails.
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three labels open the same activity and differ only in the merclass extra: "00",
        // "01" or "02". Clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.tvView1:
                Intent intent1 = new Intent(getActivity(), RefMerchantListActivity.class);
                intent1.putExtra("merclass", "00");
                startActivity(intent1);
                break;
            case R.id.tvView2:
                Intent intent2 = new Intent(getActivity(), RefMerchantListActivity.class);
                intent2.putExtra("merclass", "01");
                startActivity(intent2);
                break;
            case R.id.tvView3:
                Intent intent3 = new Intent(getActivity(), RefMerchantListActivity.class);
                intent3.putExtra("merclass", "02");
                startActivity(intent3);
                break;
        }
    }
}
