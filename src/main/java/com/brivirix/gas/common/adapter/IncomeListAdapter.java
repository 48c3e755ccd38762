/*
 * Lists received payments in a ListView, one row per entry of the caller's list. getView inflates
 * a row the first time and keeps its three text views in a ViewHolder set as the row's tag. On
 * reuse it takes them back from the tag, then fills them from the entry at that position.
 */
package com.brivirix.gas.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.bean.IncomeBean;

import java.util.List;

/**
 * ListView adapter for payments received: number, time and amount of each. It keeps the caller's
 * list, so the caller changes that list and then calls notifyDataSetChanged.
 */
public class IncomeListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<IncomeBean.ContentBean> incomeDataList;

    public IncomeListAdapter(Context context, List<IncomeBean.ContentBean> incomeDataList) {
        this.incomeDataList = incomeDataList;
        if (layoutInflater == null) layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // This is the shared list's current size, so rows added by the caller appear once
        // notifyDataSetChanged is called.
        return incomeDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return incomeDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_income_adapter, parent, false);
            holder = new ViewHolder();
            holder.tvPaymentNo = convertView.findViewById(R.id.tv_payment_no_item_income);
            holder.tvPaymentDate = convertView.findViewById(R.id.tv_payment_date_item_income);
            holder.tvPaymentMoney = convertView.findViewById(R.id.tv_payment_money_item_income);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so no view lookups happen here.
            holder = (ViewHolder) convertView.getTag();
        }
        IncomeBean.ContentBean bean = incomeDataList.get(position);
        // The payment number and date are shown as the server sent them, without reformatting.
        holder.tvPaymentNo.setText(bean.getPaymentNum());
        holder.tvPaymentDate.setText(bean.getPaymentDate());
        // The amount is rounded to two decimals after the ￥ sign, e.g. 12.5 shows as "￥12.50" and
        // 3 as "￥3.00".
        holder.tvPaymentMoney.setText("￥" + String.format("%.2f", bean.getPaymentMoney()));
        return convertView;
    }

    class ViewHolder {
        TextView tvPaymentNo;
        TextView tvPaymentDate;
        TextView tvPaymentMoney;
    }
}
