/*
 * Binds a RecyclerView list of one station's orders, turning each data bean into a row with order
 * number, status text and color, user avatar, driver name, gas amount, execute price, order money
 * and a count. onCreateViewHolder inflates a row, and its ViewHolder looks up every child view
 * once; onBindViewHolder fills them each time a row is shown. A click on the row container is
 * forwarded to the optional OnItemClickListener with the bound position. The listener is read at
 * click time, so it can be set before or after binding.
 */
package com.brivirix.gas.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.bean.SingleStationOrderSummaryBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StationOrderAdapter extends RecyclerView.Adapter<StationOrderAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<SingleStationOrderSummaryBean.ContentBean.DataBean> mDataList;
    private StationOrderAdapter.OnItemClickListener mOnItemClickListener;

    public StationOrderAdapter(Context context, List<SingleStationOrderSummaryBean.ContentBean.DataBean> list) {
        this.mContext = context;
        this.mDataList = list;
        // mLayoutInflater is null at this point in every new instance, so the inflater is always
        // created here.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
    }

    // 自定义的ViewHolder，持有每个Item的所有界面元素
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerRoot;
        TextView tvOrderNo;
        TextView tvOrderStatus;
        CircleImageView ivUserAvatar;
        TextView tvDriverName;
        TextView tvGasCount;
        TextView tvExecutePrice;
        TextView tvAmount;
        TextView tvGunCount;

        ViewHolder(View view) {
            super(view);
            containerRoot = view.findViewById(R.id.container_root_item_station_order);
            tvOrderNo = view.findViewById(R.id.tv_order_no_item_station_order);
            tvOrderStatus = view.findViewById(R.id.tv_order_status_item_station_order);
            ivUserAvatar = view.findViewById(R.id.iv_user_avatar_item_station_order);
            tvDriverName = view.findViewById(R.id.tv_user_name_item_station_order);
            tvGasCount = view.findViewById(R.id.tv_gas_count_item_station_order);
            tvExecutePrice = view.findViewById(R.id.tv_execute_price_item_station_order);
            tvAmount = view.findViewById(R.id.tv_amount_item_station_order);
            tvGunCount = view.findViewById(R.id.tv_gun_count_item_station_order);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_station_order_adapter, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The lambda reads mOnItemClickListener when clicked, not when bound, so a listener set
        // later still gets clicks on rows already shown; with none set, clicks do nothing.
        holder.containerRoot.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        SingleStationOrderSummaryBean.ContentBean.DataBean bean = mDataList.get(position);
        holder.tvOrderNo.setText(bean.getOrderNumber());
        // States 0, 2, 3 and 4 each get their own label in the divider gray color. Every other
        // value, including 1 and unknown codes, shows the paid label in the primary color. Each
        // branch sets both text and color, so a recycled row never keeps an earlier color.
        switch (bean.getOrderState()) {
            case 0:
                holder.tvOrderStatus.setText("待支付");
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.dividerGray));
                break;
            case 2:
                holder.tvOrderStatus.setText("已撤销");
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.dividerGray));
                break;
            case 4:
                holder.tvOrderStatus.setText("有疑问");
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.dividerGray));
                break;
            case 3:
                holder.tvOrderStatus.setText("已评价");
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.dividerGray));
                break;
            default:
                holder.tvOrderStatus.setText("已支付");
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
        // A null or empty head image path loads the bare base URL. The same default avatar shows
        // while loading and on error.
        GlideApp.with(mContext)
                .load("https://img.portal.example/" + (TextUtils.isEmpty(bean.getHeadImg())?"":bean.getHeadImg().replace('\\', '/')))
                .placeholder(R.drawable.avatar_default)  //占位图
                .error(R.drawable.avatar_default)        // 错误图
                .into(holder.ivUserAvatar);

        // A missing driver name shows the shared no-data placeholder string instead of leaving the
        // view blank.
        if (!TextUtils.isEmpty(bean.getDriverName())){
            holder.tvDriverName.setText(bean.getDriverName());
        }else {
            holder.tvDriverName.setText(R.string.no_data_placeholder);
        }

        // The else branch clears the text so a recycled row does not show another order's gas
        // amount.
        if (!TextUtils.isEmpty(bean.getGasAmount())){
            holder.tvGasCount.setText(bean.getGasAmount());
        }else {
            holder.tvGasCount.setText("");
        }

        // The price is printed as-is by String.valueOf, without the rounding applied to the order
        // money below, where 123.456 shows as "123.46".
        holder.tvExecutePrice.setText(String.valueOf(bean.getExecutePrice()));
        holder.tvAmount.setText(String.format("%.2f", bean.getOrderMoney()));
        holder.tvGunCount.setText(String.valueOf(bean.getOrderMoneyCount()));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Callback for taps on a row's container; it receives the position captured when the row was
     * bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Passing null stops forwarding clicks; the change applies on the next click because binding
     * does not copy the listener.
     */
    public void setOnItemClickListener(StationOrderAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
