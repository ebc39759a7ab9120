/*
 * Shows a list of picture paths or URLs, loading each into its row through ImageLoader with
 * rounded corners. A click on a row passes the whole list plus the tapped position to the
 * registered listener, so the receiver can open the full set at that index.
 */
package com.pritarel.labelgo.ui.main.material.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.glide.ImageLoader;

import java.util.List;

public class MaterialPicsAdapter extends RecyclerView.Adapter<MaterialPicsAdapter.SucaiHeadTipsViewHolder> {

    private Activity activity;
    private View footerView;
    /**
     * Stored as given; getItemCount treats null as an empty list.
     */
    private List<String> pics;
    private OnItemClickListener listener;
    private String placeholder;

    public MaterialPicsAdapter(Activity activity, List<String> pics) {
        this.activity = activity;
        this.pics = pics;
    }

    @Override
    public MaterialPicsAdapter.SucaiHeadTipsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_pic, parent, false);
        return new SucaiHeadTipsViewHolder(itemView);
    }

    /**
     * The clicked view is not forwarded; the listener gets the full list and the index instead.
     */
    private void notifyItemClicked(int position, View view) {
        if (listener != null) {
            listener.onItemClick(pics, position);
        }
    }

    @Override
    public void onBindViewHolder(MaterialPicsAdapter.SucaiHeadTipsViewHolder holder, final int position) {
        String pic = pics.get(position);
        // An empty or null entry gets neither an image load nor a click listener from this call.
        if (TextUtils.isEmpty(pic)) {
            return;
        }
        ImageLoader.loadRounded(activity, pic, holder.showPic, 6);
        // The position is captured at bind time for the click callback.
        holder.rootView.setOnClickListener((view -> notifyItemClicked(position, view)));
    }

    @Override
    public int getItemCount() {
        if (null != pics) {
            // The count comes from the list's current size, so rows shown depend on its contents
            // when the layout asks.
            return pics.size();
        } else {
            return 0;
        }
    }

    /**
     * rootView is the whole item view and receives the click, while showPic receives the loaded
     * image.
     */
    class SucaiHeadTipsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_work_pic)
        ImageView showPic;
        @BindView(R.id.iv_work_pic_bq)
        TextView bqTv;
        View rootView;

        public SucaiHeadTipsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(List<String> pics, int position);
    }

}
