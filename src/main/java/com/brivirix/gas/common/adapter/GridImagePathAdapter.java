/*
 * Shows picture paths in a RecyclerView grid with one trailing add tile. getItemCount and
 * getItemViewType together decide whether that tile exists. onBindViewHolder then turns each
 * recycled holder into either a Glide-loaded picture or the tile. The list given to setList and
 * the cap from setSelectMax both decide the item count, so the caller notifies the adapter after
 * changing either.
 */
package com.brivirix.gas.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of pictures given by server URL or local file path, followed by an add tile while fewer
 * pictures than the maximum are shown. Tapping the add tile calls the listener.
 */
public class GridImagePathAdapter extends RecyclerView.Adapter<GridImagePathAdapter.ViewHolder> {
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_ADD = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mList = new ArrayList<>();
    /**
     * Nine pictures at most until setSelectMax changes it.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;

    public GridImagePathAdapter(Context context, onAddPicClickListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mOnAddPicClickListener = listener;
    }

    /**
     * The list is kept, not copied: the caller notifies the adapter after changing it.
     */
    public void setList(List<String> list) {
        mList = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    @Override
    public int getItemCount() {
        // One slot is added for the add tile only below the cap. With 3 paths and a cap of 9 there
        // are 4 items and the tile sits at position 3; with 9 paths there are 9 items and no tile.
        return mList.size() < selectMax ? mList.size() + 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size is the slot just past the last picture, which exists
        // only when getItemCount added it.
        return position == mList.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types use one layout; binding picks which child is visible.
        return new ViewHolder(mInflater.inflate(R.layout.item_grid_image_path, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.ivPicture.setVisibility(View.GONE);
            holder.tvAdd.setVisibility(View.VISIBLE);
            // The listener is called without a check, so it must be non-null whenever the tile can
            // be shown.
            holder.itemView.setOnClickListener(view -> mOnAddPicClickListener.onAddPicClick());
        } else {
            holder.tvAdd.setVisibility(View.GONE);
            holder.ivPicture.setVisibility(View.VISIBLE);
            // This clears a click listener left over from when this recycled holder showed the add
            // tile.
            holder.itemView.setOnClickListener(null);
            // The same grey colour is shown while a picture loads and when its path or URL fails
            // to load.
            GlideApp.with(mContext)
                    .load(mList.get(position))
                    .placeholder(R.color.dividerGray)
                    .error(R.color.dividerGray)
                    .into(holder.ivPicture);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        TextView tvAdd;

        ViewHolder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.iv_picture_item_grid_image);
            tvAdd = itemView.findViewById(R.id.tv_add_item_grid_image);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }
}
