/*
 * Inflates its own layout and hands the WebView id and the url from the extra to loadPage; a
 * missing extra passes null.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;

import com.zalvidex.pay.R;

/**
 * Shows the page whose url comes in the "id" extra (a banner's link or a brand announcement's page).
 */
public class BrandDetailActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_detail);
		loadPage(R.id.webView, getIntent().getStringExtra("id"));
	}
}
