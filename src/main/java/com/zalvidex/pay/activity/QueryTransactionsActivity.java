/*
 * Makes two checkboxes act like a pair of radio buttons that choose which kind of record to show,
 * and updates a label to match the choice. The back icon closes the screen.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvidex.pay.R;

public class QueryTransactionsActivity extends BaseActivity {
	private CheckBox transaction_records, accounting_records;
	private TextView state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_transactions);
		initView();
	}

	private void initView() {
		transaction_records = (CheckBox) findViewById(R.id.transaction_records);
		accounting_records = (CheckBox) findViewById(R.id.accounting_records);
		state = (TextView) findViewById(R.id.state);

		transaction_records.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking is ignored, so clearing a box by hand can leave both cleared with the
				// label unchanged.
				if (isChecked) {
					// Setting the other box to false fires its listener with isChecked false,
					// which does nothing, so the two listeners do not bounce back and forth.
					accounting_records.setChecked(false);
					state.setText("交易类别");
				}
			}
		});

		accounting_records.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					transaction_records.setChecked(false);
					state.setText("到账记录");
				}
			}
		});

		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
