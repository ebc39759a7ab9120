/*
 * Shows a list of strings as to-do rows, inflating one of two row layouts picked by the style
 * given to the constructor. Icon ids, a divider id and a height scale are adapter-wide settings
 * that every ViewHolder reads from the outer instance. The scale is applied once, when a holder is
 * built, while the drawables are applied on each bind, so setScale and setIconResIds should be
 * called before the list creates its rows. Holders built earlier keep their height.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.todolist.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class TodoListAdapter extends BaseRecyclerAdapter {

    //layout style
    private int layoutStyle = 0;

    /**
     * Height multiplier for each row, where 1 leaves the layout's own height.
     */
    private float scale = 1;

    /**
     * A resource id of 0 means unset, so the holder skips that view and keeps what the layout
     * supplies.
     */
    private int leftIconResId = 0;
    private int rightIconResId = 0;
    private int iconResId = 0;
    private int bottomLineResId=0;

    public TodoListAdapter(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    @Override
    protected BaseRecyclerAdapter.BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        // Style 0 picks item_todo_list_01, and any other value picks item_todo_list_02.
        return layoutStyle == 0 ? R.layout.item_todo_list_01 : R.layout.item_todo_list_02;
    }

    public void removeItem(int position) {
        // Positions outside the list are ignored, so an empty list never changes.
        if (position >= 0 && position < getItems().size()) {
            getItems().remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one move up, so their range is rebound. For example, removing
            // position 2 from 5 items leaves 4 and refreshes positions 2 and 3.
            notifyItemRangeChanged(position, getItems().size() - position);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setIconResIds(int leftIconResId, int rightIconResId, int iconResId,int bottomLineResId) {
        this.leftIconResId = leftIconResId;
        this.rightIconResId = rightIconResId;
        this.iconResId = iconResId;
        this.bottomLineResId = bottomLineResId;
    }

    class ViewHolder extends BaseRecyclerAdapter.BaseViewHolder<String> {

        View itemView;
        Context context;

        @BindView(R.id.ll_rootview)
        LinearLayout llRootview;
        @BindView(R.id.iv_list_left)
        ImageView ivListLeft;
        @BindView(R.id.iv_list_icon)
        ImageView ivListIcon;
        @BindView(R.id.iv_list_right)
        ImageView ivListRight;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.iv_bottom_line)
        ImageView ivBottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            context = itemView.getContext();
            // Row height follows the left icon, or the right one when no left icon is set, and the
            // middle icon is never used for this.
            int resId = leftIconResId != 0 ? leftIconResId : (rightIconResId != 0 ? rightIconResId : 0);
            if (resId != 0 && scale != 1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bitmap bounds are decoded, filling outHeight without loading pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(context.getResources(), resId, options);
                ViewGroup.LayoutParams layoutParams = llRootview.getLayoutParams();
                // For example, scale 1.5 and an icon 41 px tall give ceil(61.5) = 62 px.
                layoutParams.height = (int) Math.ceil((double) scale * options.outHeight);
                llRootview.setLayoutParams(layoutParams);
            }
        }

        @Override
        protected void bindData(int position, String s) {

            // Drawables are looked up on every bind, and a zero id leaves that view's image
            // untouched.
            if (leftIconResId != 0) {
                ivListLeft.setImageDrawable(ContextCompat.getDrawable(context, leftIconResId));
            }

            if (rightIconResId != 0) {
                ivListRight.setImageDrawable(ContextCompat.getDrawable(context, rightIconResId));
            }

            if (iconResId != 0) {
                ivListIcon.setImageDrawable(ContextCompat.getDrawable(context, iconResId));
            }
            if (bottomLineResId!=0){
                // The divider drawable becomes the view's background, not its image.
                ivBottomLine.setBackground(ContextCompat.getDrawable(context,bottomLineResId));
            }

            tvContent.setText(s);
        }
    }


}
