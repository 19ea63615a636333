/*
 * Shows a list of MerchantsBean rows with a certified or uncertified icon and a masked name and
 * phone, and passes taps on a row's call_phone view to an AdapterOncilckListener. A state equal to
 * the certified label shows the masked phone in phone and hides call_phone. Any other state hides
 * phone and shows the full number in call_phone, which is then the visible tap target. Row views
 * are cached in a ViewHolder in each view's tag, and refreshValues only swaps the list reference.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.MerchantsBean;
import com.zalvidex.pay.utils.AdapterOncilckListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class MerchantsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MerchantsBean> list;
    private AdapterOncilckListener cilck;

    public MerchantsAdapter(Context context, ArrayList<MerchantsBean> merchants_list, AdapterOncilckListener cilck) {
        this.context = context;
        this.list = merchants_list;
        this.cilck = cilck;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void refreshValues(ArrayList<MerchantsBean> val) {
        this.list = val;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_merchants, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.call_phone = (TextView) convertView.findViewById(R.id.call_phone);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        }
        holder.call_phone.setText(list.get(position).getPhone());
        // getState must be non-null. Only the exact certified label takes this branch.
        if(list.get(position).getState().equals("已认证")){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.certified));
            // Masking needs a non-empty name and a phone of at least eleven characters. For
            // 12345678901 the text is 123******01, taken from characters 0 to 2 and 9 to 10.
            holder.name.setText(list.get(position).getName().substring(0, 1) + "**");
            holder.call_phone.setVisibility(View.GONE);
            holder.phone.setVisibility(View.VISIBLE);
            holder.phone.setText(list.get(position).getPhone().substring(0, 3) + "******" + list.get(position).
                    getPhone().substring(9, 11));
        }else {
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.uncertified));
            holder.name.setText("***");
            holder.call_phone.setVisibility(View.VISIBLE);
            holder.phone.setVisibility(View.GONE);
            holder.phone.setText(list.get(position).getPhone());
        }
        // A new listener is set on every bind, so a recycled view reports the position it now
        // shows. The callback receives that position, the action code 1 and an empty JSONObject.
        holder.call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject obj = new JSONObject();
                cilck.OnClicked(position, 1, obj);
            }
        });
        return convertView;
    }


    class ViewHolder {
        TextView name;
        TextView phone;
        TextView call_phone;
        ImageView imageView;
    }
}
