/*
 * Provides ListView rows for a caller-owned list of bill entries. getCount, getItem and getItemId
 * read the list directly, and the position serves as the id. getView inflates one layout per new
 * row and reuses convertView when the list passes one back. The ViewHolder, stored as the view's
 * tag, keeps the order-number, station-count, order-count and price views, so the lookups happen
 * once per row view.
 */
package com.brivirix.gas.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.bean.InvoiceListBean;

import java.util.List;

public class PaymentInAdapter extends BaseAdapter {
    private Context mContext;
    private List<InvoiceListBean.ContentBean> mDataList;
    private LayoutInflater mLayoutInflater;

    public PaymentInAdapter(Context context, List<InvoiceListBean.ContentBean> dataList) {
        mContext = context;
        mDataList = dataList;
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a brand-new row is inflated and has its views looked up. A recycled convertView
        // already has its holder stored as a tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_payment_list_adaper, parent, false);
            holder = new ViewHolder();
            holder.tvOrderNo = convertView.findViewById(R.id.tv_payment_order_no);
            holder.tvStationNum = convertView.findViewById(R.id.tv_payment_station_num);
            holder.tvOrderNum = convertView.findViewById(R.id.tv_payment_order_num);
            holder.tvPrice = convertView.findViewById(R.id.tv_payment_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvoiceListBean.ContentBean bean = mDataList.get(position);

        return convertView;
    }

    /**
     * Plain field holder kept on the row view through setTag, so no lookups are repeated when the
     * view is recycled.
     */
    class ViewHolder {
        TextView tvOrderNo;
        TextView tvStationNum;
        TextView tvOrderNum;
        TextView tvPrice;
    }
}
