/*
 * Shows one row per ContributionBean, with a level and people and contribution figures, and
 * switches layout by the app-wide model read from MApplication. In model 1 a row shows only total
 * members and total contribution. Otherwise it shows direct and indirect counts and amounts, and
 * the first row may switch to a single total line. Row views are cached in a ViewHolder kept in
 * each view's tag. The adapter keeps the caller's list reference and has no method to swap it.
 */
package com.zalvidex.pay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.ContributionBean;
import com.zalvidex.pay.golbal.MApplication;

import java.util.List;

@SuppressLint("InflateParams")
public class ContributionAdapter extends BaseAdapter {
	Context context;
	List<ContributionBean> list;

	public ContributionAdapter(Context context, List<ContributionBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contribution, null);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			holder.directly_num = (TextView) convertView.findViewById(R.id.directly_num);
			holder.directly_contribution = (TextView) convertView.findViewById(R.id.directly_contribution);
			holder.indirect_num = (TextView) convertView.findViewById(R.id.indirect_num);
			holder.indirect_contribution = (TextView) convertView.findViewById(R.id.indirect_contribution);
			holder.agent_amt = (TextView) convertView.findViewById(R.id.agent_amt);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			holder.detail_tv = (TextView) convertView.findViewById(R.id.detail_tv);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			convertView.setTag(holder);
		}
		holder.level.setText(list.get(position).getLevel());
		// getAppModel must be non-null here, and any value other than "1" falls through to the
		// direct and indirect layout. In model 1 the directly_num and indirect_num views are
		// reused for total people and total amount.
		if(MApplication.getInstance().platformInf.getAppModel().equals("1")){
			holder.detail_tv.setVisibility(View.GONE);
			holder.detail.setVisibility(View.VISIBLE);
			holder.ll.setVisibility(View.GONE);
			holder.directly_num.setText("旗下人数:"+list.get(position).getAllNum()+"人");
			holder.indirect_num.setText("累积贡献:"+list.get(position).getAllAmt()+"元");
		}else{
			holder.directly_num.setText("直接人数:"+list.get(position).getDirectlyNum()+"人");
			holder.directly_contribution.setText("累积贡献:"+list.get(position).getDirectlyMoney()+"元");
			holder.indirect_num.setText("间接人数:"+list.get(position).getIndirectNum()+"人");
			holder.indirect_contribution.setText("累积贡献:"+list.get(position).getIndirectMoney()+"元");
			// The first row becomes a total-only row unless the list has exactly three rows. With
			// four rows, row 0 shows the total from getAllAmt and rows 1 to 3 show the detailed
			// layout. With three rows, every row shows the detailed layout.
			if(list.size()!=3&&position==0){
				holder.ll.setVisibility(View.GONE);
				holder.agent_amt.setVisibility(View.VISIBLE);
				holder.agent_amt.setText("总贡献:"+list.get(position).getAllAmt()+"元");
			}else{
				// A reused first-row view would keep ll hidden and the old total shown.
				holder.ll.setVisibility(View.VISIBLE);
				holder.agent_amt.setVisibility(View.GONE);
			}
		}
		return convertView;
	}


	class ViewHolder {
		TextView level,directly_num,directly_contribution
				,indirect_num,indirect_contribution,agent_amt;
		TextView detail;
		TextView detail_tv;
		LinearLayout ll;
	}
}
