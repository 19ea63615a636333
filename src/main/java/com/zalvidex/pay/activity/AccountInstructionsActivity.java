/*
 * Static screen that inflates its layout and wires the back arrow to finish, with no data loaded
 * and no state kept.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.view.View;

import com.zalvidex.pay.R;

/**
 * 账户说明: a fixed page (text in the layout) about the account, its card and withdrawals.
 */
public class AccountInstructionsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_instructions);
		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
