/*
 * Shows the fixed Urls.LOANAPPLY page in the layout's WebView; unlike the titled pages, it reads
 * no intent extras.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;

import com.zalvidex.pay.R;
import com.zalvidex.pay.golbal.Urls;

/**
 * The loan application page (Urls.LOANAPPLY) under the title "贷款申请"; started without extras.
 */
public class TestWebActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_web);
		loadPage(R.id.webView, Urls.LOANAPPLY);
	}
}
