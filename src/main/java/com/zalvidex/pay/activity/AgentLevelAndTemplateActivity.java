/*
 * Pick-one list started for a result. The caller passes the rows as a serialized list of maps, and
 * the flag decides both the title and which keys are copied back. A SimpleAdapter binds only each
 * map's name key, so the other keys are never displayed.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalvidex.pay.R;
import com.zalvidex.pay.widgets.HeaderView;

import java.util.List;
import java.util.Map;

/**
 * Picker of AgentOpenCountActivity (request 1). Lists the "list" extra: agent levels
 * {name, levelId, templateId, orderId} when "flag" is true, settlement templates {name, id} when
 * false. The tapped row goes back as name, flag and Id (levelId or id), and for a level also
 * templateId and orderId.
 */
public class AgentLevelAndTemplateActivity extends BaseActivity {
	private List<Map<String, Object>> list;
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_level_template);
		// Unchecked cast: the extra must be a List of Maps whose values under the keys read below
		// are Strings, or the casts in onItemClick throw ClassCastException.
		list = (List<Map<String, Object>>) getIntent().getSerializableExtra("list");
		// Defaults to true, so a caller that omits the flag gets the agent-level keys and title.
		flag = getIntent().getBooleanExtra("flag", true);

		HeaderView header = findView(R.id.header);
		header.getTvTitle().setText(flag ? "代理商等级" : "结算模板");

		ListView lv = findView(R.id.lv);
		lv.setAdapter(new SimpleAdapter(this, list, R.layout.item_agent_level_template,
				new String[] { "name" }, new int[] { R.id.name }));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> row = list.get(position);
				Intent data = new Intent();
				data.putExtra("name", (String) row.get("name"));
				// The flag is echoed back so that one result handler can tell which kind of row
				// was picked.
				data.putExtra("flag", flag);
				if (flag) {
					data.putExtra("Id", (String) row.get("levelId"));
					data.putExtra("templateId", (String) row.get("templateId"));
					data.putExtra("orderId", (String) row.get("orderId"));
				} else {
					data.putExtra("Id", (String) row.get("id"));
				}
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
