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
 * RecyclerView adapter for invoice-management rows. It keeps the caller's list itself rather than
 * a copy, so changes to that list show only after the caller notifies the adapter.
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
        // The field is still null while the constructor runs, so the inflater is always created
        // from the given context.
        if (mInflater == null)
            mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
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
        // Two decimals in the default locale, e.g. 12.5 becomes "12.50". Some locales use a comma
        // as the decimal separator.
        holder.tvAmount.setText(String.format("%.2f", bean.getBillMoney()));

        // Listeners are reassigned on every bind because holders are recycled. Each one reports
        // the position captured at bind time, and does nothing while no listener is set.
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

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        mOnActionClickListener = onActionClickListener;
    }

    public void setOnDetailClickListener(OnDetailClickListener onDetailClickListener) {
        mOnDetailClickListener = onDetailClickListener;
    }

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
     * Gets the adapter position of the row whose action view was tapped.
     */
    public interface OnActionClickListener {
        void onActionClickListener(int position);
    }

    /**
     * Gets the adapter position of the row whose detail view was tapped.
     */
    public interface OnDetailClickListener {
        void onDetailClickListener(int position);
    }
}
