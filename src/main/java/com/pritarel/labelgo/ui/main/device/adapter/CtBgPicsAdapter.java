/*
 * Shows a list of background pictures as rounded thumbnails and reports a tap on a row with the
 * whole path list and the row index. Row 0 always shows a fixed "none" drawable and never reads
 * its list entry, so the list is expected to hold a placeholder at index 0, which still counts
 * toward getItemCount. The listener can be set or replaced at any time, because each click looks
 * it up only when it happens.
 */
package com.pritarel.labelgo.ui.main.device.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.glide.ImageLoader;

import java.util.List;

/**
 * 背景图列表
 */
public class CtBgPicsAdapter extends RecyclerView.Adapter<CtBgPicsAdapter.CtBgViewHolder> {

    private Activity activity;
    /**
     * Stored as passed, not copied, and handed whole to the click listener.
     */
    private List<String> picPaths;
    private OnItemClickListener clickListener;

    public CtBgPicsAdapter(Activity context, List<String> picPaths) {
        this.activity = context;
        this.picPaths = picPaths;
    }

    @NonNull
    @Override
    public CtBgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View bgView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ctbg_pic, parent, false);
        return new CtBgViewHolder(bgView);
    }

    @Override
    public void onBindViewHolder(@NonNull CtBgViewHolder holder, int position) {
        // Index 0 is the "none" choice, so its path is ignored.
        if (position == 0) {
            ImageLoader.loadRoundedResource(activity, R.mipmap.ctbg_none, holder.showPic, 6);
        } else {
            String path = picPaths.get(position);
            // An empty path returns before any image is loaded or any click handler is set on this
            // row.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            ImageLoader.loadRounded(activity, path, holder.showPic, 6);
        }

        // The lambda captures the position as bound: with paths [x, "a.png"], tapping row 1 sends
        // (list, 1).
        holder.rootView.setOnClickListener(v -> {
            onItemClick(position, v);
        });
    }

    @Override
    public int getItemCount() {
        return picPaths.size();
    }

    private void onItemClick(int position, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(picPaths, position);
        }
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {

        /**
         * 下标0是额外添加的一个“无”
         *
         * @param index 被点击的下标
         */
        void onItemClick(List<String> titles, int index);

    }


    class CtBgViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        @BindView(R.id.iv_ctbg_work_pic)
        ImageView showPic;

        @BindView(R.id.iv_ctbg_work_pic_bq)
        TextView bqTv;

        public CtBgViewHolder(@NonNull View containerView) {
            super(containerView);
            ButterKnife.bind(this, containerView);
            rootView = containerView;
        }
    }
}
