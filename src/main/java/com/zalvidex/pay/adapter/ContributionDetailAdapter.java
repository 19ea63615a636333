/*
 * Lists contribution entries, each with a source label, a transaction amount line, a credited
 * amount with a plus sign, and a date cut to its first ten characters. The label depends on the
 * profit type code and, for trades, on the app-wide model from MApplication. Row views are cached
 * in a ViewHolder stored in each view's tag.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.ContributionDetailBean;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Utils;

import java.util.List;

public class ContributionDetailAdapter extends BaseAdapter {
	Context context;
	List<ContributionDetailBean> list;

	public ContributionDetailAdapter(Context context, List<ContributionDetailBean> list) {
		this.context = context;
		this.list = list;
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
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contribution_detail, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.amt = (TextView) convertView.findViewById(R.id.amt);
			holder.txnAmt = (TextView) convertView.findViewById(R.id.txnAmt);
			holder.contribution = (TextView) convertView.findViewById(R.id.contribution);
			convertView.setTag(holder);
		}
		// getProtitType must be non-null. For code 00, model "1" labels the row through
		// Utils.getRefrenceType and any other model through Utils.getMerclassContribution. Codes
		// 01 and 02 get fixed labels.
		if(list.get(position).getProtitType().equals("00")) {  // 交易
			String s = MApplication.getInstance().platformInf.getAppModel().equals("1")?Utils.getRefrenceType(list.get(position).getRefrenceType())
					:Utils.getMerclassContribution(list.get(position).getRefenceMerClass());
			holder.contribution.setText(s);
			holder.amt.setText("交易金额:"+list.get(position).getAmt());
		}else if(list.get(position).getProtitType().equals("01")){
			holder.contribution.setText("红包");
			holder.amt.setText("活动佣金");
		}else if(list.get(position).getProtitType().equals("02")){
			holder.contribution.setText("促销奖金");
			holder.amt.setText("活动佣金");
		}
		// The plus sign and currency suffix are added to every row, whatever its type.
		holder.txnAmt.setText("+"+list.get(position).getTxnAmt()+"元");
		String dateStr = Utils.dateToString(list.get(position).getDate());
		// Utils.dateToString must return at least ten characters, or substring throws
		// StringIndexOutOfBoundsException.
		holder.date.setText(dateStr.substring(0,10));
		return convertView;
	}


	class ViewHolder {
		TextView date;
		TextView amt;
		TextView txnAmt;
		TextView contribution;
	}
}
