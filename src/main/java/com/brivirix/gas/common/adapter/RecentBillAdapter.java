/*
 * Feeds a ListView-style widget with one row per recent bill from the list passed to the
 * constructor. getView inflates a row layout only when no recycled view is offered. It caches that
 * row's child views in a ViewHolder stored as the view's tag, and reuses that holder for recycled
 * rows. Each bind loads the station image through Glide, maps the bill state to a status label and
 * color, and fills in the serial number, bill date, station name, amount and order count. The list
 * is held by reference, so the rows follow whatever the caller's list contains when the widget
 * asks.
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
import com.brivirix.gas.bean.RecentBillBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecentBillAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<RecentBillBean.ContentBean> mDataList;

    public RecentBillAdapter(Context context, List<RecentBillBean.ContentBean> list) {
        this.mContext = context;
        this.mDataList = list;
        // The field is always null in a fresh constructor, so this check always passes and the
        // inflater is built once from the given context.
        if (this.mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        // Size is read on every call, so rows added to or removed from the caller's list appear
        // once the widget is told to refresh.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the bill when the
        // list changes.
        return position;
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their children looked up once; the holder saved as the tag
        // lets recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_recent_bill_adapter, parent, false);
            holder = new ViewHolder();
            holder.ivAvatar = convertView.findViewById(R.id.iv_avatar_item_recent_bill);
            holder.tvBillNo = convertView.findViewById(R.id.tv_bill_no_item_bill);
            holder.tvStatus = convertView.findViewById(R.id.tv_status_item_bill);
            holder.tvDate = convertView.findViewById(R.id.tv_date_item_bill);
            holder.tvStation = convertView.findViewById(R.id.tv_station_item_bill);
            holder.tvAmount = convertView.findViewById(R.id.tv_amount_item_bill);
            holder.tvOrderCount = convertView.findViewById(R.id.tv_order_count_item_bill);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecentBillBean.ContentBean bean = mDataList.get(position);
        // A null or empty image path loads just the base URL. Backslashes in the path become
        // forward slashes, so "a\b.png" loads base + "a/b.png". The default avatar shows while
        // loading and on failure.
        GlideApp.with(mContext)
                .load("https://img.portal.example/" + (TextUtils.isEmpty(bean.getStationHeadImage()) ? "" : bean.getStationHeadImage().replace('\\', '/')))
                .placeholder(R.drawable.avatar_default)  //占位图
                .error(R.drawable.avatar_default)        // 错误图
                .into(holder.ivAvatar);
        holder.tvBillNo.setText(bean.getBillSerialNo());
        // States 0, 1 and 3 set a label and color; any other state clears the label, so a recycled
        // row shows no earlier bill's status.
        switch (bean.getBillState()) {
            case 0:
                holder.tvStatus.setText(R.string.bill_has_not_been_reviewed);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.textGray));
                break;
            case 1:
                holder.tvStatus.setText(R.string.bill_has_question);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
                break;
            case 3:
                holder.tvStatus.setText(R.string.bill_has_been_reviewed);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                break;
            default:
                holder.tvStatus.setText("");
                break;
        }
        holder.tvDate.setText("账单日：" + bean.getCreateBillTime());
        holder.tvStation.setText(bean.getStationName());
        // Formatting uses the default locale with two decimals, so 12.5 shows as "12.50" after the
        // currency sign.
        holder.tvAmount.setText("￥" + String.format("%.2f", bean.getSumMoneyOfBill()));
        holder.tvOrderCount.setText(String.valueOf(bean.getOrderOfBillCount()));

        return convertView;
    }

    /**
     * Caches one row's child views; one instance exists per inflated row, attached through setTag.
     */
    class ViewHolder {
        CircleImageView ivAvatar;
        TextView tvBillNo;
        TextView tvStatus;
        TextView tvDate;
        TextView tvStation;
        TextView tvAmount;
        TextView tvOrderCount;
    }
}
