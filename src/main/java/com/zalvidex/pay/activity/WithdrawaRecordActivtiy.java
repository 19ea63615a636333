/*
 * Plugs withdrawal records into PagedListActivity. The constructor fixes the layout, path, log tag
 * and a page size of 10. toBean copies three fields of each LIST element into a MyWithdrawalBean,
 * and newAdapter wraps the shared row list in MyWithdrawalAdapter.
 */
package com.zalvidex.pay.activity;

import android.widget.BaseAdapter;

import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.MyWithdrawalAdapter;
import com.zalvidex.pay.beans.MyWithdrawalBean;
import com.zalvidex.pay.golbal.Urls;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 提现记录: the user's withdrawals (Urls.BILL_LIST), 10 rows at a time, each with its date
 * (casDate), amount (txamt) and state code (ordstatus), which MyWithdrawalAdapter labels.
 */
public class WithdrawaRecordActivtiy extends PagedListActivity<MyWithdrawalBean> {

	public WithdrawaRecordActivtiy() {
		super(R.layout.activity_withdrawa_record, Urls.BILL_LIST, "[提现记录]", 10);
	}

	@Override
	protected MyWithdrawalBean toBean(JSONObject obj) {
		// optString gives an empty string for a missing field, so every bean gets non-null values.
		MyWithdrawalBean bean = new MyWithdrawalBean();
		bean.setCasDate(obj.optString("casDate"));
		bean.setTxamt(obj.optString("txamt"));
		bean.setOrdstatus(obj.optString("ordstatus"));
		return bean;
	}

	@Override
	protected BaseAdapter newAdapter(ArrayList<MyWithdrawalBean> rows) {
		return new MyWithdrawalAdapter(this, rows);
	}
}
