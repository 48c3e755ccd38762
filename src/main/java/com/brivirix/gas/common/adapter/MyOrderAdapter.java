/*
 * Feeds a caller-owned list of per-station order summaries to a ListView-style BaseAdapter. Each
 * row shows the station number, order total, avatar, station and company names, and total money.
 * getView reuses the convertView the list hands back. Its looked-up views are kept in a ViewHolder
 * stored as the view's tag, so each row view is inflated and searched only once. Avatars are
 * loaded through Glide from the image host.
 */
package com.brivirix.gas.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.bean.OrderSummaryBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<OrderSummaryBean.ContentBean> orderDataList;

    public MyOrderAdapter(Context context, List<OrderSummaryBean.ContentBean> orderDataList) {
        this.context = context;
        this.orderDataList = orderDataList;
        if (layoutInflater == null) layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a brand-new row. A recycled convertView
        // already carries its holder as a tag, which the else branch reads back.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_adapter, parent, false);
            holder = new ViewHolder();
            holder.tvStationNo = convertView.findViewById(R.id.tv_station_no_item_order);
            holder.tvOrderCount = convertView.findViewById(R.id.tv_order_count_item_order);
            holder.ivAvatar = convertView.findViewById(R.id.iv_avatar_item_order);
            holder.tvStationName = convertView.findViewById(R.id.tv_station_name_item_order);
            holder.tvCompany = convertView.findViewById(R.id.tv_company_name_item_order);
            holder.tvTotalMoney = convertView.findViewById(R.id.tv_total_money_item_order);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderSummaryBean.ContentBean bean = orderDataList.get(position);
        holder.tvStationNo.setText(bean.getStationNo());
        holder.tvOrderCount.setText(String.valueOf(bean.getOrderTotal()));
        // Backslashes in the stored image path become forward slashes before the path is appended
        // to the host base. The default avatar shows while the image loads and again if the load
        // fails.
        GlideApp.with(context)
                .load("https://images.example/" + bean.getStationHeadImg().replace('\\', '/'))
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(holder.ivAvatar);
        holder.tvStationName.setText(bean.getStationName());
        holder.tvCompany.setText(bean.getCompanyName());
        // Two decimals are used, so 88 shows as "88.00" with the device locale's separator.
        holder.tvTotalMoney.setText(String.format("%.2f", bean.getTotalMoney()));
        return convertView;
    }

    class ViewHolder {
        TextView tvStationNo;
        TextView tvOrderCount;
        CircleImageView ivAvatar;
        TextView tvStationName;
        TextView tvCompany;
        TextView tvTotalMoney;
    }
}
