package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvidex.pay.R;
import com.zalvidex.pay.widgets.HeaderView;

/**
 * A title bar showing the "title" extra over a WebView that loads the "url" extra.
 */
public class BrowserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		HeaderView header = findView(R.id.header);
		header.getTvTitle().setText(getIntent().getStringExtra("title"));
		WebView webView = findView(R.id.browser);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open in this view, not in another browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
