/*
 * Feeds a RecyclerView with one row per ErrorTable entry, showing its picture, its name joined
 * with a formatted time, and its extra text or a fallback string. Pictures are decoded from the
 * stored byte arrays and kept in a map keyed by the entry's time, which both binding and
 * cacheBitmap fill, so rows scrolled back into view reuse the decoded Bitmap. Row clicks pass
 * their position to an optional ItemActionListener.
 */
package com.pritarel.labelgo.ui.printer.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ErrorTable;
import com.pritarel.labelgo.widget.customviews.ItemActionListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorPictureAdapter extends RecyclerView.Adapter<ViewHolder> {

    private List<ErrorTable> errorTables;
    private Activity activity;
    private ItemActionListener itemClickListener;
    private SimpleDateFormat dateFormat;
    // decoded pictures keyed by the entry's time
    private Map<Long, Bitmap> bitmapCache;

    public ErrorPictureAdapter(Activity activity, List<ErrorTable> list) {
        this.activity = activity;
        this.errorTables = list;
        // Produces year/month/day then hour:minute on a 24-hour clock, and is reused for every
        // row.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        bitmapCache = new HashMap<>();
    }

    /**
     * Swaps the list without notifying the RecyclerView and without clearing the cache, so
     * pictures already decoded for matching times are reused.
     */
    public void setErrorTables(List<ErrorTable> errorTables) {
        this.errorTables = errorTables;
    }

    public void setOnItemClickListener(ItemActionListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    private void notifyItemClick(int position, View v) {
        if (null != itemClickListener) {
            itemClickListener.onItemSelected(v, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows at all.
        return null == errorTables ? 0 : errorTables.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ErrorTable errorTable = errorTables.get(position);
        // Decodes only on a cache miss. A null blob adds no entry, so the lookup below returns
        // null, the recycled view's old image is cleared, and the next bind checks again.
        if (!bitmapCache.containsKey(errorTable.getErrorSubjectTime())) {
            byte[] pictureByte = errorTable.getErrorSubjectPicBlob();
            if (null != pictureByte) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(pictureByte, 0, pictureByte.length);
                bitmapCache.put(errorTable.getErrorSubjectTime(), bitmap);
            }
        }
        holder.picture.setImageBitmap(bitmapCache.get(errorTable.getErrorSubjectTime()));
        // The label is the name, a space, then the time in the pattern above.
        holder.nameTimeTv.setText(errorTable.getErrorSubjectName().concat(" ").concat(dateFormat.format(new Date(errorTable.getErrorSubjectTime()))));
        if (TextUtils.isEmpty(errorTable.getErrorSubjectMore())) {
            holder.moreTv.setText(R.string.error_subject_more_null);
        } else {
            holder.moreTv.setText(errorTable.getErrorSubjectMore());
        }
        // The lambda keeps the position from this bind, and that value is what the listener
        // receives.
        holder.rootView.setOnClickListener(v -> notifyItemClick(position, v));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_errors_subject_picture, parent, false);
        return new ViewHolder(rootView);
    }

    /**
     * Unlike binding, this decodes even when the time is already cached, replacing that entry. A
     * null blob leaves the cache unchanged.
     */
    public void cacheBitmap(int position) {
        byte[] pictureByte = errorTables.get(position).getErrorSubjectPicBlob();
        if (pictureByte != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(pictureByte, 0, pictureByte.length);
            bitmapCache.put(errorTables.get(position).getErrorSubjectTime(), bitmap);
        }
    }
}
