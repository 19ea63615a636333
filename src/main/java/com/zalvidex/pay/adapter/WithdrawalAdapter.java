/*
 * Binds each WithdrawalBean to item_withdrawal: name, date and money go into three text views
 * exactly as stored. The row count follows whichever list was given last, in the constructor or
 * through refreshValues.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.View;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.WithdrawalBean;

import java.util.ArrayList;

/**
 * Micro-earn profit rows: customer name, date and amount.
 */
public class WithdrawalAdapter extends RowAdapter<WithdrawalBean> {

    public WithdrawalAdapter(Context context, ArrayList<WithdrawalBean> list) {
        super(context, list, R.layout.item_withdrawal);
    }

    @Override
    protected void bind(View row, int position) {
        WithdrawalBean bean = list.get(position);
        setText(row, R.id.name, bean.getName());
        setText(row, R.id.date, bean.getDate());
        setText(row, R.id.money, bean.getMoney());
    }
}
