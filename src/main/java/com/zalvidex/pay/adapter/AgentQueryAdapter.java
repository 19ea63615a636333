/*
 * Fills each item_agent_query row from one AgentQueryBean. RowAdapter inflates or reuses the row
 * and then calls bind, which copies the bean's name, level and number into three text views
 * without formatting.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.View;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.AgentQueryBean;

import java.util.ArrayList;

/**
 * Sub-agent rows: name, level and total merchant count.
 */
public class AgentQueryAdapter extends RowAdapter<AgentQueryBean> {

    public AgentQueryAdapter(Context context, ArrayList<AgentQueryBean> list) {
        super(context, list, R.layout.item_agent_query);
    }

    @Override
    protected void bind(View row, int position) {
        // Read by position from the base class's list, so a list swapped in through refreshValues
        // is what the next bind shows.
        AgentQueryBean bean = list.get(position);
        setText(row, R.id.agent_name, bean.getAgentName());
        setText(row, R.id.agent_level, bean.getAgentLevel());
        setText(row, R.id.agnet_number, bean.getAgentNumber());
    }
}
