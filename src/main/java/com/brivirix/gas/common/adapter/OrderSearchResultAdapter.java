/*
 * Shows a caller-owned list of order search results as RecyclerView rows and reports row taps to
 * an optional listener by position. Each bind maps the order's state code to a status label and
 * color, loads the user avatar through Glide, and fills in the driver name, gas count, execute
 * price and amount. Every view is written on every bind, so a recycled holder keeps nothing from
 * its previous row. Empty text fields fall back to a placeholder string or to blank text.
 */
package com.brivirix.gas.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.bean.OrderSearchBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OrderSearchResultAdapter extends RecyclerView.Adapter<OrderSearchResultAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<OrderSearchBean.ContentBean.DataBean> mDataList;
    private OnItemClickListener mOnItemClickListener;


    public OrderSearchResultAdapter(Context context, List<OrderSearchBean.ContentBean.DataBean> dataList) {
        mContext = context;
        mDataList = dataList;
        // A new instance has no inflater, so this always creates one for onCreateViewHolder.
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_order_search_result_adapter, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The listener is set again on each bind with the current position, and a tap does nothing
        // while no listener is registered.
        holder.containerRoot.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        OrderSearchBean.ContentBean.DataBean bean = mDataList.get(position);
        holder.tvOrderNo.setText(bean.getOrderNumber());
        // State codes 0, 2, 3 and 4 each get their own label in the divider gray color. Any other
        // code, including 1 and codes not listed, falls to the default label in the primary color.
        switch (bean.getOrderState()) {
            case 0:
                holder.tvOrderStatus.setText("待支付");
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.dividerGray));
                break;
            case 2:
                holder.tvOrderStatus.setText("已撤销");
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.dividerGray));
                break;
            case 3:
                holder.tvOrderStatus.setText("已评价");
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.dividerGray));
                break;
            case 4:
                holder.tvOrderStatus.setText("有疑问");
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.dividerGray));
                break;
            default:
                holder.tvOrderStatus.setText("已支付");
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                break;
        }

        // The image is reset to the default avatar before the new load starts.
        holder.ivUserAvatar.setImageResource(R.drawable.avatar_default);
        // An empty or null head-image path requests only the host base. Otherwise backslashes
        // become forward slashes. The placeholder and error drawables are both the default avatar,
        // so a failed load still shows it.
        GlideApp.with(mContext)
                .load("https://images.example/" + (TextUtils.isEmpty(bean.getHeadImg()) ? "" : bean.getHeadImg().replace('\\', '/')))
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(holder.ivUserAvatar);
        // TextUtils.isEmpty treats null and "" alike, and both show the no-data placeholder
        // resource.
        if (!TextUtils.isEmpty(bean.getDriverName())) {
            holder.tvDriverName.setText(bean.getDriverName());
        } else {
            holder.tvDriverName.setText(R.string.no_data_placeholder);
        }
        // An empty gas count or execute price clears the view, so a recycled holder does not show
        // the previous row's text.
        if (!TextUtils.isEmpty(bean.getGasAmount())) {
            holder.tvGasCount.setText(bean.getGasAmount());
        } else {
            holder.tvGasCount.setText("");
        }
        if (!TextUtils.isEmpty(bean.getExecutePrice())) {
            holder.tvExecutePrice.setText(bean.getExecutePrice());
        } else {
            holder.tvExecutePrice.setText("");
        }
        Log.d("test", String.valueOf(bean.getGasAmount()));
        Log.d("test", String.valueOf(bean.getExecutePrice()));
        // The amount gets two decimals, so 7 shows as "7.00" with the device locale's separator.
        holder.tvAmount.setText(String.format("%.2f", bean.getOrderPayStationGasMoney()));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * The lambdas read this field at tap time, so it can be set before or after rows are bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerRoot;
        TextView tvOrderNo;
        TextView tvOrderStatus;
        CircleImageView ivUserAvatar;
        TextView tvDriverName;
        TextView tvGasCount;
        TextView tvExecutePrice;
        TextView tvAmount;

        ViewHolder(View itemView) {
            super(itemView);
            containerRoot = itemView.findViewById(R.id.container_root_item_order_search_result);
            tvOrderNo = itemView.findViewById(R.id.tv_order_no_item_order_search_result);
            tvOrderStatus = itemView.findViewById(R.id.tv_order_status_item_order_search_result);
            ivUserAvatar = itemView.findViewById(R.id.iv_user_avatar_item_order_search_result);
            tvDriverName = itemView.findViewById(R.id.tv_user_name_item_order_search_result);
            tvGasCount = itemView.findViewById(R.id.tv_gas_count_item_order_search_result);
            tvExecutePrice = itemView.findViewById(R.id.tv_execute_price_item_order_search_result);
            tvAmount = itemView.findViewById(R.id.tv_amount_item_order_search_result);
        }
    }

    /**
     * Receives the position of the tapped row, for the caller to look up in its own list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
