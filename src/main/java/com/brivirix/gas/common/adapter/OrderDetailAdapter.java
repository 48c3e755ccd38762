/*
 * Shows each string of a caller-owned list as a numbered RecyclerView row. Every row shows its
 * one-based index and a single gun number, which is fixed at construction and shared by all rows.
 */
package com.brivirix.gas.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivirix.gas.R;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String> mDataList;
    private String mGunNo;

    public OrderDetailAdapter(Context context, List<String> dataList, String gunNo) {
        mContext = context;
        mDataList = dataList;
        mGunNo = gunNo;
        if (mLayoutInflater == null) mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_order_detail_adapter, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position is zero-based, so the first row shows index 1, placed between the fixed prefix
        // and suffix.
        holder.tvIndex.setText("第" + (position + 1) + "笔");
        // The list string is put after the gun number and currency sign as it is, with no numeric
        // formatting.
        holder.tvDetail.setText(mGunNo + "号枪，￥" + mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvIndex;
        TextView tvDetail;

        ViewHolder(View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_index_item_order_detail);
            tvDetail = itemView.findViewById(R.id.tv_detail_item_order_detail);
        }
    }
}
