/*
 * Shows a full-screen pager of images where the user picks up to maxSelectNum of them. The data
 * arrives as two EventBus lists: the first one posted becomes selectedImages, and the second
 * becomes imageList and builds the pager. The start page, original flag, music URL, make-music
 * flag and limit come from the launching Intent on first creation and from the saved Bundle after
 * recreation. The select badge and the original check box both add the current image to
 * selectedImages and give it a 1-based order string in addIndex. onPageSelected redraws the badge
 * and check box for each page, and updateDoneButton keeps the done button in step with the
 * selection count.
 */
package com.pritarel.labelgo.ui.scanpic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ImageInfo;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.ui.scanpic.adapter.PreviewPagerAdapter;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.widget.ViewPagerFixed;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumPreviewMakeMusicActivity extends BaseActivity implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.album_pre_viewPager)
    ViewPagerFixed mViewPager;
    @BindView(R.id.album_pre_selecte_img)
    TextView mSelectedPicImg;
    @BindView(R.id.album_pre_pre_origion_cb)
    CheckBox mOrigionaldPicCb;
    @BindView(R.id.album_pre_pre_done_tv)
    TextView mDoneTv;
    @BindView(R.id.album_pre_pre_done_num_tv)
    TextView doneNumTv;

    /**
     * Stays null until the second list arrives, which is why onDestroy and the String event check
     * it first.
     */
    PreviewPagerAdapter pagerAdapter;
    /**
     * Kept in selection order: element i always carries addIndex i+1, and unselectImage renumbers
     * the list to keep that true.
     */
    private ArrayList<ImageInfo> selectedImages;
    private ArrayList<ImageInfo> imageList;
    /**
     * Index into imageList of the page on screen, and the image that both the badge and the check
     * box act on.
     */
    private int currentPosition = 0;
    /**
     * Stays 1 only when there is no Intent; a missing extra or saved value gives 0, so every
     * selection is refused.
     */
    private int maxSelectNum = 1;
    private boolean showOrigin;
    private String musicUrl;
    private boolean doMakeMusic;

    /**
     * With a count above zero the button turns green, shows the count (3 shows "3") and is
     * enabled. Otherwise it turns light green and is disabled, and the count is hidden with
     * INVISIBLE, so it keeps its layout space.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateDoneButton(TextView doneTv, int selectCount) {
        if (selectCount > 0) {
            doneTv.setTextColor(getResources().getColor(R.color.green));
            doneNumTv.setVisibility(View.VISIBLE);
            doneNumTv.setText(String.valueOf(selectCount));
            doneTv.setEnabled(true);
        } else {
            doneTv.setTextColor(getResources().getColor(R.color.green_light));
            doneNumTv.setVisibility(View.INVISIBLE);
            doneTv.setEnabled(false);
        }
    }

    private void selectImage(ImageInfo imageInfo) {
        // With a limit of 9 and 9 already chosen, 10 > 9, so the dialog shows and nothing changes.
        if (selectedImages.size() + 1 > maxSelectNum) {
            DialogHelper.showMessageDialog((Activity) context, String.format(context.getString(R.string.albumPreview_at_most_nine_hint), maxSelectNum));
            // Unchecking re-enters onCheckedChanged with false, which only resets the box text.
            mOrigionaldPicCb.setChecked(false);
            return;
        }
        // The index is taken before the add, so the first image gets "1"; the contains check keeps
        // an image from being listed twice.
        imageInfo.setAddIndex(String.valueOf(selectedImages.size() + 1));
        imageInfo.setIsSelected(true);
        mSelectedPicImg.setBackgroundResource(R.drawable.sharpe_album_select_green_bg);
        mSelectedPicImg.setText(imageInfo.getAddIndex());
        if(!selectedImages.contains(imageInfo)){
            selectedImages.add(imageInfo);
        }
        updateDoneButton(mDoneTv, selectedImages.size());

    }

    /**
     * Expects addIndex to hold a number, which holds for an image whose isSelected is true, the
     * only case in which onViewClick calls this.
     */
    private void unselectImage(ImageInfo imageInfo) {
        mSelectedPicImg.setBackgroundResource(R.mipmap.img_unselected);
        mSelectedPicImg.setText("");
        selectedImages.remove(imageInfo);
        imageInfo.setIsSelected(false);

        // renumber the images selected after the removed one
        int index = Integer.parseInt(imageInfo.getAddIndex()) - 1;
        // Cleared only after the old position has been read, since that position starts the
        // renumbering.
        imageInfo.setAddIndex(null);
        while (index < selectedImages.size()) {
            // index++ runs before String.valueOf(index), so each image gets its position plus 1.
            // With A=1, B=2, C=3, removing B gives index 1, list [A, C], and C becomes "2".
            selectedImages.get(index++).setAddIndex(String.valueOf(index));
        }
        updateDoneButton(mDoneTv, selectedImages.size());
    }

    private void toggleBottomBar(View v, int position) {
        // The top bar follows the bottom bar's state, so both hide or show together on each photo
        // tap.
        if (findViewById(R.id.rv_bottom_albumr_pre_share).getVisibility() == View.VISIBLE) {
            findViewById(R.id.rv_bottom_albumr_pre_share).setVisibility(View.GONE);
            findViewById(R.id.fl_top_album_pre_share).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rv_bottom_albumr_pre_share).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_top_album_pre_share).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onViewReady(Bundle savedInstanceState) {
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                // Picks the page shown first; it also tells onCheckedChanged which image to select
                // when showOrigin checks the box.
                currentPosition = intent.getIntExtra("clickPosition", -1);
                showOrigin = intent.getBooleanExtra("showorg", false);
                musicUrl = intent.getStringExtra("mucisUrl");
                doMakeMusic = intent.getBooleanExtra("doMakeMusic", false);
                maxSelectNum = intent.getIntExtra("DO_SELECT_PIC_NUM", 0);
            }
        } else {
            currentPosition = savedInstanceState.getInt("currentPosition", -1);
            showOrigin = savedInstanceState.getBoolean("showOrg", false);
            musicUrl = savedInstanceState.getString("mucisUrl");
            doMakeMusic = savedInstanceState.getBoolean("doMakeMusic", false);
            maxSelectNum = savedInstanceState.getInt("doSelectPicNum",0);
        }

        mOrigionaldPicCb.setOnCheckedChangeListener(this);
        // The listener is attached first so the initial state also runs onCheckedChanged. That
        // handler skips the image while imageList is still null.
        mOrigionaldPicCb.setChecked(showOrigin);
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs on each page change and once by hand for page 0. The check box's size label is
     * refreshed only while it is checked.
     */
    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        ImageInfo imageInfo = imageList.get(position);
        if (imageInfo.isSelected()) {
            mSelectedPicImg.setBackgroundResource(R.drawable.sharpe_album_select_green_bg);
            mSelectedPicImg.setText(String.valueOf(imageInfo.getAddIndex()));
        } else {
            mSelectedPicImg.setBackgroundResource(R.mipmap.img_unselected);
            mSelectedPicImg.setText("");
        }
        if (mOrigionaldPicCb.isChecked()) {
            String size = imageInfo.getImageSize();
            if (TextUtils.isEmpty(size)) {
                // The formatted size is cached on the ImageInfo, so returning to a page skips the
                // file lookup.
                String sizeOrgin = FileUtil.getFormattedSize(imageInfo.getImageFile());
                imageInfo.setImageSize(sizeOrgin);
                size = imageInfo.getImageSize();
            }
            // An empty size, or one equal to "0BT", unchecks the box. That re-enters
            // onCheckedChanged with false, which resets the label. setChecked(true) on a box that
            // is already checked fires no callback.
            if (!TextUtils.isEmpty(size) && !"0BT".equals(size)) {
                mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original) + "( " + size + " )");
                mOrigionaldPicCb.setChecked(true);
            } else {
                mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original));
                mOrigionaldPicCb.setChecked(false);
            }
        } else {
            mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original));
        }
        // Redraws the pages so they reflect the current selection state.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.album_pre_pre_origion_cb:
                if (isChecked && imageList != null) {
                    ImageInfo imageInfo = imageList.get(currentPosition);
                    if (!selectedImages.contains(imageInfo)) {
                        // The same limit as selectImage: no image beyond maxSelectNum.
                        if (selectedImages.size() + 1 > maxSelectNum) {
                            DialogHelper.showMessageDialog((Activity) context, String.format(context.getString(R.string.albumPreview_at_most_nine_hint), maxSelectNum));
                            mOrigionaldPicCb.setChecked(false);
                            return;
                        }
                        imageInfo.setAddIndex(String.valueOf(selectedImages.size() + 1));
                        imageInfo.setIsSelected(true);
                        mSelectedPicImg.setBackgroundResource(R.drawable.sharpe_album_select_green_bg);
                        // The same number as the addIndex set just above, because the add has not
                        // happened yet.
                        mSelectedPicImg.setText(String.valueOf(selectedImages.size() + 1));
                        selectedImages.add(imageInfo);
                        updateDoneButton(mDoneTv, selectedImages.size());
                    }

                    // Computed on every check, unlike onPageSelected, which caches the size on the
                    // image.
                    String size = FileUtil.getFormattedSize(imageInfo.getImageFile());
                    mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original) + "( " + size + " )");
                } else {
                    mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original));
                }
                break;
        }
    }

    @Override
    public boolean isFullScreenMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_preview_music;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /*BusEvent*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<ImageInfo> picFileList){
        // A null list shows a "no data" dialog, and both lists stay as they were.
        if (picFileList == null) {
            DialogHelper.showMessageDialog(activity, getString(R.string.no_have_data));
            return;
        } else if(selectedImages == null) {
            // the first list posted holds the selected images, the next one all images
            selectedImages = picFileList;
            return;
        }
        imageList = picFileList;
        pagerAdapter = new PreviewPagerAdapter(this, picFileList);
        mViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        mViewPager.addOnPageChangeListener(this);
        // ViewPager fires no page-change callback when the item is already current, so page 0
        // needs the direct call that follows.
        mViewPager.setCurrentItem(currentPosition);
        if (currentPosition == 0) {
            onPageSelected(0);
        }

        // Counts the list posted first, so the button state matches the selection carried in.
        updateDoneButton(mDoneTv, selectedImages.size());

        pagerAdapter.setOnPhotoTapListener((v, position) -> {
            toggleBottomBar(v,position);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg){
        // Refreshes the pages only once the adapter exists.
        if("DO_SCAN_FINISH_FINAL".equals(msg) && pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("currentPosition", currentPosition);
        outState.putBoolean("showOrg",showOrigin);
        outState.putString("mucisUrl",musicUrl);
        outState.putBoolean("doMakeMusic",doMakeMusic);
        outState.putInt("doSelectPicNum",maxSelectNum);

        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.album_pre_back, R.id.album_pre_pre_done_tv, R.id.album_pre_selecte_img})
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.album_pre_back:
                onBackPressed();
                break;
            case R.id.album_pre_pre_done_tv:
                // Done acts only in make-music mode. An empty selection does nothing, and a
                // selection over the limit shows the dialog instead.
                if (doMakeMusic) {
                    if (selectedImages.isEmpty()) return;
                    if (selectedImages.size() > maxSelectNum) {
                        DialogHelper.showMessageDialog((Activity) context, String.format(context.getString(
                                R.string.albumPreview_at_most_nine_hint), maxSelectNum));
                        mOrigionaldPicCb.setChecked(false);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // Collects the absolute path of each selected file in selection order, then
                    // closes the screen.
                    ArrayList<String> selectedImagePaths = new ArrayList<>();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        selectedImagePaths.add(selectedImages.get(i).getImageFile().getAbsolutePath());
                    }
                    finish();
                }
                break;
            case R.id.album_pre_selecte_img:
                ImageInfo imageInfo = imageList.get(currentPosition);
                // The badge toggles: it selects an unselected image and unselects a selected one,
                // and the pages are then redrawn.
                if (!imageInfo.isSelected()) {
                    selectImage(imageInfo);
                } else {
                    unselectImage(imageInfo);
                }
                pagerAdapter.notifyDataSetChanged();
                break;
        }
    }
}
