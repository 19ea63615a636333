/*
 * Shows a page whose title and address arrive as the "title" and "url" extras, through
 * showTitledPage with the cash-in layout and its browser WebView.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;

import com.zalvidex.pay.R;

/**
 * 收款页面: the pay page of the order CollectionActivity created (extra "url") under the channel's
 * title (extra "title"). CollectionActivity stays open behind it.
 */
public class ReceivablesActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitledPage(R.layout.activity_cashin_yeepay, R.id.browser);
	}
}
