/*
 * Binds a list of AgentManagementBean rows to a list view, one inflated item_agent_management row
 * per entry, showing a formatted time, an amount and a settlement state. Each row's three text
 * views are looked up once and kept in a ViewHolder stored as the view's tag, so recycled rows
 * skip findViewById. The list is held by reference. refreshValues swaps it, and the owning list
 * view only re-reads it after notifyDataSetChanged is called.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.AgentManagementBean;
import com.zalvidex.pay.utils.Utils;

import java.util.ArrayList;

public class AgentManagementAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AgentManagementBean> list;

    public AgentManagementAdapter(Context context, ArrayList<AgentManagementBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces only the reference. getCount and getView read the new list from their next call,
     * which the list view makes after notifyDataSetChanged.
     */
    public void refreshValues(ArrayList<AgentManagementBean> val) {
        this.list = val;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row was inflated in the branch below, so its tag holds the ViewHolder set
        // there.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_agent_management, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        }
        holder.time.setText(Utils.dateToString(list.get(position).getTime()));
        holder.money.setText(list.get(position).getMoney());
        // When flag is set, the state string is shown as it is, in the main color. Otherwise it is
        // a status code that is mapped to a fixed label.
        if (list.get(position).isFlag()) {
            holder.state.setText(list.get(position).getState());
            holder.state.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            // The state must be non-null. Any code other than 00, 04, 01, 02 or 05 gets the same
            // label as 02. A reused row may still carry another row's color, so red is set first.
            holder.state.setTextColor(context.getResources().getColor(R.color.red));
            if (list.get(position).getState().equals("00"))
                holder.state.setText("未结算");
            else if (list.get(position).getState().equals("04"))
                holder.state.setText("结算中");
            else if (list.get(position).getState().equals("01"))
            {
                // Code 01 is the only one shown in light green. Every other code keeps the red set
                // above.
                holder.state.setText("已结算");
                holder.state.setTextColor(context.getResources().getColor(R.color.light_green));
            }
            else if (list.get(position).getState().equals("02"))
                holder.state.setText("结算失败");
           else if (list.get(position).getState().equals("05"))
                holder.state.setText("结算取消");
           else
               holder.state.setText("结算失败");
        }
        return convertView;
    }

    class ViewHolder {
        TextView money;
        TextView time;
        TextView state;
    }
}
