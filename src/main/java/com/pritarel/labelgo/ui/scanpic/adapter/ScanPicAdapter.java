/*
 * Shows an album grid for picking images, with an optional camera cell at position 0 that moves
 * every image one place down. In multi-select mode each image cell shows a badge: tapping it adds
 * the image to the shared selectedList or removes it, and each selected ImageInfo keeps in
 * addIndex a 1-based number that matches its place in that list. Selection is capped at maxSelect,
 * and OnSelectChangeListener hears about each add and each removal. Tapping an image cell reports
 * the image's index in imageList through OnItemClickListener, while tapping the camera cell
 * reports position 0.
 */
package com.pritarel.labelgo.ui.scanpic.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ImageInfo;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ScanPicAdapter extends RecyclerView.Adapter<ScanPicAdapter.MyViewHolder> {

    private Activity activity; // 上下文
    private ArrayList<ImageInfo> imageList; // 图片数据集
    private boolean showCamera = true; // 是否显示相机项
    private int maxSelect = 0; // 最大选择个数
    /**
     * The constructor keeps the list it is passed, so adds and removals made here are seen by
     * every holder of that same list.
     */
    private ArrayList<ImageInfo> selectedList; // 已选集合
    private boolean selectable = false; // 是否可选
    private OnItemClickListener itemClickListener;
    /**
     * Controls the grey mask over unselected images in onBindViewHolder; adding a selection resets
     * it to false.
     */
    private boolean selectionFull = false; // 是否可选已满未选区
    private OnSelectChangeListener selectChangeListener;

    /**
     * Toggles one image's selection. A removal renumbers the remaining images and redraws the
     * whole grid; an add updates only this holder's badge, because the other badges keep their
     * numbers.
     */
    private void onSelectClick(ImageInfo info, MyViewHolder holder, View v) {
        if (info.isSelected()) {
            // 切换至未选择状态，处理选择逻辑
            info.setIsSelected(false);
            holder.showPicState.setBackgroundResource(R.mipmap.img_unselected);
            // Read before addIndex is cleared below; it is the 1-based place the image held in
            // selectedList.
            int index = Integer.parseInt(info.getAddIndex());
            holder.showPicState.setText("");
            info.setAddIndex(null);
            selectedList.remove(info);
            // 修改所有 >index 项
            for (int i = index - 1; i < selectedList.size(); i++){
                selectedList.get(i).setAddIndex((i + 1) + "");
            }
            // 逻辑事件通知
            if (selectChangeListener != null){
                selectChangeListener.onSelectRemoved();
            }
            notifyDataSetChanged();
        }
        else {
            // 判断选择数量问题
            if (selectedList.size() + 1 > maxSelect) {
                DialogHelper.showMessageDialog(activity, String.format(activity.getString(R.string.albumPreview_at_most_nine_hint), maxSelect));
            }
            else {
                selectionFull = false;
                // 添加序号
                info.setAddIndex((selectedList.size() + 1) + "");
                // 切换至已选择状态，处理选择逻辑，显示序号 (+1)
                holder.showPicState.setBackgroundResource(R.drawable.sharpe_album_select_green_bg);
                holder.showPicState.setText((selectedList.size() + 1) + "");
                info.setIsSelected(true);
                // The contains check keeps duplicates out of the list and fires onSelectAdded only
                // when the image actually joins it.
                if (!selectedList.contains(info)) {
                    selectedList.add(info);
                    if (selectChangeListener != null){
                        selectChangeListener.onSelectAdded();
                    }
                }
            }
        }
    }

    /**
     * The camera cell stays shown unless setShowCamera(false) is called; the boolean argument here
     * sets selectable.
     */
    public ScanPicAdapter(Activity activity, int selectMode, boolean showCamera, ArrayList<ImageInfo> images, ArrayList<ImageInfo> selected) {
        this.activity = activity;
        this.maxSelect = selectMode;
        this.selectable = showCamera;
        this.imageList = images;
        this.selectedList = selected;
    }

    private void onPreviewClick(int position, View v) {
        if (itemClickListener != null) {
            // With the camera cell shown, adapter position 3 maps to image index 2. showCamera is
            // read at tap time, not at bind time.
            if (showCamera) {
                itemClickListener.onItemClick(position - 1);
            } else {
                itemClickListener.onItemClick(position);
            }
        }
    }

    private void onPicClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null imageList counts as empty, and the camera cell adds one, so 10 images give 11
        // cells.
        int count = imageList == null ? 0 : imageList.size();
        if (showCamera) {
            count += 1;
        }
        return count;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // 单击进行显示
        holder.itemView.setOnClickListener(v -> {
            onPicClick(position, v);
        });

        // 如果是在最初位置，那么展示摄像头
        if (position == 0 && showCamera) {
            holder.showPicState.setVisibility(View.GONE);
            holder.showPic.setImageResource(R.mipmap.album_take_photo);
        } else {
            int index = showCamera ? position - 1 : position;
            final ImageInfo info = imageList.get(index);
            // 如果是单选模式，那么需要移除已选工具条
            if (maxSelect == 1) {
                holder.showPicState.setVisibility(View.GONE);
            } else {
                holder.showPicState.setVisibility(View.VISIBLE);
                // 多选情况，判断显示选择框
                if (info.isSelected() && !TextUtils.isEmpty(info.getAddIndex())) {
                    holder.showPicState.setBackgroundResource(R.drawable.sharpe_album_select_green_bg);
                    holder.showPicState.setText(info.getAddIndex() + "");
                } else {
                    holder.showPicState.setBackgroundResource(R.mipmap.img_unselected);
                    holder.showPicState.setText("");
                }
            }
            // 选择已满时，未选照片显示禁用遮罩
            if (selectionFull && !info.isSelected()){
                holder.showPicStateDisable.setVisibility(View.VISIBLE);
            }
            else {
                holder.showPicStateDisable.setVisibility(View.GONE);
            }
            // 选择框点击操作
            holder.showPicState.setOnClickListener(v -> {
                onSelectClick(info, holder, v);
            });
            // A positive duration shows the play icon over the cell.
            if (info.getDuration() > 0){
                holder.showPicPlayVideo.setVisibility(View.VISIBLE);
            } else {
                holder.showPicPlayVideo.setVisibility(View.GONE);
            }
            ImageLoader.loadSquare(activity, info.getImageFile().getAbsolutePath(), holder.showPic);
            holder.itemView.setOnClickListener(v -> {
                onPreviewClick(position, v);
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView's default three-argument bind calls the two-argument one, so a payload
        // update rebinds the whole cell.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 将布局文件转换为View对象
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scan_pic, viewGroup, false);
        // 返回ViewHolder对象
        return new MyViewHolder(v);
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener){
        this.selectChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Changes the cell count and the position-to-index mapping; no notify call is made here.
     */
    public void setShowCamera(boolean b) {
        this.showCamera = b;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        @BindView(R.id.iv_scan_pic_state)
        TextView showPicState;

        @BindView(R.id.iv_scan_pic)
        ImageView showPic;

        @BindView(R.id.view_scan_pic_state_disable)
        View showPicStateDisable;

        @BindView(R.id.iv_scan_pic_video_play)
        ImageView showPicPlayVideo;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.itemView = view;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Called after an image leaves selectedList or joins it.
     */
    public interface OnSelectChangeListener {
        void onSelectRemoved();
        void onSelectAdded();
    }

}
