/*
 * Base for adapters whose rows all use one layout: onCreateViewHolder inflates getLayoutId() and
 * hands the root view to the subclass's createViewHolder. The holder constructor runs ButterKnife
 * binding on its annotated fields, and onBindViewHolder passes each row's position and item to
 * bindData.
 */
package com.pritarel.labelgo.commons.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.List;

public abstract class BaseRecyclerAdapter<D, VH extends BaseRecyclerAdapter.BaseViewHolder<D>>
        extends RecyclerView.Adapter<VH> {

    public List<D> getItems() {
        return items;
    }

    /**
     * setItems only stores the reference; setData adds the redraw.
     */
    private List<D> items;

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    protected abstract int getLayoutId();

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Skips a position beyond the list. items must be non-null here, which holds whenever
        // getItemCount reported rows.
        if (position < items.size())
            holder.bindData(position, items.get(position));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(), parent, false));
    }

    protected abstract VH createViewHolder(View root);

    /**
     * Changes the data without notifying, so the caller must notify afterwards or use setData.
     */
    public void setItems(List<D> items) {
        this.items = items;
    }

    /**
     * Replaces the items and refreshes every row.
     */
    public void setData(List<D> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    public abstract static class BaseViewHolder<D> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        protected abstract void bindData(int pos, D data);

    }
}
