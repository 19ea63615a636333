/*
 * Binds each WithdrawaBean's date, money and state strings to three text views of item_withdrawa
 * without any formatting. Any units or labels must already be in the strings.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.View;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.WithdrawaBean;

import java.util.List;

/**
 * Three text columns (date, money, state) shown as given; the caller decides what they hold.
 */
public class WithdrawaAdapter extends RowAdapter<WithdrawaBean> {

    public WithdrawaAdapter(Context context, List<WithdrawaBean> list) {
        super(context, list, R.layout.item_withdrawa);
    }

    @Override
    protected void bind(View row, int position) {
        WithdrawaBean bean = list.get(position);
        setText(row, R.id.date, bean.getDate());
        setText(row, R.id.money, bean.getMoney());
        setText(row, R.id.state, bean.getState());
    }
}
