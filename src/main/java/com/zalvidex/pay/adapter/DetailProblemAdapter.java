/*
 * Reuses QuestionAdapter's bind with the item_detail_problem layout, so that layout must hold the
 * same title and content ids that bind looks up.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.QuestionBean;

import java.util.ArrayList;

/**
 * The questions of one help topic, as QuestionAdapter but in the item_detail_problem row.
 */
public class DetailProblemAdapter extends QuestionAdapter {

    public DetailProblemAdapter(Context context, ArrayList<QuestionBean> list) {
        super(context, list, R.layout.item_detail_problem);
    }
}
