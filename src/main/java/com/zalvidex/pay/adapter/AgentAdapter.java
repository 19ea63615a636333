/*
 * Binds each grid cell to two parallel lists. The text comes from titles and the drawable from
 * image at the same index. Only titles sets the count, so image must be at least as long as
 * titles.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalvidex.pay.R;

import java.util.List;
import java.util.Map;

/**
 * Cells of the agent grid: titles[i] "title" under the drawable image[i] "image" (Integer).
 */
public class AgentAdapter extends RowAdapter<Map<String, String>> {
    /**
     * Read only by position in bind and never resized here. Each map needs an Integer under
     * "image".
     */
    private List<Map<String, Object>> image;

    public AgentAdapter(Context context, List<Map<String, String>> titles, List<Map<String, Object>> image) {
        super(context, titles, R.layout.item_gridview);
        this.image = image;
    }

    @Override
    protected void bind(View row, int position) {
        ((ImageView) row.findViewById(R.id.imageView)).setImageResource((Integer) image.get(position).get("image"));
        setText(row, R.id.textView, list.get(position).get("title"));
    }
}
