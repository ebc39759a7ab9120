/*
 * Shows subject names in a row strip and marks one row as selected with a visible marker and the
 * selected text color, leaving the rest black. Selection is kept both as selectedPosition, which
 * binding uses, and as selectedView, which clicks change directly without asking the list to
 * rebind. Binding picks defaultPosition while selectedPosition is -1, and clicks and
 * setDefaultPosition then change both fields together.
 */
package com.pritarel.labelgo.ui.main.device.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.SubjectTable;
import com.pritarel.labelgo.widget.customviews.ItemActionListener;

import java.util.List;

/**
 * Subject title strip that tracks the highlighted row by its View and its position.
 */
public class SubjectTitleAdapter extends RecyclerView.Adapter<PtOneSubTitleVh> {

    private Activity activity;
    private List<SubjectTable> subjects;
    private ItemActionListener listener;

    /**
     * 当前默认选中title的颜色
     */
    private int selectedColor = 0xFF14C8C8;

    /**
     * 默认显示哪一个
     */
    private int defaultPosition = 0;

    View selectedView;

    /**
     * -1 means no row has been chosen yet, so the next bind of defaultPosition claims the
     * selection.
     */
    private int selectedPosition = -1;

    public SubjectTitleAdapter(Activity context, List<SubjectTable> subjects) {
        this.activity = context;
        this.subjects = subjects;
    }

    @NonNull
    @Override
    public PtOneSubTitleVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View bgView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pt_funcs_one_subs_item, parent, false);
        return new PtOneSubTitleVh(bgView);
    }

    @Override
    public void onBindViewHolder(@NonNull PtOneSubTitleVh holder, int position) {
        holder.tipsBt.setText(subjects.get(position).getErrorSubjectName());
        // The default row is taken as selected only while nothing is selected;
        // if it is never bound, selectedView stays null.
        if (selectedPosition < 0 && position == defaultPosition) {
            selectedPosition = position;
        }
        if (position == selectedPosition) {
            holder.tipsBtIndex.setVisibility(View.VISIBLE);
            holder.tipsBt.setTextColor(selectedColor);
            selectedView = holder.rootView;
        } else {
            // Rows bound to other positions are reset, so a recycled view carries no marker.
            holder.tipsBtIndex.setVisibility(View.GONE);
            holder.tipsBt.setTextColor(Color.BLACK);
            if (holder.rootView == selectedView) {
                selectedView = null;
            }
        }
        holder.rootView.setOnClickListener(v -> {
            selectItem(position, v);
        });
    }

    private void selectItem(int position, View v) {
        /**
         * 选中同一个，不做处理
         */
        if (selectedView != null && selectedView.equals(v)) {
            return;
        }

        View index = v.findViewById(R.id.pt_funcs_ont_title_tips_index);
        index.setVisibility(View.VISIBLE);

        TextView tipsTv = v.findViewById(R.id.pt_funcs_ont_title_tips_bt);
        tipsTv.setTextColor(selectedColor);
        if (selectedView != null) {
            selectedView.findViewById(R.id.pt_funcs_ont_title_tips_index).setVisibility(View.GONE);
            TextView preTitleTv = selectedView.findViewById(R.id.pt_funcs_ont_title_tips_bt);
            preTitleTv.setTextColor(Color.BLACK);
        }
        // The listener runs before selectedView and selectedPosition change, so during the
        // callback they still describe the previous row.
        if (listener != null) {
            listener.onItemSelected(v, position);
        }
        // Example: after row 2 is selected, tapping row 4 shows row 4's marker, hides row 2's, and
        // stores row 4.
        selectedView = v;
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public void setListener(ItemActionListener li) {
        this.listener = li;
    }

    /**
     * Clears the current highlight and lets the next bind of the new position take the selection.
     * Nothing here asks the list to rebind, so the new row is highlighted only when it is bound
     * again.
     */
    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition=defaultPosition;
        selectedPosition = -1;
        if (null!=selectedView){
            selectedView.findViewById(R.id.pt_funcs_ont_title_tips_index).setVisibility(View.GONE);
            TextView preTitleTv = selectedView.findViewById(R.id.pt_funcs_ont_title_tips_bt);
            preTitleTv.setTextColor(Color.BLACK);
            selectedView=null;
        }
    }
}
