/*
 * Shows a RecyclerView list of selectable station services, each row with a checkbox, image and
 * name. Toggling a checkbox writes the new state into the matching bean of the shared list. It
 * then hands the whole list to GasStationServiceActivity through syncData, so the context passed
 * in must be that activity for the cast to succeed. Taps on the image or title go to an optional
 * OnChangeStateListener instead, which is wired only on binds made after it was set.
 */
package com.brivirix.gas.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.bean.StationServiceItemBean;
import com.brivirix.gas.view.station.GasStationServiceActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StationServiceAdapter extends RecyclerView.Adapter<StationServiceAdapter.ViewHolder> {
    private Context mContext;
    private List<StationServiceItemBean> mServiceList;
    private LayoutInflater mInflater;
    private OnChangeStateListener mOnChangeStateListener;

    public StationServiceAdapter(Context context, List<StationServiceItemBean> list) {
        this.mContext = context;
        this.mServiceList = list;
        // This is always null in a fresh instance, so the inflater is made once here.
        if (mInflater == null) {
            this.mInflater = LayoutInflater.from(this.mContext);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_station_service_adapter, parent, false);
        return new ViewHolder(view);
    }

    // 自定义的ViewHolder，持有每个Item的所有界面元素
    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        CircleImageView ivAvatar;
        TextView tvTitle;

        ViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.check_box_item_station_service);
            ivAvatar = view.findViewById(R.id.iv_avatar_item_station_service);
            tvTitle = view.findViewById(R.id.tv_title_item_station_service);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StationServiceItemBean bean = mServiceList.get(position);
        // Detach the listener of a recycled holder so it does not fire for its old position
        holder.checkBox.setOnCheckedChangeListener(null);
        // The checked state comes from the bean's flag. It is set while no listener is attached,
        // so restoring a row's state does not call syncData.
        holder.checkBox.setChecked(bean.isSelected());
        holder.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Updates the bean at this position in the shared list, then passes that same list
            // object on, so the activity sees every selection, not just this change.
            mServiceList.get(position).setSelected(isChecked);
            ((GasStationServiceActivity)mContext).syncData(mServiceList);
        });
        holder.tvTitle.setText(mServiceList.get(position).getName());

        // getImgUrl must return non-null here, since replace is called on it with no empty check.
        // Backslashes become forward slashes before the path is joined, and the default avatar
        // covers loading and failure.
        GlideApp.with(mContext)
                .load("https://img.portal.example/" + bean.getImgUrl().replace('\\', '/'))
                .placeholder(R.drawable.avatar_default)  //占位图
                .error(R.drawable.avatar_default)  // 错误图
                .into(holder.ivAvatar);

        // The listener is attached only if it was set before this bind; rows bound earlier get no
        // image or title click handler until they are rebound.
        if (mOnChangeStateListener != null) {
            holder.ivAvatar.setOnClickListener(view -> mOnChangeStateListener.onChangeState(position));
            holder.tvTitle.setOnClickListener(view -> mOnChangeStateListener.onChangeState(position));
        }
    }

    @Override
    public int getItemCount() {
        return mServiceList.size();
    }

    /**
     * Callback for taps on a row's image or title, with the position captured at bind time.
     */
    public interface OnChangeStateListener {
        void onChangeState(int position);
    }

    public void setOnChangeStateListener(OnChangeStateListener onChangeStateListener) {
        this.mOnChangeStateListener = onChangeStateListener;
    }

}
