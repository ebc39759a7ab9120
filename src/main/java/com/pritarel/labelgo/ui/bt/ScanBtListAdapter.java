/*
 * Shows a list of strings as rows, each string holding two parts split on "@". A row displays only
 * the first part. Tapping a row passes both parts and the row position to the listener, if one is
 * set.
 */
package com.pritarel.labelgo.ui.bt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;

import java.util.List;

public class ScanBtListAdapter extends RecyclerView.Adapter<ScanBtListAdapter.MyViewHolder> {
    private Activity activity;
    /**
     * The list is held by reference as passed in, so changes made by the caller show up the next
     * time the list is read.
     */
    private List<String> items;
    private OnItemClickListener listener;

    public ScanBtListAdapter(Activity context, List<String> data) {
        this.activity = context;
        this.items = data;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_scan_into)
        TextView tvScanInfo;

        View rootView;

        public MyViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            rootView = v;
        }

    }

    /**
     * Re-reads and re-splits the entry at click time. For an entry "x@y", strArray[0] is "x" and
     * strArray[1] is "y". An entry without "@" splits into one element, so strArray[1] throws.
     */
    private void handleItemClick(int position, View rootView) {
        String scanInfo = items.get(position);
        String[] strArray = scanInfo.split("@");
        // With no listener registered the click is read and then dropped.
        if (null != listener) {
            listener.onItemClick(strArray[0], strArray[1], position);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String scanInfo = items.get(position);
        String[] strArray = scanInfo.split("@");
        holder.tvScanInfo.setText(strArray[0]);
        // The lambda captures the position given at bind time; a new listener replaces the old one
        // each time the holder is rebound.
        holder.rootView.setOnClickListener(v -> handleItemClick(position, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View inflater = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_bt, parent, false);
        MyViewHolder holder = new MyViewHolder(inflater);
        return holder;
    }

    public interface OnItemClickListener {
        void onItemClick(String address, String name, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
