/*
 * Reads the url from the PosData singleton at creation, so CashInActivity must have stored it
 * there before starting this screen.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.PosData;

/**
 * 银联收款: the card-payment step of CashInActivity. It gets no extras: the order's pay page url is
 * in PosData, and this screen shows that page.
 */
public class CashInYeepayActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashin_yeepay);
		loadPage(R.id.browser, PosData.getPosData().getUrl());
	}
}
