/*
 * RecyclerView version of the folder list: each row shows a cover image, the folder name and the
 * image count, and the row at selectedPosition gets a grey background. A tap on a row stores its
 * position as selectedPosition, then tells the registered OnItemClickListener which view and
 * position were tapped.
 */
package com.pritarel.labelgo.ui.scanpic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.AlbumFolderInfo;
import com.pritarel.labelgo.glide.ImageLoader;

import java.util.List;

public class ImgFolderRecvAdapter extends RecyclerView.Adapter<ImgFolderRecvAdapter.MyViewHolder> {

    private Context context;
    private List<AlbumFolderInfo> folders;
    private OnItemClickListener listener;
    /**
     * Starts as 0, is replaced by the constructor argument and is overwritten by each click.
     */
    private int selectedPosition = 0;//选中的位置

    /**
     * Only the field changes here and no notify call is made, so rows already on screen keep their
     * backgrounds until they are bound again.
     */
    private void onItemClick(int position, View v) {
        selectedPosition = position;
        if (listener != null) {
            listener.onItemClick(v, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImgFolderRecvAdapter(Context context, List<AlbumFolderInfo> list, int p) {
        this.context = context;
        this.folders = list;
        selectedPosition = p;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final AlbumFolderInfo folder = folders.get(position);
        // Both colours are set because holders are recycled and may still carry the background of
        // the row they showed before.
        if (position == selectedPosition) {
            holder.folderlayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            holder.folderlayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        ImageLoader.loadCircle(context, folder.getFrontCover().getAbsolutePath(), holder.firstpic);
        holder.foldername.setText(folder.getFolderName());
        holder.num.setText("(" + folder.getImageInfoList().size() + ")");
        // The lambda captures position as it was at bind time, so the value passed on is the index
        // this holder was last bound with.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(position, v);
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 将布局文件转换为View对象
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.compose_picfolder_pop_item, viewGroup, false);
        // 返回ViewHolder对象
        return new MyViewHolder(v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holder whose four view fields are filled by ButterKnife.bind through the matching
     * ViewBinding class. Its itemView field hides the base class field of the same name and refers
     * to the same view.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        @BindView(R.id.folderlayout)
        LinearLayout folderlayout;

        @BindView(R.id.firstpic)
        ImageView firstpic;

        @BindView(R.id.foldername)
        TextView foldername;

        @BindView(R.id.num)
        TextView num;

        public MyViewHolder(View view) {
            super(view);
            itemView = view;
            ButterKnife.bind(this, view);
        }
    }
}
