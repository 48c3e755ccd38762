/*
 * Shows a caller-owned list of bill entries as RecyclerView rows and reports row taps to an
 * optional listener by position. Each row shows a selection marker, a status label, a title built
 * from the bill's creation time, station and order counts, and a sum of money. The selection
 * marker reads each entry's selected flag at bind time, so a change in selection appears after the
 * entry is updated and the adapter is notified. The title goes through DateTimeUtils: the time is
 * parsed with one pattern and reformatted with year, month and day words taken from string
 * resources.
 */
package com.brivirix.gas.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.bean.InvoiceListBean;
import com.brivirix.gas.common.utils.DateTimeUtils;

import java.text.ParseException;
import java.util.List;

public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.ViewHolder> {
    private Context mContext;
    private List<InvoiceListBean.ContentBean> mDataList;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public InvoiceListAdapter(Context context, List<InvoiceListBean.ContentBean> dataList) {
        mContext = context;
        mDataList = dataList;
        // A new instance has no inflater, so this always creates one, and onCreateViewHolder
        // depends on it.
        if (mInflater == null)
            mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_invoice_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The click listener is set again on each bind with that bind's position, replacing the
        // one left by the row this holder showed before.
        holder.containerRoot.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        // GONE rather than INVISIBLE, so an unselected row takes no space for the marker. Both
        // branches set visibility, so a recycled holder never keeps the old state.
        holder.selectionView.setVisibility(mDataList.get(position).isSelected() ? View.VISIBLE : View.GONE);
        holder.tvNo.setText(mDataList.get(position).getBillSerialNo());
        // Every row gets the same status text and primary color, whatever the entry holds.
        holder.tvStatus.setText("已审核");
        holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        try {
            // The creation time must match yyyy-MM-dd HH:mm:ss. It becomes a stamp and is then
            // formatted as year, month and day, each followed by its localized word, and the bill
            // string is appended. With single-letter M and d, months and days have no leading
            // zero.
            holder.tvTitle.setText(DateTimeUtils.stampToDateString(DateTimeUtils.dateStringToStamp(mDataList.get(position).getBillCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy" + mContext.getResources().getString(R.string.year) + "M" + mContext.getResources().getString(R.string.month) + "d" + mContext.getResources().getString(R.string.day)) + mContext.getResources().getString(R.string.bill));
        } catch (ParseException e) {
            // If parsing fails, only a stack trace is printed, and the title keeps whatever text
            // the view already had.
            e.printStackTrace();
        }
        holder.tvStationCount.setText(String.valueOf(mDataList.get(position).getStationOfCompany()));
        holder.tvOrderCount.setText(String.valueOf(mDataList.get(position).getOrderOfBillNumber()));
        // A currency sign is prefixed and two decimals are used, so 1234.5 shows as ￥1234.50 in a
        // locale that uses a dot.
        holder.tvAmount.setText("￥" + String.format("%.2f", mDataList.get(position).getBillSumMoney()));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerRoot;
        View selectionView;
        TextView tvNo;
        TextView tvStatus;
        TextView tvTitle;
        TextView tvStationCount;
        TextView tvOrderCount;
        TextView tvAmount;

        ViewHolder(View itemView) {
            super(itemView);
            containerRoot = itemView.findViewById(R.id.container_item_invoice_list);
            selectionView = itemView.findViewById(R.id.view_selection_item_invoice_list);
            tvNo = itemView.findViewById(R.id.tv_bill_no_item_invoice_list);
            tvStatus = itemView.findViewById(R.id.tv_status_item_invoice_list);
            tvTitle = itemView.findViewById(R.id.tv_title_item_invoice_list);
            tvStationCount = itemView.findViewById(R.id.tv_station_count_item_invoice_list);
            tvOrderCount = itemView.findViewById(R.id.tv_order_count_item_invoice_list);
            tvAmount = itemView.findViewById(R.id.tv_amount_item_invoice_list);
        }
    }

    /**
     * Receives the position of the tapped row; the caller decides what the tap does, such as
     * changing the entry's selected flag.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
