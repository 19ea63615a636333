/*
 * Displays the activity_micro_earn_manager layout and nothing more; any shared behaviour comes
 * from BaseActivity.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;

import com.zalvidex.pay.R;

public class MicroEarnManagerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_earn_manager);
	}
}
