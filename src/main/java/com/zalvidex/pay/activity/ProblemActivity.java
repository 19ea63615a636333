/*
 * Shows a help menu whose entries each open another screen: three entries start their own
 * activities, four share one detail screen told apart by a title and a type code sent as extras,
 * and the back icon closes the menu. Listeners are bound after setContentView so the views exist
 * when looked up.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvidex.pay.R;

public class ProblemActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem);
		initView();
	}

	private void initView() {
		
		// The activity handles every click itself, and onClick tells the views apart by id.
		findViewById(R.id.tvSupportBank).setOnClickListener(this);
		findViewById(R.id.tvRate).setOnClickListener(this);
		findViewById(R.id.tvIntegral).setOnClickListener(this);
		findViewById(R.id.tvCertification).setOnClickListener(this);
		findViewById(R.id.tvCollectionk).setOnClickListener(this);
		findViewById(R.id.tvWithdrawals).setOnClickListener(this);
		findViewById(R.id.tvOther).setOnClickListener(this);
		findViewById(R.id.ivLeft).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvSupportBank) {
			supportBank();
		} else if (v.getId() == R.id.tvRate) {
			rate();
		} else if (v.getId() == R.id.tvIntegral) {
			integral();
		} else if (v.getId() == R.id.tvCertification) {
			// The codes "1" to "4" and the title are all that separate these four topics on the
			// shared detail screen.
			setDetail("认证", "1");
		} else if (v.getId() == R.id.tvCollectionk) {
			setDetail("收款", "2");
		} else if (v.getId() == R.id.tvWithdrawals) {
			setDetail("提款", "3");
		} else if (v.getId() == R.id.tvOther) {
			setDetail("其他", "4");
		} else if (v.getId() == R.id.ivLeft) {
			this.finish();
		}
	}

	private void setDetail(String title, String type) {
		// Both values go as String extras under the keys "title" and "type", so the receiving
		// screen must read them with those keys.
		Intent intent = new Intent(getApplicationContext(), DetailProblemActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	// 积分
	private void integral() {
		Intent intent = new Intent(this, IntegralActivity.class);
		startActivity(intent);
	}

	// 支持银行
	private void supportBank() {
		Intent intent = new Intent(this, SupportBank.class);
		startActivity(intent);
	}

	// 费率
	private void rate() {
		Intent intent = new Intent(this, RateActivity.class);
		startActivity(intent);
	}

	
}
