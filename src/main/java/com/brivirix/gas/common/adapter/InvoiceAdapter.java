/*
 * Binds a caller-owned list of invoice-management entries into RecyclerView rows, one row per
 * element. Taps on a row's action view and detail view go to two optional listeners, which receive
 * the row's position. The list is kept by reference, so getItemCount and onBindViewHolder always
 * read its current contents, and edits show once the adapter is notified. A row's layout is
 * inflated in onCreateViewHolder, its child views are looked up once in ViewHolder, and
 * onBindViewHolder fills them for each position shown.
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
import com.brivirix.gas.bean.InvoiceManagementBean;

import java.util.List;

/**
 * RecyclerView adapter for invoice-management rows.
 */
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.ViewHolder> {
    private Context mContext;
    private List<InvoiceManagementBean.ContentBean> mDataList;
    private LayoutInflater mInflater;

    private OnActionClickListener mOnActionClickListener;
    private OnDetailClickListener mOnDetailClickListener;


    public InvoiceAdapter(Context context, List<InvoiceManagementBean.ContentBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        // A new instance has no inflater yet, so this always creates one from the given context,
        // and onCreateViewHolder depends on it.
        if (mInflater == null)
            mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching the row to RecyclerView.
        View view = mInflater.inflate(R.layout.item_invoice_management_adapter, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        InvoiceManagementBean.ContentBean bean = mDataList.get(position);
        holder.tvInvoiceNo.setText(bean.getOpenBillSerialNo());
        holder.tvDate.setText(bean.getBillDateTime());
        holder.tvBillCount.setText(String.valueOf(bean.getBillNumber()));
        // Money is shown with exactly two decimals, so 12.5 becomes "12.50". Since no Locale is
        // passed, the decimal separator follows the device's default locale.
        holder.tvAmount.setText(String.format("%.2f", bean.getBillMoney()));

        // Listeners are set again on every bind, replacing those from the row this holder showed
        // before. The callback receives the position captured at bind time, and a tap does nothing
        // while no listener is registered.
        holder.tvAction.setOnClickListener(view -> {
            if (mOnActionClickListener != null) {
                mOnActionClickListener.onActionClickListener(position);
            }
        });
        holder.tvDetail.setOnClickListener(view -> {
            if (mOnDetailClickListener != null) {
                mOnDetailClickListener.onDetailClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * The lambdas read this field when the tap happens, so a listener set after binding still
     * receives taps.
     */
    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        mOnActionClickListener = onActionClickListener;
    }

    public void setOnDetailClickListener(OnDetailClickListener onDetailClickListener) {
        mOnDetailClickListener = onDetailClickListener;
    }

    /**
     * Holds the row's child views so that binding does not repeat findViewById for every position.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerRoot;
        TextView tvInvoiceNo;
        TextView tvDate;
        TextView tvBillCount;
        TextView tvAmount;
        TextView tvAction;
        TextView tvDetail;

        ViewHolder(View itemView) {
            super(itemView);
            containerRoot = itemView.findViewById(R.id.container_root_item_invoice_management);
            tvInvoiceNo = itemView.findViewById(R.id.tv_invoice_no_item_invoice_management);
            tvDate = itemView.findViewById(R.id.tv_date_item_invoice_management);
            tvBillCount = itemView.findViewById(R.id.tv_bill_count_item_invoice_management);
            tvAmount = itemView.findViewById(R.id.tv_amount_item_invoice_management);
            tvAction = itemView.findViewById(R.id.tv_action_item_invoice_management);
            tvDetail = itemView.findViewById(R.id.tv_detail_item_invoice_management);
        }
    }

    /**
     * Called with the position of the row whose action view was tapped; OnDetailClickListener
     * works the same way for the detail view.
     */
    public interface OnActionClickListener {
        void onActionClickListener(int position);
    }

    public interface OnDetailClickListener {
        void onDetailClickListener(int position);
    }
}
