/*
 * Shows help questions as title and content text. The public constructor uses item_question, while
 * the package-private one lets DetailProblemAdapter reuse bind with another layout.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.View;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.QuestionBean;

import java.util.ArrayList;

/**
 * Common questions: title over content.
 */
public class QuestionAdapter extends RowAdapter<QuestionBean> {

    public QuestionAdapter(Context context, ArrayList<QuestionBean> list) {
        this(context, list, R.layout.item_question);
    }

    /**
     * Any layout passed here must contain the title and content ids, or setText hits a null view.
     */
    QuestionAdapter(Context context, ArrayList<QuestionBean> list, int layout) {
        super(context, list, layout);
    }

    @Override
    protected void bind(View row, int position) {
        setText(row, R.id.title, list.get(position).getTitle());
        setText(row, R.id.content, list.get(position).getContent());
    }
}
