/*
 * Lists collection channels in item_collection rows. bind sets the icon from the bean's drawable
 * id, copies the title and remark, and shows the arrow only for enabled channels.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.CollectionBean;

import java.util.List;

/**
 * Collection channels: icon, title and remark; the arrow shows only on enabled ("1") channels,
 * the only ones that react to a tap.
 */
public class CollectionAdapter extends RowAdapter<CollectionBean> {

    public CollectionAdapter(Context context, List<CollectionBean> list) {
        super(context, list, R.layout.item_collection);
    }

    @Override
    protected void bind(View row, int position) {
        CollectionBean bean = list.get(position);
        ((ImageView) row.findViewById(R.id.pay_image)).setImageResource(bean.getImageId());
        setText(row, R.id.pay_title, bean.getTitle());
        setText(row, R.id.pay_remark, bean.getRemark());
        // INVISIBLE keeps the arrow's space in the layout, unlike GONE. Any enble value other than
        // "1", null included, hides it.
        row.findViewById(R.id.pay_arrow).setVisibility("1".equals(bean.getEnble()) ? View.VISIBLE : View.INVISIBLE);
    }
}
