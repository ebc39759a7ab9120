/*
 * Lists subject cells in a RecyclerView, followed by one trailing cell for adding a subject. In
 * delete mode each subject cell shows delete and edit buttons. Delete works only when the
 * subject's count is zero, and then removes the subject from the database, announces it on the
 * EventBus and drops it from the list. Otherwise a message dialog is shown. Edit taps and row taps
 * pass their positions to an optional OnSubjectActionListener.
 */
package com.pritarel.labelgo.ui.printer.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.SubjectTable;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.dao.DbUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubjectPictureAdapter extends RecyclerView.Adapter<SubViewHolder> {

    private List<SubjectTable> subjects;
    private boolean deleteMode = false;
    private OnSubjectActionListener listener;

    public SubjectPictureAdapter(List<SubjectTable> subjects) {
        this.subjects = subjects;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        // Existing cells are not redrawn here, so the caller refreshes the adapter for the buttons
        // to appear or hide.
        this.deleteMode = deleteMode;
    }

    public void setOnSubjectActionListener(OnSubjectActionListener listener) {
        this.listener = listener;
    }

    // one extra item at the end for adding a subject
    @Override
    public int getItemCount() {
        return null == subjects ? 1 : subjects.size() + 1;
    }

    @Override
    public void onBindViewHolder(SubViewHolder holder, int position) {
        // A null subjects list leaves only the add cell, matching the count.
        if (null == subjects || position == subjects.size()) {
            // The add cell shows only the add icon. Its hidden buttons cannot be tapped, which
            // keeps delete and edit off this cell.
            holder.subImg.setImageResource(R.mipmap.icon_note_add);
            holder.subTv.setVisibility(View.GONE);
            holder.subNumsTv.setVisibility(View.GONE);
            holder.deleteImg.setVisibility(View.GONE);
            holder.editImg.setVisibility(View.GONE);
        } else {
            if (deleteMode) {
                holder.deleteImg.setVisibility(View.VISIBLE);
                holder.editImg.setVisibility(View.VISIBLE);
            } else {
                holder.deleteImg.setVisibility(View.GONE);
                holder.editImg.setVisibility(View.GONE);
            }
            holder.subTv.setVisibility(View.VISIBLE);
            holder.subNumsTv.setVisibility(View.VISIBLE);
            SubjectTable table = subjects.get(position);
            byte[] subjectBytes = table.getErrorSubjectPicData();
            if (subjectBytes != null) {
                // Decoded on every bind, because this adapter keeps no cache.
                Bitmap bitmap = BitmapFactory.decodeByteArray(subjectBytes, 0, subjectBytes.length);
                holder.subImg.setImageBitmap(bitmap);
            } else {
                holder.subImg.setImageResource(R.mipmap.icon);
            }
            holder.subTv.setText(table.getErrorSubjectName());
            // The count sits between two string resources.
            holder.subNumsTv.setText(holder.subNumsTv.getContext().getString(R.string.pt_ft_errors_all_num0)
                    + table.getErrorSubjectNum()
                    + holder.subNumsTv.getContext().getString(R.string.pt_ft_errors_all_num1));
        }
        // These listeners are set on the add cell too. A row tap there reports position
        // subjects.size(), or 0 when the list is null, so the listener can tell it apart from a
        // subject.
        holder.deleteImg.setOnClickListener(view -> onDeleteClick(position, holder, view));
        holder.editImg.setOnClickListener(view -> onEditClick(position, view));
        holder.rootView.setOnClickListener(view -> onRowClick(position, view));
    }

    @Override
    public SubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_picture, parent, false);
        return new SubViewHolder(rootView);
    }

    private void onDeleteClick(int position, SubViewHolder holder, View view) {
        // only subjects without entries may be deleted
        if (0 != subjects.get(position).getErrorSubjectNum()) {
            DialogHelper.showMessageDialog(CurrentActivityHolder.getInstance().getActivity(), holder.deleteImg.getContext().getString(R.string.pt_ft_delete_sub_no_empty_hint));
        } else {
            DbUtils.deleteObject(subjects.get(position));
            // Posted before the list removal, so position still refers to the deleted subject. The
            // event carries a tag, the subject's name and an empty string.
            EventBus.getDefault().post(new String[]{"ERROR_SUBJECTS_CHANGE", subjects.get(position).getErrorSubjectName(), ""});
            subjects.remove(subjects.get(position));
            // Rebinds every cell, so the positions captured in the click lambdas match the
            // shortened list.
            notifyDataSetChanged();
        }
    }

    private void onEditClick(int position, View v) {
        if (listener != null) {
            listener.onEditClick(position);
        }
    }

    private void onRowClick(int position, View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    /**
     * Implemented by the screen hosting the list. Positions are adapter positions, including the
     * add cell's position for row taps.
     */
    public interface OnSubjectActionListener {
        void onItemClick(int position);

        void onEditClick(int position);
    }
}
