/*
 * Shows the money tab: an account balance loaded from the server, a withdraw button, and three
 * guide buttons that swap child fragments inside one container. onCreateView inflates the layout,
 * then initViews wires the views and adds the main child fragment, then initData posts to the
 * account endpoint and stores the balance in amt and tvMoney. onClick hides the child named by
 * currentFName and shows or lazily creates the chosen one, then switchStatus recolors the three
 * buttons, while onHiddenChanged switches back to the main child when the tab is shown again.
 * withdraw checks amt and asks for confirmation, and doWithdraw posts the amount in cents and then
 * reloads the balance.
 */
package com.zalvidex.pay.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMoneyFragment extends BaseFragment implements View.OnClickListener{
    private TextView tvMoney, tvWithDraw;
    private View layoutView;
    private TextView header;
    private TextView tv_guid11;
    private TextView tv_guid22;
    private TextView tv_guid33;

    /**
     * Reassigned on every switch: each switch begins a fresh transaction and commits it once, so
     * this field only ever holds the most recent one.
     */
    FragmentTransaction fragmentTransation;
    private FragmentManager fm;
    /**
     * Maps the tag names used in currentFName to child fragments, so the visible child can be
     * hidden by name. A child is put here in the same step that adds it, which keeps
     * fragments.get(currentFName) from returning a child that was never registered.
     */
    private HashMap<String, Fragment> fragments;

    // 记录当前fragment的标记名称
    private String currentFName;

    /**
     * moneyMain is created in initViews, and the other three are created on their first click.
     * After that each child is reused through hide and show rather than replaced, so its state
     * survives tab switches.
     */
    private MoneyMainFragment moneyMain;
    private MoneyProfitListFragment moneyProfit;
    private MoneyMerchantFragment moneyMerchant;
    private MoneyBillListFragment moneyBill;

    /**
     * Balance parsed from acBal. It stays 0 until the account request succeeds, so a withdraw
     * tapped before loading finishes is rejected by the 100 check.
     */
    private double amt = 0;

    public static BaseFragment newInstance() {
        return new TabMoneyFragment();
    }

    /**
     * initViews must run before initData, because the response handler writes to tvMoney, which
     * initViews assigns.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_money_tab, container,
                false);
        initViews();
        initData();
        return layoutView;
    }

    /**
     * Runs when this tab is hidden or shown. On show, if another child is current, it returns to
     * the main child and sets every guide button back to its plain look.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        if (!hidden) {
            if (!currentFName.equals("moneyMain")) {
                if(fm == null) {
                    fm = getFragmentManager();
                    fragments = new HashMap<String, Fragment>();
                }

                fragmentTransation = fm.beginTransaction();

                // If moneyMain has never been created, it is added and registered. Otherwise the
                // current child is hidden and moneyMain is shown in one transaction.
                if (moneyMain == null) {

                    moneyMain = new MoneyMainFragment();
                    fragmentTransation.add(R.id.frame_contentMoney, moneyMain);
                    fragments.put("moneyMain", moneyMain);

                    fragmentTransation.commit();
                } else {

                    fragmentTransation.hide(fragments.get(currentFName));
                    fragmentTransation.show(moneyMain);
                    fragmentTransation.commit();

                }

                // The main child has no guide button of its own, so after switching to it all
                // three buttons get font_main and their plain icons.
                currentFName = "moneyMain";

                tv_guid11.setTextColor(getResources().getColor(R.color.font_main));
                Drawable draw=getResources().getDrawable(R.drawable.bill);
                // setCompoundDrawables uses the drawable's existing bounds, so they are set to the
                // intrinsic size first. Without them the icon would have no size and would not be
                // drawn.
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                tv_guid11.setCompoundDrawables(null, draw, null, null);

                tv_guid22.setTextColor(getResources().getColor(R.color.font_main));
                draw=getResources().getDrawable(R.drawable.merchant);
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                tv_guid22.setCompoundDrawables(null, draw, null, null);

                tv_guid33.setTextColor(getResources().getColor(R.color.font_main));
                draw=getResources().getDrawable(R.drawable.notice);
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                tv_guid33.setCompoundDrawables(null, draw, null, null);
            }
        }
    }

    /**
     * Looks up the header and the guide buttons and adds the main child. It sets currentFName so
     * that the first guide click has a registered child to hide.
     */
    private void initViews() {
        header = (TextView)layoutView.findViewById(R.id.header);
        // The title defaults to the brand. A non-empty nav4 replaces it: a nav4 of "Wallet" shows
        // "Wallet", while an empty or null nav4 keeps the brand.
        String title = MApplication.getInstance().platformInf.getBrand();
        String nav4 = MApplication.getInstance().platformInf.getNav4();
        // a configured tab name replaces the brand as title
        if (!TextUtils.isEmpty(nav4)) {
            title = nav4;
        }
        header.setText(title);

        // The header is hidden when AppManager reports exactly one open activity.
        if(AppManager.getActivityNum() == 1) header.setVisibility(View.GONE);

        tv_guid11=(TextView)layoutView.findViewById(R.id.tv_guid11);
        tv_guid22=(TextView)layoutView.findViewById(R.id.tv_guid22);
        tv_guid33=(TextView)layoutView.findViewById(R.id.tv_guid33);

        tv_guid11.setOnClickListener(this);
        tv_guid22.setOnClickListener(this);
        tv_guid33.setOnClickListener(this);


        fm = getFragmentManager();
        fragments = new HashMap<String, Fragment>();


        // The main child is registered in fragments before the transaction commits, and
        // currentFName is set to match.
        moneyMain = new MoneyMainFragment();
        fragments.put("moneyMain", moneyMain);
        FragmentTransaction transation = fm.beginTransaction();
        transation.add(R.id.frame_contentMoney, moneyMain);
        transation.commit();
        currentFName = "moneyMain";

        tvMoney = (TextView)layoutView.findViewById(R.id.tvMoney);
        tvWithDraw = (TextView)layoutView.findViewById(R.id.tvWithDraw);
        tvWithDraw.setOnClickListener(this);
    }

    /**
     * Posts to the account endpoint with no parameters. The loading dialog opens in onStart and
     * closes in onFinish, around the request whether it succeeds or fails.
     */
    private void initData() {
       HashMap<String, String> params = new HashMap<String, String>();
        MyHttpClient.post(getActivity(), Urls.ACCOUNT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                Logger.json(responseBody);
                try {
                    BasicResponse rsp = new BasicResponse(responseBody).getResult();
                    JSONObject json = rsp.getJsonBody();
                    if (rsp.isSuccess()) {
                        // amt and the shown text both come from the same acBal string. For
                        // example, "125.50" gives amt 125.5 while tvMoney shows "125.50"
                        // unchanged.
                        amt = Double.parseDouble(json.optString("acBal"));
                        tvMoney.setText(json.optString("acBal"));
                    } else {
                        // On a server-side failure, the server's RSPMSG text is shown in a toast
                        // through T.ss. A JSONException here is only printed.
                        T.ss(json.getString("RSPMSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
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




    /**
     * which selects a button: 1 is tv_guid11, 2 is tv_guid22, and 3 is tv_guid33. The chosen
     * button gets text_red and its _on icon, and the other two get font_main and their plain
     * icons. Any other value changes nothing.
     */
    private void switchStatus(final int which) {
        switch (which) {
            case 1:
                tv_guid11.setTextColor(getResources().getColor(R.color.text_red));
                Drawable draw=getResources().getDrawable(R.drawable.bill_on);
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                tv_guid11.setCompoundDrawables(null, draw, null, null);

                tv_guid22.setTextColor(getResources().getColor(R.color.font_main));
                draw=getResources().getDrawable(R.drawable.merchant);
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                tv_guid22.setCompoundDrawables(null, draw, null, null);

                tv_guid33.setTextColor(getResources().getColor(R.color.font_main));
                draw=getResources().getDrawable(R.drawable.notice);
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                tv_guid33.setCompoundDrawables(null, draw, null, null);
                break;
            case 2:

                tv_guid11.setTextColor(getResources().getColor(R.color.font_main));
                draw=getResources().getDrawable(R.drawable.bill);
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                tv_guid11.setCompoundDrawables(null, draw, null, null);

                tv_guid22.setTextColor(getResources().getColor(R.color.text_red));
                draw=getResources().getDrawable(R.drawable.merchant_on);
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                tv_guid22.setCompoundDrawables(null, draw, null, null);

                tv_guid33.setTextColor(getResources().getColor(R.color.font_main));
                draw=getResources().getDrawable(R.drawable.notice);
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                tv_guid33.setCompoundDrawables(null, draw, null, null);
                break;
            case 3:

                tv_guid11.setTextColor(getResources().getColor(R.color.font_main));
                draw=getResources().getDrawable(R.drawable.bill);
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                tv_guid11.setCompoundDrawables(null, draw, null, null);

                tv_guid22.setTextColor(getResources().getColor(R.color.font_main));
                draw=getResources().getDrawable(R.drawable.merchant);
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                tv_guid22.setCompoundDrawables(null, draw, null, null);

                tv_guid33.setTextColor(getResources().getColor(R.color.text_red));
                draw=getResources().getDrawable(R.drawable.notice_on);
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                tv_guid33.setCompoundDrawables(null, draw, null, null);
                break;
            default:
                break;
        }

    }

    /**
     * Each guide case does nothing when its child is already current, so a repeated tap does not
     * start a transaction. tvWithDraw goes to the withdraw flow instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guid11:
                if (!currentFName.equals("moneyProfit")) {
                    fragmentTransation = fm.beginTransaction();

                    // On the first visit, the current child is hidden and the new child is
                    // created, added and registered in the same transaction. Later visits only
                    // hide and show.
                    if (moneyProfit == null) {
                        fragmentTransation.hide(fragments.get(currentFName));
                        moneyProfit = new MoneyProfitListFragment();
                        fragmentTransation.add(R.id.frame_contentMoney, moneyProfit);
                        fragments.put("moneyProfit", moneyProfit);
                        fragmentTransation.commit();
                    } else {
                        fragmentTransation.hide(fragments.get(currentFName));
                        fragmentTransation.show(moneyProfit);
                        fragmentTransation.commit();
                    }

                    // currentFName is updated before switchStatus runs, so the next click hides
                    // this child.
                    currentFName = "moneyProfit";
                    switchStatus(1);
                }
                break;
            case R.id.tv_guid22:
                if (!currentFName.equals("moneyMerchant")) {
                    fragmentTransation = fm.beginTransaction();
                    // Same create-or-show pattern as the tv_guid11 case, this time for the
                    // merchant child, followed by switchStatus(2).
                    if (moneyMerchant == null) {
                        fragmentTransation.hide(fragments.get(currentFName));
                        moneyMerchant = new MoneyMerchantFragment();
                        fragmentTransation.add(R.id.frame_contentMoney, moneyMerchant);
                        fragments.put("moneyMerchant", moneyMerchant);
                        fragmentTransation.commit();
                    } else {
                        fragmentTransation.hide(fragments.get(currentFName));
                        fragmentTransation.show(moneyMerchant);
                        fragmentTransation.commit();
                    }

                    currentFName = "moneyMerchant";
                    switchStatus(2);
                }
                break;
            case R.id.tv_guid33:
                if (!currentFName.equals("moneyBill")) {
                    fragmentTransation = fm.beginTransaction();

                    // Same pattern for the bill child, followed by switchStatus(3).
                    if (moneyBill == null) {
                        fragmentTransation.hide(fragments.get(currentFName));
                        moneyBill = new MoneyBillListFragment();
                        fragmentTransation.add(R.id.frame_contentMoney, moneyBill);
                        fragments.put("moneyBill", moneyBill);
                        fragmentTransation.commit();
                    } else {
                        fragmentTransation.hide(fragments.get(currentFName));
                        fragmentTransation.show(moneyBill);
                        fragmentTransation.commit();
                    }

                    currentFName = "moneyBill";
                    switchStatus(3);
                }
                break;
            case R.id.tvWithDraw:
                withdraw();
                break;
            default:
                break;
        }

    }

    /**
     * Rejects balances below 100, and exactly 100 passes. For example, amt 99.99 shows the toast
     * and returns, while amt 125.5 opens a dialog with the message 确定要提现125.5？. The negative
     * button has no listener, so it only closes the dialog.
     */
    private void withdraw() {
        if (amt < 100) {
            T.ss("可提现金额要大于100");
            return;
        }
        AlertDialog.Builder al = new AlertDialog.Builder(getActivity());
        al.setTitle("提现提示")
                .setMessage("确定要提现" +amt + "？")
                .setNegativeButton("取消", null)
                .setPositiveButton("提现", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is sent only after the positive button is tapped. There is
                        // no check between the dialog and the post.
                        doWithdraw();
                    }
                });
        al.show();
    }

    private void doWithdraw() {
        // txamt is amt times 100 through BigDecimal, then truncated by intValue. For example,
        // 125.5 becomes 12550, and 100.005 becomes 10000.5, which truncates to 10000.
        HashMap<String, String> params = new HashMap<String, String>();
        // amount in cents
        params.put("txamt", String.valueOf(BigDecimal.valueOf(amt).multiply(BigDecimal.valueOf(100)).intValue()));
        // Uses the same handler shape as initData: the loading dialog brackets the request,
        // failures go to networkError, and server-side errors show RSPMSG.
        MyHttpClient.post(getActivity(), Urls.WITHDRAW, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                Logger.json(responseBody);
                try {
                    BasicResponse rsp = new BasicResponse(responseBody).getResult();
                    JSONObject json = rsp.getJsonBody();
                    if (rsp.isSuccess()) {
                        T.ss("提现成功");
                        // After a successful withdraw, the balance is reloaded so that amt and
                        // tvMoney reflect the server's new value before another withdraw is
                        // checked.
                        initData();
                    } else {
                        T.ss(json.getString("RSPMSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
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
