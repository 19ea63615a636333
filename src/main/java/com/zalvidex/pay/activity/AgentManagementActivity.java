/*
 * Supplies only the two hooks of PagedListActivity: toBean maps one JSON record to an
 * AgentManagementBean, and newAdapter wraps the collected rows. The constructor hands the base
 * class the layout, the endpoint, a log label and the page size.
 */
package com.zalvidex.pay.activity;

import android.widget.BaseAdapter;

import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.AgentManagementAdapter;
import com.zalvidex.pay.beans.AgentManagementBean;
import com.zalvidex.pay.golbal.Urls;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 收益管理: the agent's settlement records (Urls.BILL_LIST), 15 rows at a time, each with its
 * date (casDate), amount (txamt) and state code (ordstatus), which AgentManagementAdapter labels.
 */
public class AgentManagementActivity extends PagedListActivity<AgentManagementBean> {

	public AgentManagementActivity() {
		super(R.layout.activity_agent_management, Urls.BILL_LIST, "[收益管理]", 15);
	}

	@Override
	protected AgentManagementBean toBean(JSONObject obj) {
		AgentManagementBean bean = new AgentManagementBean();
		// optString turns missing keys into empty strings instead of errors.
		bean.setTime(obj.optString("casDate"));
		bean.setMoney(obj.optString("txamt"));
		bean.setState(obj.optString("ordstatus"));
		return bean;
	}

	@Override
	protected BaseAdapter newAdapter(ArrayList<AgentManagementBean> rows) {
		return new AgentManagementAdapter(this, rows);
	}
}
