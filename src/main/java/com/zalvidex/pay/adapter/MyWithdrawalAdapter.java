/*
 * Lists withdrawal records, one item_withdrawal row per MyWithdrawalBean. Whatever their ids say,
 * the name view shows the date, date shows the amount, and money shows the status label. Only a
 * successful withdrawal is green, and all other states are red. Row views are cached in a
 * ViewHolder in each view's tag. refreshValues only replaces the list reference, so the list view
 * needs notifyDataSetChanged to redraw.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.MyWithdrawalBean;
import com.zalvidex.pay.utils.Utils;

import java.util.ArrayList;

/**
 * 我的提现
 */
public class MyWithdrawalAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyWithdrawalBean> list;

	/**
	 * The list is kept by reference and must be non-null, since getCount calls size on it.
	 */
	public MyWithdrawalAdapter(Context context, ArrayList<MyWithdrawalBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void refreshValues(ArrayList<MyWithdrawalBean> val) {
		this.list = val;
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
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_withdrawal, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder);
		}
		// Utils.datePaser must return at least ten characters, and only the first ten are shown.
		String date = Utils.datePaser(list.get(position).getCasDate());
		holder.name.setText(date.substring(0, 10));
		holder.date.setText(list.get(position).getTxamt());
		// getOrdstatus must be non-null. Codes 00 to 05 each have a label, and any other code is
		// shown with the same red label as 02. Every branch sets the color because a recycled row
		// may still be green.
		if (list.get(position).getOrdstatus().equals("00")) {
			holder.money.setText("未处理");
			holder.money.setTextColor(context.getResources().getColor(R.color.red));
		} else if (list.get(position).getOrdstatus().equals("01")) {
			holder.money.setText("提现成功");
			holder.money.setTextColor(context.getResources().getColor(R.color.light_green));
		} else if (list.get(position).getOrdstatus().equals("02")) {
			holder.money.setText("提现失败");
			holder.money.setTextColor(context.getResources().getColor(R.color.red));
		}else if (list.get(position).getOrdstatus().equals("03")) {
			holder.money.setText("可疑");
			holder.money.setTextColor(context.getResources().getColor(R.color.red));
		}else if (list.get(position).getOrdstatus().equals("04")) {
			holder.money.setText("处理中");
			holder.money.setTextColor(context.getResources().getColor(R.color.red));
		}else if (list.get(position).getOrdstatus().equals("05")) {
			holder.money.setText("已取消");
			holder.money.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.money.setText("提现失败");
			holder.money.setTextColor(context.getResources().getColor(R.color.red));
		}
		return convertView;

	}

	class ViewHolder {
		TextView money;
		TextView date;
		TextView name;
	}
}
