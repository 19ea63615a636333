/*
 * Displays an agreement text read from the bundled asset protocol.txt with platform details filled
 * in, shows the brand as the header, and closes on the back icon.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Utils;

public class ProtocolActivity extends BaseActivity {
	private TextView header;
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);

		header = (TextView) findViewById(R.id.header);
		header.setText(MApplication.getInstance().platformInf.getBrand());
		contentText = (TextView) findViewById(R.id.protocol_content_text);
		String content = Utils.getFromAssets(this, "protocol.txt");
		// String.replace swaps every occurrence, so each {0} becomes the company name and each {1}
		// the brand, both from the application's platform info.
		content = content.replace("{0}", MApplication.getInstance().platformInf.getCompanyName()).replace("{1}",
				MApplication.getInstance().platformInf.getBrand());
		contentText.setText(content);

		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
