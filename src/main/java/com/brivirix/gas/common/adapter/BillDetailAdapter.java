/*
 * Binds a list of label and value items to ListView rows, one row per item in list order. A row is
 * inflated only when no recycled row is offered; otherwise its text views come back from the
 * ViewHolder kept in its tag.
 */
package com.brivirix.gas.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.bean.BillDetailItemBean;

import java.util.List;

/**
 * ListView adapter for the bill detail: one label and value row per item. The list is kept by
 * reference, so the caller refills it and calls notifyDataSetChanged().
 */
public class BillDetailAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<BillDetailItemBean> mDataList;

    public BillDetailAdapter(Context context, List<BillDetailItemBean> list) {
        this.mDataList = list;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The caller's list is read on every call, so a change to it shows after
        // notifyDataSetChanged, and an empty list shows no rows.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_bill_detail_adapter, parent, false);
            holder = new ViewHolder();
            holder.tvLabel = convertView.findViewById(R.id.tv_label_item_bill_detail);
            holder.tvValue = convertView.findViewById(R.id.tv_value_item_bill_detail);
            // The holder is stored in the tag so later binds of this recycled row skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item at this position fills the holder on every bind, because a reused row still
        // shows the text of the item it held before.
        BillDetailItemBean bean = mDataList.get(position);
        holder.tvLabel.setText(bean.getLabel());
        holder.tvValue.setText(bean.getValue());

        return convertView;
    }

    class ViewHolder {
        TextView tvLabel;
        TextView tvValue;
    }
}
