/*
 * Shows saved label drafts in a list and reports row taps to a caller-supplied listener. The base
 * adapter inflates item_label_draft for each row and asks createViewHolder for a ViewHolder.
 * bindData fills that holder from a LabelDraftInfoTable: preview image, name, device, size, paper
 * type and saved time. removeItem deletes a draft by index and refreshes the rows after it.
 */
package com.pritarel.labelgo.ui.printer.label.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelDraftInfoTable;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.BitmapUtils;

public class LabelDraftAdapter extends BaseRecyclerAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, LabelDraftInfoTable draft);
    }

    /**
     * Holders copy this value when they are created, so set it before rows are built. Rows that
     * already exist keep whatever listener they were given.
     */
    private OnItemClickListener itemClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.item_label_draft;
    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view, itemClickListener);
    }

    class ViewHolder extends BaseViewHolder<LabelDraftInfoTable> {
        @BindView(R.id.iv_label_draft_img)
        ImageView ivLabelDraftImg;

        @BindView(R.id.tv_label_draft_name)
        TextView tvLabelDraftName;

        @BindView(R.id.tv_label_draft_type)
        TextView tvLabelDraftType;

        @BindView(R.id.tv_label_draft_size)
        TextView tvLabelDraftSize;

        @BindView(R.id.tv_label_draft_papertype)
        TextView tvLabelDraftPapertype;

        @BindView(R.id.tv_label_draft_time)
        TextView tvLabelDraftTime;

        /**
         * The listener may be null; onClick checks for that before forwarding.
         */
        OnItemClickListener itemClickListener;
        View itemView;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            itemClickListener = listener;
            this.itemView = itemView;
        }

        private void onClick(int position, LabelDraftInfoTable labelDraft, View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, position, labelDraft);
            }
        }

        @Override
        protected void bindData(int position, LabelDraftInfoTable labelDraft) {
            Context context = itemView.getContext();

            ivLabelDraftImg.setImageBitmap(BitmapUtils.decodeBitmap(labelDraft.getImg()));
            tvLabelDraftName.setText(labelDraft.getName());
            tvLabelDraftType.setText(labelDraft.getDevice());
            // The width and height are formatted with %s, so a 50 by 30 draft shows as "50*30mm".
            tvLabelDraftSize.setText(String.format("%s*%smm", labelDraft.getWidth(), labelDraft.getHeight()));
            // A paperType of 0 picks the continuous-paper string. Every other value picks the
            // gap-paper string.
            tvLabelDraftPapertype.setText(context.getString(labelDraft.getPaperType() == 0 ? R.string.label_create_paper_type_continuous : R.string.label_create_paper_type_gap));
            tvLabelDraftTime.setText(AppUtils.formatMillis(labelDraft.getTime(), "yyyy-MM-dd HH:mm:ss"));

            // The listener is replaced on every bind, so the captured position and draft always
            // match the row's current data.
            itemView.setOnClickListener(view -> onClick(position, labelDraft, view));
        }
    }

    public void removeItem(int position) {
        // An index outside the list is silently ignored rather than throwing.
        if (position >= 0 && position < getItems().size()) {
            getItems().remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one are rebound so their click lambdas capture their new
            // positions. For example, with 5 drafts and position 1 removed, 4 remain, and rows 1
            // through 3 are refreshed (start 1, count 3).
            notifyItemRangeChanged(position, getItems().size() - position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
