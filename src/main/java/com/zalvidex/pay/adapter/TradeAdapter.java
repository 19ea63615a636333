/*
 * Lists trade records from TradingQueryBean, showing the amount with a yuan sign, the date, the
 * transfer status, the fee rate as a percentage, and the pay type with its settlement type.
 * getItem returns the bean at the position, and getItemId returns the position itself. Row views
 * are cached in a ViewHolder in each view's tag, and refreshValues only replaces the list
 * reference.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.TradingQueryBean;

import java.text.DecimalFormat;
import java.util.List;

public class TradeAdapter extends BaseAdapter {
    private Context context;
    private List<TradingQueryBean> list;

    public TradeAdapter(Context context, List<TradingQueryBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void refreshValues(List<TradingQueryBean> val) {
        this.list = val;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trading_query, null);
            holder.orderMoney = (TextView) convertView.findViewById(R.id.orderMoney);
            holder.orderDate = (TextView) convertView.findViewById(R.id.orderDate);
            holder.orderState = (TextView) convertView.findViewById(R.id.orderState);
            holder.orderRate = (TextView) convertView.findViewById(R.id.orderRate);
            holder.orderType = (TextView) convertView.findViewById(R.id.orderType);
            convertView.setTag(holder);
        }
        holder.orderMoney.setText("￥" + list.get(position).getOrderMoney());
        // getOrderDate must have at least ten characters, and only the first ten are shown.
        holder.orderDate.setText(list.get(position).getOrderDate().substring(0,10));
        if(list.get(position).getOrderState().equals("01")){

        }
        // The state label comes from getTransferStatus, not from getOrderState.
        holder.orderState.setText(list.get(position).getTransferStatus());
        // getOrderRate must be a numeric string. For example, 0.006 becomes 0.6, is formatted with
        // two decimals as 0.60, and is shown as 费率:0.60%. A null or non-numeric rate throws.
        double bigRate = Double.valueOf(list.get(position).getOrderRate())*100;
        DecimalFormat df=new DecimalFormat("0.00");
        holder.orderRate.setText("费率:"+df.format(bigRate)+"%");
        String type = list.get(position).getPayTypeName() + "(" + list.get(position).getOrderType() +")";
        // getOrderType must be non-null. For T0 the closing bracket is the full-width form, so the
        // text ends in (T0）, while other types end in a plain ).
        boolean isT0 = list.get(position).getOrderType().equals("T0");
        if (isT0) {
            type = list.get(position).getPayTypeName() + "(" + list.get(position).getOrderType() + "）";
        }
        holder.orderType.setText(type);
        return convertView;
    }

    private String toS(Object str) {
        return str == null ? "" : str.toString();
    }

    class ViewHolder {
        TextView orderMoney;
        TextView orderDate;
        TextView orderState;
        TextView orderRate;
        TextView orderType;
    }
}
