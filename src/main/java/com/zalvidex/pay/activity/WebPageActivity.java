/*
 * Gives web screens two helpers. showTitledPage reads the "title" and "url" extras and hands the
 * url to loadPage, which sets up the WebView and loads it. Subclasses call one of them after
 * super.onCreate.
 */
package com.zalvidex.pay.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvidex.pay.R;
import com.zalvidex.pay.widgets.HeaderView;

/**
 * Base of the screens that show one web page in a WebView, JavaScript on.
 */
public abstract class WebPageActivity extends BaseActivity {

	/**
	 * Shows layout with the "title" extra in its title bar (header) and the "url" extra in its
	 * WebView webViewId.
	 */
	protected void showTitledPage(int layout, int webViewId) {
		// The layout must hold a HeaderView with id header as well as the WebView, or findView
		// finds nothing to fill.
		setContentView(layout);
		HeaderView header = findView(R.id.header);
		header.getTvTitle().setText(getIntent().getStringExtra("title"));
		loadPage(webViewId, getIntent().getStringExtra("url"));
	}

	/** Loads url in the WebView webViewId of the layout shown. */
	protected void loadPage(int webViewId, String url) {
		WebView webView = findView(webViewId);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open in this view, not in another browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
