/*
 * Holds a mutable list of items for a RecyclerView and turns each list edit into the matching
 * change notification, while subclasses supply the view holders and binding. Item, long-click and
 * per-child listeners are stored on the adapter and read by each BaseViewHolder in its
 * constructor, so they must be registered before attachment; ensureNotAttached throws once a
 * RecyclerView is held. Attaching records the RecyclerView, adds the internal scroll listener if
 * one exists and installs a LinearLayoutManager when none is set. Detaching removes the scroll
 * listener and clears the reference. Idle and dragging scroll states become bottom, top and
 * scrolling callbacks.
 */
package com.pritarel.labelgo.commons.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends BaseListAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Keyed by child view id and created on the first registration, so null here means no child
     * listener was ever set.
     */
    private SparseArray<ChildClickListener> childClickListeners;
    private SparseArray<ChildLongClickListener> childLongClickListeners;

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    /**
     * One helper instance is reused across attach, detach and re-registration. It reads
     * scrollListener when each event arrives, so replacing the listener only changes that field.
     * It is created on the first setScrollListener call and never cleared.
     */
    private InternalScrollListener scrollHelper;
    private ScrollListener scrollListener;

    private Context context;
    /**
     * Holds the caller's list itself, since setData assigns the reference directly, so later
     * outside edits change what the adapter reports without any notification.
     */
    private List<T> items;
    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView. It is also
     * passed as the parent argument of click callbacks, so a callback that fires while detached
     * receives null.
     */
    private RecyclerView recyclerView;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holders read the listener fields once, in their constructor, so a listener set after holders
     * exist would never reach those holders; this throws instead.
     */
    private void ensureNotAttached() {
        if (this.recyclerView != null) {
            throw new IllegalStateException("Binding adapters is not allowed before setting listeners");
        }
    }

    /**
     * Replaces the list reference and redraws every row; null empties the adapter because
     * getItemCount then returns 0.
     */
    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItem(int pos, T item) {
        if (items == null)
            items = new ArrayList<>();
        this.items.set(pos, item);
        notifyItemChanged(pos);
    }

    /**
     * SparseArray.put overwrites, so a second call with the same id replaces the earlier listener.
     */
    public void setChildClickListener(@IdRes int viewId, ChildClickListener listener) {
        ensureNotAttached();
        if (childClickListeners == null) {
            childClickListeners = new SparseArray<>();
        }
        childClickListeners.put(viewId, listener);
    }

    public void setChildLongClickListener(@IdRes int viewId, ChildLongClickListener listener) {
        ensureNotAttached();
        if (childLongClickListeners == null) {
            childLongClickListeners = new SparseArray<>();
        }
        childLongClickListeners.put(viewId, listener);
    }

    public void setItemClickListener(ItemClickListener listener) {
        ensureNotAttached();
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        ensureNotAttached();
        this.itemLongClickListener = listener;
    }

    /**
     * Unlike the click setters this works while attached. The helper is removed before it is
     * re-added, so the same instance is never registered twice on one RecyclerView.
     */
    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
        if (this.scrollHelper == null)
            this.scrollHelper = new InternalScrollListener();
        else if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this.scrollHelper);
        }
        if (this.recyclerView != null) this.recyclerView.addOnScrollListener(this.scrollHelper);
    }

    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * 追加数据！！！
     */
    public void addAll(List<T> items) {
        // Null or empty input is ignored. If the current list is empty, the incoming list becomes
        // the backing list through setData. Otherwise the items are appended and only the new
        // range is notified: 5 existing plus 3 new gives start 8 - 3 = 5 and count 3.
        if (items == null || items.size() == 0) return;
        if (this.items == null || this.items.size() == 0) setData(items);
        else {
            this.items.addAll(items);
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    /**
     * 在指定位置插入一个数据
     */
    public void add(int index, T item) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // An index at or past the end appends instead of throwing: with size 3 and index 7 the
        // item lands at position 3 and position 3 is notified.
        if (index < this.items.size()) {
            this.items.add(index, item);
            notifyItemInserted(index);
        } else {
            this.items.add(item);
            notifyItemInserted(this.items.size() - 1);
        }
    }

    // Inserts the item in front of the current last item, or appends it when there is none.
    public void add(T item) {
        // With items a, b, c this calls add(2, x) and gives a, b, x, c.
        add(this.items == null || this.items.isEmpty() ? 0 : this.items.size() - 1, item);
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Notifies only when something was removed, so clearing an empty or null list causes no
        // redraw.
        if (this.items != null && this.items.size() != 0) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Registers a helper that setScrollListener created before the adapter was attached.
        if (this.scrollHelper != null) recyclerView.addOnScrollListener(this.scrollHelper);

        // A layout manager the caller already set is kept; a subclass can return null from
        // createLayoutManager to leave it unset.
        if (this.recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager layoutManager = createLayoutManager(context);
            if (layoutManager != null) {
                this.recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (this.scrollHelper != null) {
            this.recyclerView.removeOnScrollListener(this.scrollHelper);
        }
        this.recyclerView = null;
    }

    protected int getColorCompat(@ColorRes int colorRes) {
        // Context.getColor exists from API 23; older versions fall back to Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorRes);
        } else {
            return context.getResources().getColor(colorRes);
        }
    }

    public Context getContext() {
        return this.context;
    }

    public List<T> getData() {
        return items;
    }

    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    protected Drawable getDrawableCompat(@DrawableRes int res) {
        if (Build.VERSION.SDK_INT >= 21) {
            return context.getDrawable(res);
        } else {
            return context.getResources().getDrawable(res);
        }
    }

    public T getItem(int i) {
        return items.get(i);
    }

    /**
     * The position is used as the id, so an item's id changes whenever it moves.
     */
    public long getItemId(int i) {
        return i;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected Resources getResources() {
        return this.context.getResources();
    }

    public String getString(@StringRes int res) {
        return this.context.getString(res);
    }

    public void removeAt(int position) {
        // The position must be in range, because List.remove throws otherwise.
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public void remove(T item) {
        // Only the first element equal to item by equals is removed; an absent item is ignored.
        int index = items.indexOf(item);
        if (index != -1) {
            removeAt(index);
        }
    }

    public interface ScrollListener {

        void onScrolledToBottom(RecyclerView view);

        void onScrolledToTop(RecyclerView view);

        void onScrolling(RecyclerView view);
    }

    public interface ChildClickListener {

        void onChildClick(RecyclerView parent, View view, int position);
    }

    public interface ChildLongClickListener {
        void onChildLongClick(RecyclerView parent, View view, int position);
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position);
    }

    /**
     * Non-static so it can read the adapter's listener fields and recyclerView. Which listeners a
     * holder wires is fixed by what was set when it was constructed.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Child views cached by id; the weak references make a lookup fall back to findViewById if
         * a view has been collected.
         */
        private SparseArray<WeakReference<View>> views = new SparseArray<>();

        public BaseViewHolder(ViewGroup parent, int layoutRes) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        }

        public BaseViewHolder(View itemView) {
            super(itemView);
            setupListeners();
        }

        public final <V extends View> V findView(@IdRes int id) {
            WeakReference<View> reference = views.get(id);
            // A missing id is cached as a reference whose get() returns null, so it is looked up
            // again on every call.
            if (reference == null || reference.get() == null) {
                View view = getItemView().findViewById(id);
                reference = new WeakReference<>(view);
                views.put(id, reference);
            }
            //noinspection unchecked
            return (V) reference.get();
        }

        public final View getItemView() {
            return this.itemView;
        }

        /**
         * Runs from the constructor, so an override runs before the subclass's own fields are
         * initialised. Ids not found in this layout are skipped.
         */
        protected void setupListeners() {
            if (itemClickListener != null) {
                getItemView().setOnClickListener(this);
            }
            if (itemLongClickListener != null) getItemView().setOnLongClickListener(this);
            if (childClickListeners != null) {
                for (int i = 0; i < childClickListeners.size(); i++) {
                    View view = findView(childClickListeners.keyAt(i));
                    if (view != null) view.setOnClickListener(this);
                }
            }
            if (childLongClickListeners != null) {
                for (int i = 0; i < childLongClickListeners.size(); i++) {
                    View view = findView(childLongClickListeners.keyAt(i));
                    if (view != null) view.setOnLongClickListener(this);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The row and its child views share this handler. A click on the row goes to the item
            // listener; any other view is matched by its id, and getLayoutPosition supplies the
            // row's current position.
            if (view == getItemView() && itemClickListener != null) {
                itemClickListener.onItemClick(recyclerView, view, getLayoutPosition());
            } else if (childClickListeners != null) {
                ChildClickListener childClickListener = childClickListeners.get(view.getId());
                if (childClickListener != null) childClickListener.onChildClick(recyclerView, view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // An item long click returns the listener's result. A child long click falls through
            // to return false, so the event is reported as not consumed.
            if (view == getItemView() && itemLongClickListener != null)
                return itemLongClickListener.onItemLongClick(recyclerView, view, getLayoutPosition());
            if (childLongClickListeners != null) {
                ChildLongClickListener childLongClickListener = childLongClickListeners.get(view.getId());
                if (childLongClickListener != null)
                    childLongClickListener.onChildLongClick(recyclerView, view, getLayoutPosition());
            }
            return false;
        }
    }

    /**
     * Reports only on scroll state changes, not on each scroll offset.
     */
    private class InternalScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int progress) {
            if (scrollListener == null)
                return;
            // On idle, bottom is checked first: a list too short to scroll can move neither way
            // and reports only bottom. Dragging calls onScrolling, and the settling state reports
            // nothing.
            if (progress == RecyclerView.SCROLL_STATE_IDLE) {
                if (!recyclerView.canScrollVertically(1))
                    scrollListener.onScrolledToBottom(recyclerView);
                else if (!recyclerView.canScrollVertically(-1))
                    scrollListener.onScrolledToTop(recyclerView);
            } else if (progress == RecyclerView.SCROLL_STATE_DRAGGING) {
                scrollListener.onScrolling(recyclerView);
            }
        }
    }
}
