package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Utils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.ivLeft).setOnClickListener(this);
		initData();
	}

	private void initData() {

		TextView tvAppCompany = (TextView) findViewById(R.id.tvAppCompany);
		TextView tvAppName = (TextView) findViewById(R.id.tvAppName);
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		TextView tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
		TextView tvAd = (TextView) findViewById(R.id.tvAd);
		String companyName = MApplication.getInstance().platformInf
				.getCompanyName();

		// The company name can arrive as real null or as the literal text "null"; both drop the
		// company line. Any other value gets a leading newline so it sits under the brand.
		if (null == companyName || "null".equals(companyName)) {
			companyName = "";
		} else {
			companyName = "\n" + companyName;
		}
		String appCompany = "Copyright©2014-"
				+ Utils.getCurrentDate("yyyy") + "\n"
				+ MApplication.getInstance().platformInf.getBrand()
				+ companyName
				+ "\nAll Rights Reserved";


		tvAppCompany.setText(appCompany);
		tvAppName.setText(MApplication.getInstance().platformInf.getBrand());

		tvAd.setText(MApplication.getInstance().platformInf.getAd());
		// With no ad text from the platform info, the ad row is removed from the layout so it
		// takes no space.
		if(tvAd.getText().toString().length() == 0){
			tvAd.setVisibility(View.GONE);
		}

		tvVersion.setText("版本：v" + Utils.getVersion(this));
		tvCompanyName.setText(MApplication.getInstance().platformInf
				.getCompanyName());
		findViewById(R.id.btnAbout).setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAbout:
			goProtocol();
			Utils.InAnim(this);
			break;
		case R.id.ivLeft:
			finish();
			break;

		default:
			break;
		}
	}

	private void goProtocol() {
		Intent intent = new Intent(this, ProtocolActivity.class);
		this.startActivity(intent);
	}

}
