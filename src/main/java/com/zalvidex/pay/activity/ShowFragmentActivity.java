/*
 * Hosts TabMoneyFragment alone in a plain screen whose layout holds the frame_content container.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;

import com.zalvidex.pay.R;
import com.zalvidex.pay.fragment.TabMoneyFragment;

/**
 * Shows the money tab (TabMoneyFragment) as a screen of its own; the browser tab's page opens it
 * through its cyd.home() bridge.
 */
public class ShowFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showfragment);
		// A new instance from newInstance is added into frame_content each time onCreate runs.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_content, TabMoneyFragment.newInstance()).commit();
	}
}
