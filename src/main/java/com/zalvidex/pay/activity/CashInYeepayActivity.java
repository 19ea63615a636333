package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.PosData;

/**
 * 银联收款: the card-payment step of CashInActivity. It gets no extras: the order's pay page url is
 * in PosData, and this screen shows that page.
 */
public class CashInYeepayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashin_yeepay);
		WebView browser = (WebView) findViewById(R.id.browser);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setWebViewClient(new WebViewClient());
		browser.loadUrl(PosData.getPosData().getUrl());
	}
}
