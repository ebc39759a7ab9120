/*
 * Shows a list of VsonDocument entries as rows inflated from item_scan_files, each filled with a
 * type icon, a file name, a modification time and a formatted size. The adapter keeps the list it
 * was given rather than a copy, and reads it on every bind. onCreateViewHolder only inflates the
 * row; onBindViewHolder fills it and attaches a click handler that passes the row position to the
 * optional ItemActionListener.
 */
package com.pritarel.labelgo.ui.scanpic.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.VsonDocument;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.widget.customviews.ItemActionListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Activity activity;

    private List<VsonDocument> documents;

    /**
     * One formatter is reused for every bind; the pattern gives minute precision on a 24-hour
     * clock.
     */
    private SimpleDateFormat dateFormat;
    private ItemActionListener itemClickListener;

    /**
     * Does nothing when no listener has been set; note the listener takes the view first and the
     * position second.
     */
    private void dispatchItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(view, position);
        }
    }

    public DocumentAdapter(Activity activity, List<VsonDocument> files) {
        this.activity = activity;
        this.documents = files;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 2. 这个方法是利用我们的创建 ViewHolder 中传递过来的已经初始好的布局文件
        // 将数据设置到布局当中进行显示

        // 获取当前位置对应的数据
        VsonDocument document = documents.get(position);
        // A null entry skips binding entirely, so none of the holder's views are updated for that
        // row.
        if (document == null) {
            return;
        }

        // A null or empty MIME type is treated like an unlisted one, so only the icon is left
        // untouched.
        String mimeType = document.getMimeType();
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "";
        }

        // A String switch matches by exact, case-sensitive equality, so a value such as
        // "text/plain; charset=utf-8" matches no case.
        switch (mimeType) {
            case "application/pdf":
                holder.ivFileIcon.setImageResource(R.mipmap.document_icon_pdf);
                break;
            case "application/msword":
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                holder.ivFileIcon.setImageResource(R.mipmap.document_icon_word);
                break;
            case "application/mspowerpoint":
            case "application/vnd.ms-powerpoint":
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                holder.ivFileIcon.setImageResource(R.mipmap.document_icon_ppt);
                break;
            case "application/x-excel":
            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                holder.ivFileIcon.setImageResource(R.mipmap.icon);
                break;
            case "text/plain":
                holder.ivFileIcon.setImageResource(R.mipmap.document_icon_txt);
                break;
        }

        // The name is the last non-empty path segment: "/sdcard/docs/a.pdf" gives "a.pdf", and
        // "/a/b/" gives "b" because split drops trailing empty strings; a path without '/' is
        // shown whole.
        String[] splits = document.getPath().split("/");
        holder.tvFileName.setText(splits[splits.length - 1]);

        // getDateModify() is passed to Date(long), so it is read as milliseconds since the epoch.
        holder.tvFileTime.setText(dateFormat.format(new Date(document.getDateModify())));
        holder.tvFileSize.setText(FileUtil.formatFileSize(document.getSize()));

        // The lambda captures the position value at bind time, and that value is what the listener
        // receives.
        holder.itemView.setOnClickListener((view) -> {
            dispatchItemClick(position, view);
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return documents == null ? 0 : documents.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 这个表示当前 item 的布局文件
        // 1. 这个方法是把当前的 资源文件 生成一个 View 出来
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_files, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Passing null stops click dispatch.
     */
    public void setItemClickListener(ItemActionListener listener) {
        this.itemClickListener = listener;
    }
}
