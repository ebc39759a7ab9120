/*
 * Shows a fixed palette of 11 colors as a grid or list of swatches and reports which one was
 * tapped. Each swatch is inflated from a layout, painted with its color at bind time, and its
 * click is forwarded as the adapter position to an optional ItemActionListener, which can map it
 * back through getColor.
 */
package com.pritarel.labelgo.ui.draw;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.customviews.ItemActionListener;

public class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {
    /** 颜色集合 */
    private int[] colors = new int[]{Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE, Color.RED,
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    /**
     * Optional; when null, swatch clicks are silently ignored.
     */
    private ItemActionListener listener;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    private void dispatchItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemSelected(view, position);
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_add_normal, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        final int color = colors[position];
        holder.TextView.setBackgroundColor(color);
        // The lambda captures the bind-time position, which stays valid because the color array
        // never changes size or order.
        holder.itemView.setOnClickListener(view -> ColorAdapter.this.dispatchItemClick(position, view));
    }

    /**
     * Valid positions are 0 to 10; anything else throws ArrayIndexOutOfBoundsException.
     */
    public int getColor(int position) {
        return colors[position];
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

}
