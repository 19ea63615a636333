/*
 * Opens whatever page the "url" extra names under the "title" extra, through showTitledPage with
 * the activity_webview layout.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;

import com.zalvidex.pay.R;

/**
 * A title bar showing the "title" extra over a WebView that loads the "url" extra.
 */
public class WebViewActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitledPage(R.layout.activity_webview, R.id.webView);
	}
}
