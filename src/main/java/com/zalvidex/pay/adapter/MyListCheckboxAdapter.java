/*
 * Shows a city name and a check box in each row. bind sets each box from a static map keyed by
 * position, which the constructor resets. getIsSelected hands out that same map, so changes made
 * through it show on the next bind.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.zalvidex.pay.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cities with a check box each. The checked state per position lives in a static map, filled with
 * false by the constructor; the row's tag is its ViewHolder.
 */
public class MyListCheckboxAdapter extends RowAdapter<Map<String, Object>> {
    /**
     * Static, so every instance shares it, and building a second adapter wipes the first one's
     * selections.
     */
    private static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public MyListCheckboxAdapter(List<Map<String, Object>> areaList, Context context) {
        super(context, areaList, R.layout.item_agent_province_city);
        // Every position from 0 to size-1 starts unchecked. For example, three cities give
        // {0=false, 1=false, 2=false}.
        isSelected.clear();
        for (int i = 0; i < areaList.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    protected void bind(View row, int position) {
        // The holder caches only the check box. The city text is still found by id through
        // setText.
        ViewHolder holder = (ViewHolder) row.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.cb = (CheckBox) row.findViewById(R.id.item_cb);
            row.setTag(holder);
        }
        setText(row, R.id.city_tv, String.valueOf(list.get(position).get("cityName")));
        // Set on every bind because a recycled row keeps the check state of the position it showed
        // before.
        holder.cb.setChecked(isSelected.get(position));
    }

    public static class ViewHolder {
        public CheckBox cb;
    }
}
