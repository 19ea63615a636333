/*
 * Renders withdrawal bills into item_bill rows. bind appends 元 to both amounts, turns the state
 * code into a label with a switch, and colours that label through a separate check, so success is
 * the only green case.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.View;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BillBean;

import java.util.ArrayList;

/**
 * Withdrawal bills: date, amount, net amount received and the status label of ordstatus
 * (01 in light green, every other code in red).
 */
public class BillAdapter extends RowAdapter<BillBean> {

    public BillAdapter(Context context, ArrayList<BillBean> list) {
        super(context, list, R.layout.item_bill);
    }

    @Override
    protected void bind(View row, int position) {
        BillBean bean = list.get(position);
        setText(row, R.id.tvWithdrawDate, bean.getWithdrawDate());
        setText(row, R.id.tvWithdrawAmt, bean.getWithdrawAmt() + "元");
        // Example: a netrecAmt of "98.5" shows as 到账:98.5元.
        setText(row, R.id.tvNetrecAmt, "到账:" + bean.getNetrecAmt() + "元");
        String label;
        // Codes 00, 01, 03, 04 and 05 each have their own label. Any other code, 02 included, gets
        // the default label.
        switch (bean.getState()) {
            case "00": label = "未处理"; break;
            case "01": label = "提现成功"; break;
            case "03": label = "可疑"; break;
            case "04": label = "处理中"; break;
            case "05": label = "已取消"; break;
            default: label = "提现失败";
        }
        // The colour test repeats the 01 comparison instead of using the switch result, so a new
        // success code needs changing in both places. setText returns the TextView, which lets the
        // colour be set on the same line.
        setText(row, R.id.tvState, label).setTextColor(context.getResources().getColor(
                "01".equals(bean.getState()) ? R.color.light_green : R.color.red));
    }
}
