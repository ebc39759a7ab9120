/*
 * Shows an array of text tips as single-select items: the selected one has the blue background
 * with white text, every other one gray with black text. The adapter keeps the selected position
 * and that item's root view. Binding restores colors by position, and a click goes through
 * selectItem, which repaints the old view, highlights the tapped one and tells the listener.
 */
package com.pritarel.labelgo.ui.main.material.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;

public class MaterialPicTypesAdapter extends RecyclerView.Adapter<MaterialPicTypesAdapter.SucaiHeadTipsViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0 and no rows are bound.
     */
    private String[] tips;
    /**
     * Root view of the highlighted row; null until a bind or click sets it, and used to repaint
     * that row when another one is picked.
     */
    private View selectedView;
    /**
     * Starts at 0, so the first row comes up highlighted when it is first bound.
     */
    private int selectedPosition = 0;
    private OnItemClickListener listener;

    public MaterialPicTypesAdapter(String[] tips) {
        this.tips = tips;
    }

    @Override
    public MaterialPicTypesAdapter.SucaiHeadTipsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sucai_head_tips_item, parent, false);
        return new SucaiHeadTipsViewHolder(itemView);
    }

    private void selectItem(int position, SucaiHeadTipsViewHolder holder, View view) {
        // A second tap on the already selected row returns here, so the listener is not called
        // again; e.g. with position 2 selected, tapping row 2 does nothing.
        if (selectedView != null && selectedView.equals(view)) {
            if (position == selectedPosition) {
                return;
            }
        }
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.bg_sucai_tips_gray_bg);
            // Only the view is stored, not its holder, so the text view is found again by id to
            // reset its color.
            TextView tips = selectedView.findViewById(R.id.sucai_title_tips_bt);
            tips.setTextColor(Color.BLACK);
        }
        view.setBackgroundResource(R.drawable.bg_sucai_tips_blue_bg);
        holder.tipsBt.setTextColor(Color.WHITE);
        if (listener != null) {
            listener.onItemClick(view, position);
        }
        selectedPosition = position;
        selectedView = view;
    }


    @Override
    public void onBindViewHolder(MaterialPicTypesAdapter.SucaiHeadTipsViewHolder holder, final int position) {
        if (tips != null) {
            holder.tipsBt.setText(tips[position]);
        }
        // Holders are recycled, so each bind first resets to the unselected look before the
        // position test can reapply the highlight.
        holder.rootView.setBackgroundResource(R.drawable.bg_sucai_tips_gray_bg);
        holder.tipsBt.setTextColor(Color.BLACK);
        if (position == selectedPosition) {
            holder.rootView.setBackgroundResource(R.drawable.bg_sucai_tips_blue_bg);
            holder.tipsBt.setTextColor(Color.WHITE);
            selectedView = holder.rootView;
            selectedPosition = position;
        }

        // The position is captured at bind time and passed to selectItem along with this holder.
        holder.rootView.setOnClickListener((view) -> {
            selectItem(position, holder, view);
        });
    }

    @Override
    public int getItemCount() {
        if (tips != null) {
            return tips.length;
        } else {
            return 0;
        }
    }

    /**
     * rootView is the whole item view; it takes the background and the click, while tipsBt carries
     * the text.
     */
    class SucaiHeadTipsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sucai_title_tips_bt)
        TextView tipsBt;
        View rootView;

        public SucaiHeadTipsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
