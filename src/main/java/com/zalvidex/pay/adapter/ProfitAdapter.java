/*
 * Formats profit records into item_profit rows. bind prefixes the order id and order amount with
 * labels, appends 元 to the amounts, puts a plus sign before the profit and turns the settlement
 * code into one of two labels.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.View;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.ProfitBean;

import java.util.ArrayList;

/**
 * Profit records: order id, order amount, profit amount, date and settlement state
 * (balanceState 01 = settled).
 */
public class ProfitAdapter extends RowAdapter<ProfitBean> {

    public ProfitAdapter(Context context, ArrayList<ProfitBean> list) {
        super(context, list, R.layout.item_profit);
    }

    @Override
    protected void bind(View row, int position) {
        ProfitBean bean = list.get(position);
        setText(row, R.id.tvOrderId, "订单号:" + bean.getOrderId());
        setText(row, R.id.tvOrderAmt, "交易金额:" + bean.getOrderAmt() + "元");
        // Only 01 counts as settled. Any other code, or null, shows the unsettled label.
        setText(row, R.id.tvBalanceState, "01".equals(bean.getBalanceState()) ? "已结算" : "未结算");
        setText(row, R.id.tvProfitAmt, "+" + bean.getProfitAmt() + "元");
        setText(row, R.id.tvTime, bean.getProfitDate());
    }
}
