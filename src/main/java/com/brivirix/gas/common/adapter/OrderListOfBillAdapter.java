/*
 * Binds a caller-owned list of orders into RecyclerView rows, one per element. Each row shows the
 * order number, pay time, order money, gas amount, listed and executed prices, and gun number. The
 * adapter keeps no listeners and no state besides the list, so rows are display only. A row is
 * inflated once per holder and its views are filled again on every bind.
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
import com.brivirix.gas.bean.OrderListBean;

import java.util.List;

/**
 * RecyclerView adapter for the orders that belong to one bill.
 */
public class OrderListOfBillAdapter extends RecyclerView.Adapter<OrderListOfBillAdapter.ViewHolder> {
    private Context mContext;
    private List<OrderListBean.ContentBean> mDataList;
    private LayoutInflater mLayoutInflater;

    public OrderListOfBillAdapter(Context context, List<OrderListBean.ContentBean> dataList) {
        mContext = context;
        mDataList = dataList;
        // A new instance has no inflater, so this always creates one for onCreateViewHolder.
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_order_list_of_bill_adapter, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every view is written on each bind, so a recycled holder shows nothing from the row it
        // held before.
        OrderListBean.ContentBean bean = mDataList.get(position);
        holder.tvOrderNo.setText(bean.getOrderNo());
        holder.tvDate.setText(bean.getPayOrderTime());
        // Order money, listed price and gun number go through String.valueOf, with no fixed
        // decimals: 30.0 shows as "30.0". Gas amount, execute price, order number and pay time are
        // passed to setText as returned.
        holder.tvOrderMoney.setText(String.valueOf(bean.getOrderMoney()));
        holder.tvGasCount.setText(bean.getGasAmount());
        holder.tvListPrice.setText(String.valueOf(bean.getListedPrice()));
        holder.tvExecutePrice.setText(bean.getExecutePrice());
        holder.tvGunNo.setText(String.valueOf(bean.getGunNo()));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderNo;
        TextView tvDate;
        TextView tvOrderMoney;
        TextView tvGasCount;
        TextView tvListPrice;
        TextView tvExecutePrice;
        TextView tvGunNo;

        ViewHolder(View itemView) {
            super(itemView);
            tvOrderNo = itemView.findViewById(R.id.tv_order_no_item_order_list_of_bill);
            tvDate = itemView.findViewById(R.id.tv_date_item_order_list_of_bill);
            tvOrderMoney = itemView.findViewById(R.id.tv_amount_item_order_list_of_bill);
            tvGasCount = itemView.findViewById(R.id.tv_gas_count_item_order_list_of_bill);
            tvListPrice = itemView.findViewById(R.id.tv_list_price_item_order_list_of_bill);
            tvExecutePrice = itemView.findViewById(R.id.tv_execute_price_item_order_list_of_bill);
            tvGunNo = itemView.findViewById(R.id.tv_gun_no_item_order_list_of_bill);
        }
    }
}
