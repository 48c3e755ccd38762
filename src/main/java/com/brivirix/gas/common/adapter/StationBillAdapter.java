/*
 * Binds each station bill search result to a recycled list row, caching the row's children in a
 * ViewHolder kept as the view's tag. Each row shows the serial number, bill date, station name,
 * two-decimal amount and order count, plus the station image loaded through Glide. Unlike the
 * recent-bill rows, no status field is set. The list given to the constructor is read on every
 * count and bind.
 */
package com.brivirix.gas.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.bean.StationBillSearchBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StationBillAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<StationBillSearchBean.ContentBean> mDataList;

    public StationBillAdapter(Context context, List<StationBillSearchBean.ContentBean> list) {
        this.mContext = context;
        this.mDataList = list;
        // This is always true in a fresh constructor, so the inflater is created once from the
        // given context.
        if (this.mLayoutInflater == null) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }
    }
    
    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so it is not tied to a particular bill.
        return position;
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row. It is inflated with the parent for layout params but
        // not attached, then its children are cached.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_station_bill_adapter, parent, false);
            holder = new ViewHolder();
            holder.tvNumber = convertView.findViewById(R.id.tv_bill_no_item_station_bill);
            holder.tvDate = convertView.findViewById(R.id.tv_date_item_station_bill);
            holder.ivAvatar = convertView.findViewById(R.id.iv_avatar_item_station_bill);
            holder.tvStation = convertView.findViewById(R.id.tv_station_item_station_bill);
            holder.tvAmount = convertView.findViewById(R.id.tv_amount_item_station_bill);
            holder.tvOrderCount = convertView.findViewById(R.id.tv_order_count_item_station_bill);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StationBillSearchBean.ContentBean bean = mDataList.get(position);
        // A null or empty image path loads the bare base URL, and the error drawable covers a
        // failed load. Backslashes become forward slashes before the path is joined.
        GlideApp.with(mContext)
                .load("https://img.portal.example/" + (TextUtils.isEmpty(bean.getStationHeadImage())?"":bean.getStationHeadImage().replace('\\', '/')))
                .placeholder(R.drawable.avatar_default)  //占位图
                .error(R.drawable.avatar_default)        // 错误图
                .into(holder.ivAvatar);
        holder.tvNumber.setText(bean.getBillSerialNo());
        holder.tvDate.setText("账单日：" + bean.getCreateBillTime());
        holder.tvStation.setText(bean.getStationName());
        // "%.2f" uses the default locale, so the decimal separator follows device settings; 3.456
        // shows as "3.46" where the separator is a period.
        holder.tvAmount.setText("￥" + String.format("%.2f", bean.getSumMoneyOfBill()));
        holder.tvOrderCount.setText(String.valueOf(bean.getOrderOfBillCount()));

        return convertView;
    }

    class ViewHolder {
        TextView tvNumber;
        TextView tvDate;
        CircleImageView ivAvatar;
        TextView tvStation;
        TextView tvAmount;
        TextView tvOrderCount;
    }
}
