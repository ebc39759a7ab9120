/*
 * Shows a list of Bluetooth devices, each held as a string of the form name@address, where the
 * name may carry a leading part before '#' that is not shown. onCreateViewHolder inflates a row
 * and binds its views, and onBindViewHolder splits the string and fills the row. Clicks go to the
 * listener set by setActionListener. The showArrow flag, fixed at construction, decides whether
 * only the trailing icon or the whole row takes clicks.
 */
package com.pritarel.labelgo.ui.main.about.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;

import java.util.List;

public class BoundedBtListAdapter extends RecyclerView.Adapter<BoundedBtListAdapter.MyViewHolder> {


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_scan_into_name)
        TextView btName;

        @BindView(R.id.tv_scan_into_address)
        TextView btAddress;

        @BindView(R.id.tv_scan_into_delete)
        ImageView btDelete;

        /**
         * Kept so the whole row can take clicks when showArrow is set.
         */
        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }

    }

    public interface ItemActionListener {
        void onActionClick(String name, String addr, int pos);
    }

    private ItemActionListener actionListener;

    private Activity activity;
    private List<String> items;

    private boolean showArrow;

    public BoundedBtListAdapter(Activity activity, List<String> items, boolean showArrow) {
        this.activity = activity;
        this.items = items;
        this.showArrow = showArrow;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(BoundedBtListAdapter.MyViewHolder holder, final int position) {
        // Example: "x#Printer@AA:BB" splits into ["x#Printer", "AA:BB"] and shows as the prefix
        // string plus "Printer", and "MAC:AA:BB". An item with no '@' has no second element, so
        // the reads of dataArray[1] below throw.
        final String[] dataArray = items.get(position).split("@");
        if(dataArray[0].contains("#")){
            holder.btName.setText(activity.getString(R.string.my_bound_device_0)+dataArray[0].split("#")[1]);
        }else {
            holder.btName.setText(activity.getString(R.string.my_bound_device_0)+dataArray[0]);
        }
        holder.btAddress.setText("MAC:" + dataArray[1]);
        if(!showArrow) {
            holder.btDelete.setOnClickListener(v -> {
                if (null != actionListener) {
                    // The listener gets the raw name part with its '#' prefix included, and the
                    // position captured at bind time.
                    actionListener.onActionClick(dataArray[0], dataArray[1], position);
                }
            });
        }else{
            // Because showArrow is fixed per adapter, the icon never gets its own listener in this
            // mode and only shows an arrow.
            holder.btDelete.setImageResource(R.mipmap.ic_arrow_right_gray);
            holder.rootView.setOnClickListener(v -> {
                if (null != actionListener) {
                    actionListener.onActionClick(dataArray[0], dataArray[1], position);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.item_bound_bt, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(contactView);
        return viewHolder;
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
