/*
 * Reads the platform record held by MApplication once in onCreate and uses that same object for
 * the two text views and the share action.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.PlatformBean;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Utils;

/**
 * 营销支持: the platform's promotion title and text, and a button that shares them with the agent's
 * own link (the share URL, plus the user id when it ends in "tId=", as AgentFragment shares it).
 */
public class AgentMarketingSupportActivtiy extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketing_support);
		// Declared final so the click listener can read it; the share URL is read again on every
		// click.
		final PlatformBean p = MApplication.getInstance().platformInf;
		((TextView) findView(R.id.title)).setText(p.getShareTitle());
		((TextView) findView(R.id.content)).setText(p.getShare());
		findView(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = p.getShareUrl();
				// For example, a share URL ending in tId= with user id 42 becomes …tId=42; any
				// other URL is shared unchanged.
				if (url.endsWith("tId=")) {
					url += User.uId;
				}
				Utils.showShare(AgentMarketingSupportActivtiy.this, p.getShareTitle(), p.getShare(), url, null, false);
			}
		});
	}
}
