/*
 * Shows a grid of pictures that Glide loads by path string, with no memory or disk caching and a
 * half-size thumbnail first. A tap on a cell passes the cell view and its position to the
 * ItemActionListener, if one is set. The adapter keeps its own path list, which setPaths refills.
 */
package com.pritarel.labelgo.ui.scanpic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.customviews.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<PicViewHolder> {

    /**
     * Owned by the adapter: setPaths copies into this list rather than keeping the caller's list.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private Activity activity;
    private ItemActionListener onItemClickListener;

    private void onItemClick(int position, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemSelected(v, position);
        }
    }

    public PicAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, final int position) {

        Glide.with(activity).load(paths.get(position))
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .thumbnail(0.5f)
                .into(holder.picture);

        // Position is captured at bind time, so the listener receives the index this holder was
        // last bound with.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(position, v);
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 将布局文件转换为View对象
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_picture, viewGroup, false);
        // 返回ViewHolder对象
        return new PicViewHolder(v);
    }

    /**
     * Replaces the contents: if 3 paths are held and a list of 5 is passed, the adapter then holds
     * those 5. No notify method is called here, so a RecyclerView already showing this adapter
     * redraws only after it is notified.
     */
    public void setPaths(List<String> list) {
        if (paths.size() > 0) {
            paths.clear();
        }
        paths.addAll(list);
    }

    public void setOnItemClickListener(ItemActionListener listener) {
        this.onItemClickListener = listener;
    }

}
