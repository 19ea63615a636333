/*
 * Lists referred merchants with name, login, registration time and a status badge, caching row
 * views in a Holder kept in each view's tag. The badge and the name masking come from one
 * adapter-wide isAuth flag, not from each bean, so every row shows the same status. isAuth starts
 * true and is changed through SetIsAuth. refreshValues swaps the list, and a null list counts as
 * empty.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.RefMerchantBean;

import java.util.ArrayList;
import java.util.List;

public class RefMerchantAdapter extends BaseAdapter {

	private Context context;
	private List<RefMerchantBean> val; 
	private boolean isAuth = true;

	public RefMerchantAdapter(Context c,ArrayList<RefMerchantBean> adaval) {
		this.context = c;
		this.val = adaval;
	}

	@Override
	public int getCount() {
		return (val==null)? 0:val.size();
	}

	@Override
	public Object getItem(int position) {
		return val.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	public void refreshValues(ArrayList<RefMerchantBean> adaval){
		this.val = adaval;
	}

	
	/**
	 * Affects rows bound after the call. Rows already on screen keep their badge until the list
	 * view binds them again.
	 */
	public void SetIsAuth(Boolean isAuth){
		this.isAuth = isAuth;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView==null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_merchant, null);
			holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			holder.tvMobile = (TextView)convertView.findViewById(R.id.tvMobile);
			holder.tvRegTime = (TextView)convertView.findViewById(R.id.tvRegTime);
			holder.tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		holder.tvName.setText(val.get(position).getCustName());
		holder.tvMobile.setText(val.get(position).getCustLogin());
		holder.tvRegTime.setText(val.get(position).getCustRegDatetime());
		
		if (isAuth) {
			holder.tvStatus.setBackgroundResource(R.drawable.mer_auth);
		}else {
			// tvName was just set from this row's getCustName, so the check sees the current item.
			// An empty or null name is shown as ***.
			if (TextUtils.isEmpty(holder.tvName.getText())) {
				holder.tvName.setText("***");
			}
			
			holder.tvStatus.setBackgroundResource(R.drawable.mer_noauth);
		}
		
		return convertView;
	}

	class Holder{
		TextView tvName;
		TextView tvMobile;
		TextView tvRegTime;
		TextView tvStatus;
	}
}
