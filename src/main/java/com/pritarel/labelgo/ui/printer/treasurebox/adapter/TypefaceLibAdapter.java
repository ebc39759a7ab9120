/*
 * Lists typefaces that can be downloaded. Each row shows a preview image and, depending on the
 * item's download status, either a download button or a status text. Only a tap on the download
 * button reaches the listener's onTypefaceDownloadClick, with the row position and item. The
 * listener is given to each holder when it is created, so setTypefaceLibListener must come before
 * rows are built. The divider under the last row is hidden.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.TypefaceLibBean;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class TypefaceLibAdapter extends BaseRecyclerAdapter {
    private OnTypefaceLibListener listener;

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        // The holder keeps the listener passed here. A listener set after this holder is created
        // does not reach it.
        return new ViewHolder(view,listener);
    }

    public void setTypefaceLibListener(OnTypefaceLibListener listener){
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_edit_text_typeface_lib;
    }

    class ViewHolder extends BaseViewHolder<TypefaceLibBean>{
        @BindView(R.id.iv_typeface_pic)
        ImageView ivTypefacePic;
        @BindView(R.id.tv_typeface_status)
        TextView tvTypefaceStatus;
        @BindView(R.id.iv_typeface_download)
        ImageView ivTypefaceDownload;
        @BindView(R.id.v_bottom_line)
        View vBottomLine;

        View itemView;
        OnTypefaceLibListener listener;

        public ViewHolder(View itemView, OnTypefaceLibListener listener){
            super(itemView);
            this.listener = listener;
            this.itemView = itemView;
        }

        private void notifyClick(int position, TypefaceLibBean typefaceLibBean,View view){
            if (listener != null){
                listener.onTypefaceDownloadClick(position, typefaceLibBean);
            }
        }

        @Override
        protected void bindData(int position, TypefaceLibBean item) {
            Context context = itemView.getContext();
            // The adapter's item count is read at bind time. With 5 items, position 4 hides its
            // divider and positions 0 to 3 show it.
            if (position == getItemCount() -1){
                vBottomLine.setVisibility(View.GONE);
            }else {
                vBottomLine.setVisibility(View.VISIBLE);
            }

            // The resId is used as given, and AppCompatResources also loads vector drawables.
            ivTypefacePic.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context,item.getResId()));
            // status 0 shows the download button, any other status shows the status text
            if (item.getDownloadStatus() == 0){
                tvTypefaceStatus.setVisibility(View.GONE);
                ivTypefaceDownload.setVisibility(View.VISIBLE);
            }else {
                tvTypefaceStatus.setVisibility(View.VISIBLE);
                ivTypefaceDownload.setVisibility(View.GONE);
            }

            // The click listener goes only on the download image, not on the whole row. It is
            // replaced on each bind, so it reports the current position and item.
            ivTypefaceDownload.setOnClickListener(v -> notifyClick(position, item, v));
        }
    }

    public interface OnTypefaceLibListener{
        void onTypefaceDownloadClick(int position, TypefaceLibBean item);
        void onTypefaceLibChanged();
    }
}
