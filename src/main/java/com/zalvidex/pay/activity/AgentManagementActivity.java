package com.zalvidex.pay.activity;

import android.os.Bundle;

/**
 * Compile-only shell: an activity the tree starts; its screen is filled in later.
 */
public class AgentManagementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
