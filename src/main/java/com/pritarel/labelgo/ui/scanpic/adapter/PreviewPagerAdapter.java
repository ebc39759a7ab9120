/*
 * Pages through a list of images in a ViewPager, one zoomable PhotoView per page, and loads each
 * image file by its absolute path through ImageLoader. instantiateItem builds a page's view, adds
 * it to the container and returns that same view as the page key; isViewFromObject compares that
 * key by identity and destroyItem removes it. A tap on a photo reports the view and the page
 * position to the OnPhotoTapListener.
 */
package com.pritarel.labelgo.ui.scanpic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ImageInfo;
import com.pritarel.labelgo.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<ImageInfo> images;
    private OnPageActionListener pageListener;
    private OnPhotoTapListener tapListener;

    public PreviewPagerAdapter(Context context, List<ImageInfo> list) {
        this.context = context;
        this.images = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so casting it back and removing it
        // undoes the add.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_muban_detail, null);
        PhotoView imageView = (PhotoView) view.findViewById(R.id.pv_work_pic_main);
        //图片可缩放
        imageView.setZoomable(true);
        // The tap coordinates arrive here, but onPhotoTap passes on only the view and the
        // position.
        imageView.setOnPhotoTapListener((view1, x, y) -> {
            onPhotoTap(position, view1, x, y);
        });
        // Tags the page view with its index in the image list.
        view.setTag(position);
        ImageLoader.loadSquare(context, images.get(position).getImageFile().getAbsolutePath(), imageView);
        // 图片可缩放
        imageView.setZoomable(true);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because each page's key is its own root view.
        return view == object;
    }

    private void onPhotoTap(int position, View v, float xp, float yp) {
        if (tapListener != null) {
            tapListener.onPhotoTap(v, position);
        }
    }

    public void setOnPageListener(OnPageActionListener l) {
        this.pageListener = l;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener l) {
        this.tapListener = l;
    }

    public interface OnPageActionListener {
        void onPageClick(ArrayList<ImageInfo> images, int position);

        void onPageLongClick(ArrayList<ImageInfo> images, int position);
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View v, int position);
    }
}
