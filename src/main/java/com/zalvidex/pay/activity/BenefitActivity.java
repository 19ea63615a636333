/*
 * Like the other paged lists, only the row mapping and the adapter are defined here; the
 * constructor passes PagedListActivity the layout, the endpoint, a log label and the page size.
 */
package com.zalvidex.pay.activity;

import android.widget.BaseAdapter;

import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.ProfitAdapter;
import com.zalvidex.pay.beans.ProfitBean;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的收益: the user's profits (Urls.MYBENIFITS), 10 rows at a time, each with its order
 * (payNo, amt), profit (txnAmt), date (profitDate) and settlement state (balanceState), which
 * ProfitAdapter shows.
 */
public class BenefitActivity extends PagedListActivity<ProfitBean> {

	public BenefitActivity() {
		super(R.layout.activity_benefit, Urls.MYBENIFITS, "[我的收益]", 10);
	}

	@Override
	protected ProfitBean toBean(JSONObject obj) {
		ProfitBean bean = new ProfitBean();
		bean.setOrderId(obj.optString("payNo"));
		bean.setOrderAmt(obj.optString("amt"));
		bean.setProfitAmt(obj.optString("txnAmt"));
		// The bean holds what Utils.datePaser returns, not the raw profitDate; the other fields
		// are kept as returned, with optString giving empty strings for missing keys.
		bean.setProfitDate(Utils.datePaser(obj.optString("profitDate")));
		bean.setBalanceState(obj.optString("balanceState"));
		return bean;
	}

	@Override
	protected BaseAdapter newAdapter(ArrayList<ProfitBean> rows) {
		return new ProfitAdapter(this, rows);
	}
}
