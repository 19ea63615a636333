/*
 * Shows the payment image for a created order with its amount: the url stored in PosData is
 * decoded from Base64 into a Bitmap and displayed, and the amount comes from the "amt" Intent
 * extra. The back arrow finishes the screen.
 */
package com.zalvidex.pay.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.PosData;
import com.zalvidex.pay.utils.Base64Util;
import com.zalvidex.pay.utils.BitmapUtil;

public class CashInYeepayWeixinActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv;
    private Button btnShare;
    private TextView tvAmt;
    private String url;
    Bitmap payBmp;
    private static final int THUMB_SIZE = 150;

    String amount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashin_yeepay_weixin);
        amount = getIntent().getStringExtra("amt");
        init();
        ShareSDK.initSDK(this);
    }

    private void init() {
        iv = (ImageView) findViewById(R.id.iv);
        url = PosData.getPosData().getUrl();
        // Here the PosData url holds Base64 image data, not a link, and it must be set before this
        // screen starts.
        byte[] imgs = Base64Util.decode(url);
        Bitmap bitmap = BitmapUtil.Bytes2Bimap(imgs);
        payBmp = bitmap;
        iv.setImageBitmap(bitmap);
        tvAmt = (TextView) findViewById(R.id.tvAmt);
        // A missing "amt" extra leaves amount null, which shows as "￥null".
        tvAmt.setText("￥" + amount);
        btnShare = (Button) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        findViewById(R.id.ivLeft).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.btnShare:
                break;

        }
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, or returns the time alone when type is
        // null; for "img" that gives "img" followed by the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
