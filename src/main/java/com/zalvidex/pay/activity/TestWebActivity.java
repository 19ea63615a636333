package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvidex.pay.R;
import com.zalvidex.pay.golbal.Urls;

/**
 * The loan application page (Urls.LOANAPPLY) under the title "贷款申请"; started without extras.
 */
public class TestWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_web);
		WebView webView = findView(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open in this view, not in another browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Urls.LOANAPPLY);
	}
}
