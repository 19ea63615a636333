/*
 * Shared base of the list adapters. getView inflates the constructor's layout only when the
 * ListView offers no recycled row, then always calls the subclass's bind, so bind must set every
 * view it uses. Count and items come straight from list.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the simple list adapters: keeps the rows, inflates one layout per row and lets bind()
 * fill it. The list must not be null.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    private int layout;

    protected RowAdapter(Context context, List<T> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    /**
     * Only swaps the list reference. notifyDataSetChanged must follow.
     */
    public void refreshValues(List<T> val) {
        // Subclasses read list on every bind, so after notifyDataSetChanged each redrawn row comes
        // from the new list.
        this.list = val;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; parent is passed
            // only so the layout's parameters apply.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        // Runs for new and recycled rows alike. A recycled row still shows its old data until bind
        // overwrites it.
        bind(convertView, position);
        return convertView;
    }

    /** Fills row, a view of the row layout, with the data at position. */
    protected abstract void bind(View row, int position);

    /**
     * Finds the TextView by id, sets its text and returns it so callers can chain styling, as
     * BillAdapter does with the colour. An id missing from the row makes tv null, and setText then
     * throws a NullPointerException.
     */
    protected static TextView setText(View row, int id, CharSequence text) {
        TextView tv = (TextView) row.findViewById(id);
        tv.setText(text);
        return tv;
    }
}
