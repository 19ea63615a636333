package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvidex.pay.R;
import com.zalvidex.pay.widgets.HeaderView;

/**
 * 收款页面: the pay page of the order CollectionActivity created (extra "url") under the channel's
 * title (extra "title"). CollectionActivity stays open behind it.
 */
public class ReceivablesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashin_yeepay);
		((HeaderView) findViewById(R.id.header)).getTvTitle().setText(getIntent().getStringExtra("title"));
		WebView browser = (WebView) findViewById(R.id.browser);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setWebViewClient(new WebViewClient());
		browser.loadUrl(getIntent().getStringExtra("url"));
	}
}
