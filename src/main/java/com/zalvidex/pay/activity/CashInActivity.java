/*
 * Lets the user type a payment amount on an on-screen keypad, pick a goods category and create a
 * payment order for one of two channels. onCreate wires the keys and loads the category list from
 * the server, preselecting its first entry; onResume creates the digit buffer that insert and
 * reSet edit. Each keypad press goes through onClick, which feeds insert to build the amount in sb
 * and mirrors it, formatted to two decimals, into amountEdit. A payment press runs goBrush, which
 * checks the displayed amount and the chosen category before createOrder posts the order and, when
 * a url comes back, opens the next screen and finishes this one.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.PopupDataInfo;
import com.zalvidex.pay.beans.PosData;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashInActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Context ctx;
    private TextView amountEdit;
    private StringBuilder sb;
    /**
     * Set by the point key and cleared only by reSet; while true, insert places digits after a
     * decimal point, so pressing the point key shows nothing until the next digit.
     */
    private boolean isDian = false;
    /**
     * Filled by initData from the server's dictList; the popup's item listener reads it by clicked
     * position.
     */
    List<PopupDataInfo> lstGoods = new ArrayList<PopupDataInfo>();
    private RelativeLayout rlCategory;
    private ImageView ivType, overlay;
    private TextView tvGoods;
    private DecimalFormat nf;
    private Vibrator vibrator;
    private RelativeLayout rlWeixinPay;
    private RelativeLayout rlUnionpay;
    /**
     * Key labels by index: onClick passes 0 for the "1" key up to 8 for "9", and 9 for the "0"
     * key.
     */
    private String[] number = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    private boolean is_top = false;

    PopupWindow pw;

    /***
     * 初始化控件
     */
    private void initView() {
        amountEdit = (TextView) findViewById(R.id.cashin_amount_edit);
        rlWeixinPay = (RelativeLayout) findViewById(R.id.rlWeixinPay);
        rlUnionpay = (RelativeLayout) findViewById(R.id.rlUnionpay);
        // All twelve keypad buttons, the back arrow and both payment panels report to onClick,
        // which tells them apart by view id.
        findViewById(R.id.one).setOnClickListener(this);
        findViewById(R.id.two).setOnClickListener(this);
        findViewById(R.id.three).setOnClickListener(this);
        findViewById(R.id.four).setOnClickListener(this);
        findViewById(R.id.five).setOnClickListener(this);
        findViewById(R.id.six).setOnClickListener(this);
        findViewById(R.id.seven).setOnClickListener(this);
        findViewById(R.id.eight).setOnClickListener(this);
        findViewById(R.id.night).setOnClickListener(this);
        findViewById(R.id.zero).setOnClickListener(this);
        findViewById(R.id.point).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.ivLeft).setOnClickListener(this);
        rlWeixinPay.setOnClickListener(this);
        rlUnionpay.setOnClickListener(this);
        rlCategory = (RelativeLayout) findViewById(R.id.rlCategory);
        ivType = (ImageView) findViewById(R.id.ivType);
        ivType.setOnClickListener(this);
        overlay = (ImageView) findViewById(R.id.overlay);
        tvGoods = (TextView) findViewById(R.id.tvGoods);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashin);
        ctx = this;
        initView();
        // initData starts an asynchronous request whose callbacks write tvGoods and the payment
        // panels, so initView must run first to assign them.
        initData();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // nf gives every displayed amount exactly two decimals, e.g. 12.5 becomes "12.50".
        nf = new DecimalFormat("0.00");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The builder is created on the first resume only, so the amount typed before the app went
        // to the background stays with isDian and the display. insert and reSet rely on it being
        // non-null.
        if (sb == null)
            sb = new StringBuilder();
    }

    /***
     * 键盘数字输入
     *
     * @param number_id 数字键在 number 中的下标
     */
    private void insert(int number_id) {
        // number_id must be 0 to 9, matching the indices onClick passes; any other value throws.
        String digit = number[number_id];
        if (sb.length() == 0 && digit.equals("00"))
            return;
        if (sb.length() == 6 && digit.equals("00"))
            return;
        // In decimal mode the buffer holds at most two digits after the point.
        if (isDian) {
            if (sb.toString().contains(".")) {
                StringBuilder sd = new StringBuilder(sb.toString());
                // Reversing the text puts the fraction digits first, so the index of "." equals
                // the count of digits after it, and only with exactly one such digit is another
                // appended. Example: "12.5" reverses to "5.21", index 1, so pressing 3 gives
                // "12.53"; "12.53" reverses to "35.21", index 2, and the press is ignored.
                int i = sd.reverse().toString().indexOf(".");
                if (i == 1) {
                    sb.append(digit);
                }
            } else {
                // The first digit after the point press also adds the point itself, with a leading
                // zero when nothing was typed: an empty buffer and 5 give "0.5", while "12" and 5
                // give "12.5".
                if (sb.length() == 0) {
                    sb.append("0." + digit);
                } else {
                    sb.append("." + digit);
                }
            }

        } else {
            sb.append(digit);
        }
        // sb is non-empty here, as it either just got a digit or already holds a point. The
        // display takes only values whose formatted form fits in 10 characters: "1234567.89" is
        // shown, while "12345678.00" leaves the previous text in place.
        String amount = nf.format(Double.parseDouble(sb.toString()));
        if (amount.length() < 11)
            amountEdit.setText(amount);
    }

    @Override
    public void onClick(View v) {
        // Every click, including back and payment presses, first gives a short vibration: the
        // pattern waits 0 ms, vibrates 15 ms, and -1 means no repeat.
        vibrator.vibrate(new long[]{0, 15}, -1);
        switch (v.getId()) {
            case R.id.one:
                insert(0);
                break;
            case R.id.two:
                insert(1);
                break;
            case R.id.three:
                insert(2);
                break;
            case R.id.four:
                insert(3);
                break;
            case R.id.five:
                insert(4);
                break;
            case R.id.six:

                insert(5);
                break;
            case R.id.seven:
                insert(6);
                break;
            case R.id.eight:
                insert(7);
                break;
            case R.id.night:
                insert(8);
                break;
            case R.id.zero:
                insert(9);
                break;
            case R.id.point:
                // The point key only switches insert into decimal mode; the point enters the
                // buffer with the next digit, and repeated presses change nothing.
                isDian = true;
                break;
            case R.id.delete:
                // The delete key clears the whole amount rather than one character.
                reSet();
                break;
            case R.id.rlWeixinPay:
                // After the order is created, channel "1" continues to the browser screen and "0"
                // to CashInYeepayActivity; see createOrder.
                goBrush("1", true);
                break;
            case R.id.rlUnionpay:
                goBrush("0", false);
                break;
            case R.id.ivType:
                selectType();
                break;
            case R.id.ivLeft:
                finish();
                break;
            default:
                break;
        }
    }

    /***
     * 重置输入
     */
    private void reSet() {
        // Clearing isDian along with the buffer makes the next digit start a new integer part.
        isDian = false;
        sb.delete(0, sb.length());
        amountEdit.setText("0.00");
    }

    /***
     * 选择商品类型
     */
    private void selectType() {
        // The overlay stays visible until onDismiss hides it again.
        overlay.setVisibility(View.VISIBLE);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvGoods.setText(lstGoods.get(position).getText());

                // The category id is kept as a tag on tvGoods under R.id.id; goBrush checks that
                // tag and createOrder sends it as prdordType.
                tvGoods.setTag(R.id.id, lstGoods.get(position).getId());

                pw.dismiss();
            }
        };

        // pw keeps the returned popup so the item listener, which runs later, can dismiss it.
        pw = Utils.showDropDown(this, rlCategory, lstGoods, itemClickListener, this, 0, 8);

    }

    /***
     * 上下指示箭头
     */
    private void setTop() {
        ivType.setImageDrawable(getResources().getDrawable(R.drawable.top));
        is_top = true;
    }

    private void goBrush(String chl, boolean flag) {
        // Checks the formatted text shown in amountEdit, not the raw buffer, so after any key
        // press the amount sent has the "0.00" form, e.g. "12.50".
        String amount = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            // 刷卡金额有问题
            T.ss("金额格式不正确");
            return;
        }
        double money = Double.parseDouble(amount);
        // Amounts below 10 stop here: "9.99" is rejected, "10.00" passes.
        if (money <= 0) {
            T.ss("请输入交易金额");
            return;
        } else if (money < 10.0) {
            // 刷卡金额小于10元
            T.ss("为了保证正常出款到账\n单笔交易金额不低于10元");
            return;
        }
        // initData preselects the first category, so the tag is only missing when the list came
        // back empty or did not load.
        if (tvGoods.getTag(R.id.id) == null) {
            T.ss("请选择商品类型");
            return;
        }
        goStepTwo(amount, chl);
    }

    private void goStepTwo(String amount, String chl) {

        createOrder(amount, chl);
    }

    private void createOrder(final String amount, final String chl) {
        HashMap<String, String> params = new HashMap<String, String>();
        // getTag is non-null here, because goBrush returns before calling this otherwise.
        String prdordType = tvGoods.getTag(R.id.id).toString();
        // withdrawType comes from the launching Intent; when the extra is absent it is null and
        // goes into the map as null.
        String withdrawType = getIntent().getStringExtra("withdrawType");
        params.put("prdordType", prdordType);
        params.put("prdordAmt", amount);
        params.put("payType", chl);
        params.put("dataType", "1");
        params.put("withdrawType", withdrawType);
        MyHttpClient.post(this, Urls.CREATE_ORDER,
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Logger.json("[CreateOrder]", responseBody);
                        try {
                            BasicResponse r = new BasicResponse(responseBody).getResult();
                            if (r.isSuccess()) {
                                // PosData is a shared holder; CashInYeepayWeixinActivity, for one,
                                // reads the stored url as Base64 image data. The amount is stored
                                // even when the url then turns out empty.
                                PosData.getPosData().setPayAmt(amount);
                                // getString throws JSONException when "url" is missing, which
                                // lands in the catch below with the same message as an empty url.
                                String url = r.getJsonBody().getString("url");
                                if (TextUtils.isEmpty(url)) {
                                    T.ss("交易收款失败！");
                                } else {
                                    PosData.getPosData().setUrl(url);
                                    Intent intent = new Intent(CashInActivity.this, CashInYeepayActivity.class);
                                    // Channel "1" replaces the default target with BrowserActivity
                                    // and passes title and url as extras; channel "0" starts
                                    // CashInYeepayActivity with no extras, leaving it the PosData
                                    // values.
                                    if(chl.equals("1")){
                                        intent = new Intent(CashInActivity.this, BrowserActivity.class);
                                        intent.putExtra("title","微信收款");
                                        intent.putExtra("url",url);
                                    }
                                    CashInActivity.this.startActivity(intent);
                                    // finish removes the keypad from the back stack, so going back
                                    // from the payment screen does not return here.
                                    finish();
                                    Utils.InAnim(CashInActivity.this);
                                }
                            } else {
                                T.ss(r.getRSPMSG());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.ss("交易收款失败！");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // 无响应内容（如网络不通）时按网络错误处理
                        if (responseBody == null) {
                            // With no body, the status and error go to networkError; otherwise the
                            // body bytes are shown as text decoded with the platform default
                            // charset.
                            networkError(statusCode, error);
                            return;
                        }
                        T.ss(new String(responseBody));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog brackets the request: shown in onStart and dismissed
                        // in onFinish, which the library calls after either success or failure.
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
    public void onDismiss() {
        // Looks the overlay up by id again; when the layout has no such view it does nothing.
        ImageView overlay = (ImageView) findViewById(R.id.overlay);
        if (overlay != null)
            overlay.setVisibility(View.GONE);
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Asks the dictionary service for code YBGOODS; the dictList in the reply supplies the
        // goods categories.
        params.put("code", "YBGOODS");
        MyHttpClient.post(this,  Urls.GET_DICT_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.json(responseBody);
                try {
                    BasicResponse rsp = new BasicResponse(responseBody).getResult();
                    if (rsp.isSuccess()) {
                        JSONArray array = rsp.getJsonBody().getJSONArray("dictList");
                        // Each entry adds a PopupDataInfo built from dictId and dictName;
                        // optString yields "" for a missing key rather than throwing. The list is
                        // appended to, not cleared, and initData runs once, from onCreate.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            lstGoods.add(new PopupDataInfo(temp.optString("dictId"), temp.optString("dictName")));
                            // The first entry is preselected, so goBrush finds a category tag
                            // without the user opening the popup.
                            if (i == 0) {
                                tvGoods.setText(temp.optString("dictName"));
                                tvGoods.setTag(R.id.id, temp.optString("dictId"));
                            }
                        }
                        rlWeixinPay.setClickable(true);
                        rlUnionpay.setClickable(true);
                    } else {
                        T.ss(rsp.getRSPMSG());
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the category may then stay unset, and
                    // goBrush will stop at its category check.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                networkError(statusCode, error);
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Limits key input to digits and the decimal point; TYPE_NULL tells the input method the
     * content is not editable text, so no soft keyboard is offered for a view using it.
     */
    public class MNumberKeyListener extends NumberKeyListener {
        @Override
        protected char[] getAcceptedChars() {
            return new char[]{'.', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_NULL;
        }

    }

}
