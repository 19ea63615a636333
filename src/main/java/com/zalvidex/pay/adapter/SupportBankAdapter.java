/*
 * Fills item_support_bank rows from SupportBankBean. The bank name is shown as is, and each limit
 * follows its own prefix label, so a single limit of 5000 shows as 单笔:5000.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.View;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.SupportBankBean;

import java.util.ArrayList;

/**
 * Supported banks with their single, daily and monthly limits.
 */
public class SupportBankAdapter extends RowAdapter<SupportBankBean> {

    public SupportBankAdapter(Context context, ArrayList<SupportBankBean> list) {
        super(context, list, R.layout.item_support_bank);
    }

    @Override
    protected void bind(View row, int position) {
        SupportBankBean bean = list.get(position);
        setText(row, R.id.bankName, bean.getBankName());
        setText(row, R.id.single_limit, "单笔:" + bean.getSingle_limit());
        setText(row, R.id.day_limit, "单日:" + bean.getDay_limit());
        setText(row, R.id.month_limit, "单月:" + bean.getMonth_limit());
    }
}
