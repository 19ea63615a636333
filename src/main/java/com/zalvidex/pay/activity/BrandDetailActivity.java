package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvidex.pay.R;

/**
 * Shows the page whose url comes in the "id" extra (a banner's link or a brand announcement's page).
 */
public class BrandDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_detail);
		WebView webView = findView(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open in this view, not in another browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("id"));
	}
}
