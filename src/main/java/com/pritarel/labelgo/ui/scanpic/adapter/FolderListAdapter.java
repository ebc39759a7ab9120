/*
 * Fills a popup list of album folders, one row each with a cover thumbnail, the folder name and
 * its image count in parentheses. getView reuses a recycled row when the ListView offers one and
 * keeps its FolderViewHolder in the view tag, so the id lookups run once per row; bindView then
 * fills that holder. The row whose index equals the position given to the constructor gets a light
 * grey background, and every other row gets white.
 */
package com.pritarel.labelgo.ui.scanpic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.AlbumFolderInfo;
import com.pritarel.labelgo.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends BaseAdapter {

    private Context context;
    private List<AlbumFolderInfo> folders = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row. A value outside 0..count-1, such as -1, leaves every row
     * white.
     */
    private int selectedPosition;

    public FolderListAdapter(Context context, List<AlbumFolderInfo> folders, int p) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
        selectedPosition = p;
    }

    /**
     * Both branches set a background because rows are recycled: a reused view that was last the
     * highlighted row would otherwise keep its grey.
     */
    private void bindView(AlbumFolderInfo folder, FolderViewHolder holder, int position) {
        if (position == selectedPosition) {
            holder.folderLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            holder.folderLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Cover images skip both Glide's memory cache and its disk cache, so each bind decodes the
        // file again. thumbnail(0.5f) shows a half-size version first while the full image loads.
        Glide.with(context)
                .load(FileUtil.getFileUri(folder.getFrontCover()))
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .thumbnail(0.5f)
                .into(holder.firstPic);

        holder.folderName.setText(folder.getFolderName());
        // The count is the size of the folder's image list, so a folder holding 12 images shows
        // "(12)".
        holder.num.setText("(" + folder.getImageInfoList().size() + ")");
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public AlbumFolderInfo getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        // A null convertView means no row can be reused. The new holder is stored as the tag so
        // that later calls with this view take the else branch.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.compose_picfolder_pop_item, null);
            holder = new FolderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        AlbumFolderInfo folder = getItem(position);
        bindView(folder, holder, position);
        return convertView;
    }

    /**
     * Caches the four child views of one row, each found once by id.
     */
    protected class FolderViewHolder {

        LinearLayout folderLayout;
        ImageView firstPic;
        TextView folderName;
        TextView num;

        public FolderViewHolder(View view) {
            folderLayout = (LinearLayout) view.findViewById(R.id.folderlayout);
            firstPic = (ImageView) view.findViewById(R.id.firstpic);
            folderName = (TextView) view.findViewById(R.id.foldername);
            num = (TextView) view.findViewById(R.id.num);
        }

    }

}
