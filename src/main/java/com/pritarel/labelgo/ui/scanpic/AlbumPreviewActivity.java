/*
 * Full-screen pager over a list of images where the user marks the current page as selected, picks
 * whether to keep the original size, and confirms with a done button. Both lists arrive through
 * EventBus: the first non-null list event becomes selectedList, and each later one becomes
 * imageList and rebuilds the pager. Selection state is kept on each ImageInfo (selected flag,
 * 1-based addIndex, size label) and in selectedList, and every change is followed by a pager
 * refresh. When maxSelectNum is exactly 1 the screen runs in single mode, which finishes with
 * result 101 as soon as one image is selected; the back button returns 102.
 */
package com.pritarel.labelgo.ui.scanpic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.widget.ViewPagerFixed;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预览页面
 */
public class AlbumPreviewActivity extends BaseActivity
    implements ViewPager.OnPageChangeListener,
    CompoundButton.OnCheckedChangeListener {

  /**
   * Filled in by AlbumPreviewActivity_ViewBinding; they are null before binding and after unbind.
   */
  @BindView(R.id.album_pre_viewPager) ViewPagerFixed mViewPager;
  @BindView(R.id.album_pre_selecte_img) ImageView    mSelectedPicImg;
  @BindView(R.id.album_pre_origion_cb) CheckBox      mOrigionaldPicCb;
  @BindView(R.id.album_pre_done_tv) TextView         mDoneTv;
  @BindView(R.id.album_pre_done_num_tv) TextView     doneNumTv;

  /**
   * Read from the "showorg" extra on first creation and carried through saved state under the same
   * key.
   */
  private boolean                 showOrigin;
  private boolean                 singleMode;
  /**
   * imageList holds the pages; selectedList holds the chosen images, each carrying an addIndex
   * equal to its 1-based position in the list.
   */
  private ArrayList<ImageInfo>    imageList;
  private ArrayList<ImageInfo>    selectedList;
  private PreviewPagerAdapter     pagerAdapter;
  /**
   * Taken from the "DO_SELECT_PIC_NUM" extra and defaults to 0; with 0, every select attempt is
   * refused, because 0 + 1 > 0.
   */
  private int                     maxSelectNum;
  /**
   * Index into imageList of the page on screen; the click and checkbox handlers read it to find
   * the image they act on.
   */
  int currentPosition = 0;

  @Override
  public int getLayoutId() {
    return R.layout.activity_album_preview;
  }

  @Override
  public int getTitleBarId() {
    return 0;
  }

  @Override
  public boolean isFullScreenMode() {
    return true;
  }

  @Override
  public void initListeners() {
    // The checkbox listener and the done listener are attached here in code; the back and select
    // views are wired through @OnClick instead.
    mOrigionaldPicCb.setOnCheckedChangeListener(this);

    //完成
    mDoneTv.setOnClickListener(this::onDoneClicked);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void updateDoneButton(TextView doneBtn, int selectedCount) {
    // With at least one selection, the done button is colored and enabled, and the count badge is
    // shown only outside single mode.
    if (selectedCount>0) {
      doneBtn.setTextColor(context.getResources().getColor(R.color.colorPrimaryBefore));
      if (!singleMode){
        doneNumTv.setVisibility(View.VISIBLE);
        doneNumTv.setText(String.valueOf(selectedCount));
      }
      doneBtn.setEnabled(true);
      // In single mode, reaching exactly one selection ends the screen immediately with result
      // 101, so a single select tap or check acts as confirmation.
      if (selectedCount==1&&singleMode){
        Intent intent = new Intent();
        mViewPager.setAdapter(null);
        setResult(101,intent);
        finish();
      }
      else {
        pagerAdapter.notifyDataSetChanged();
      }
    } else {
      // In single mode the done button stays enabled even with nothing selected, so onDoneClicked
      // can still select the current page; the badge is hidden in both modes.
      if (!singleMode){
        doneBtn.setTextColor(Color.LTGRAY);
      }
      doneNumTv.setVisibility(View.GONE);
      if (!singleMode){
        doneBtn.setEnabled(false);
      }
      pagerAdapter.notifyDataSetChanged();
    }
  }

  //完成按钮点击事件
  private void onDoneClicked(View view) {
    // In single mode with nothing selected, done selects the current page's image;
    // updateDoneButton then sees a count of 1 and finishes the screen.
    if (singleMode&&selectedList.isEmpty()){
      ImageInfo selectedImageInfo=imageList.get(currentPosition);
      if (!selectedImageInfo.isSelected()){
        if (selectedList.size() > maxSelectNum) {
          DialogHelper.showMessageDialog((Activity) context,
              String.format(context.getString(R.string.albumPreview_at_most_nine_hint), maxSelectNum));
          return;
        }
        mSelectedPicImg.setImageResource(R.mipmap.preview_img_selected);
        selectedImageInfo.setIsSelected(true);
        addToSelected(selectedList, selectedImageInfo);
        updateDoneButton(mDoneTv, selectedList.size());
        pagerAdapter.notifyDataSetChanged();
      }
    }else {
      // The result intent carries no extras, so the caller learns only the result code 101.
      Intent intent = new Intent();
      if (selectedList == null || imageList == null) {
        mViewPager.setAdapter(null);
      }
      setResult(101, intent);
      finish();
    }
  }

  @Override
  public void onViewReady(Bundle savedInstanceState) {
    // firstCreate comes from BaseActivity; on recreation the values come from the keys written in
    // onSaveInstanceState.
    if (firstCreate) {
      Intent intent = getIntent();
      if (intent != null) {
        showOrigin = intent.getBooleanExtra("showorg", false);
        maxSelectNum = intent.getIntExtra("DO_SELECT_PIC_NUM", 0);
        currentPosition=intent.getIntExtra("clickPosition",0);
      } else {
        // Without an intent, every value keeps its default, so maxSelectNum stays 0.
        showToastMessage(getString(R.string.albumPreview_at_picinfos_error));
      }
    } else {
      showOrigin = savedInstanceState.getBoolean("showorg", false);
      maxSelectNum = savedInstanceState.getInt("doSelectPicNum", 0);
      currentPosition=savedInstanceState.getInt("currentPosition",0);
    }
    // Only a limit of exactly 1 enables single mode; nothing in this class turns it back off.
    if (maxSelectNum==1){
      singleMode=true;
    }
    if (singleMode){
      // Single mode hides the select icon, so selection happens only through the done button or
      // the original checkbox.
      mSelectedPicImg.setVisibility(View.GONE);
    }
  }

  /**
   * Requires both lists to be set and currentPosition to be inside imageList; it sets the
   * indicators for the start page the same way onPageSelected does.
   */
  private void initPager() {
    pagerAdapter = new PreviewPagerAdapter(this, imageList);
    ImageInfo selectedImageInfo=imageList.get(currentPosition);


    if (selectedImageInfo.isSelected()) {
      //选中
      mSelectedPicImg.setImageResource(R.mipmap.preview_img_selected);
      String fileSize = selectedImageInfo.getImageSize();
      // The size is shown in the checkbox label only when the recorded size is non-empty and not
      // the literal "0BT".
      if (!TextUtils.isEmpty(fileSize) && !"0BT".equals(fileSize)) {
        mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original) + "( " + fileSize + " )");
        mOrigionaldPicCb.setChecked(true);
      } else {
        mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original));
        mOrigionaldPicCb.setChecked(false);
      }
    } else {
      mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original));
      mSelectedPicImg.setImageResource(R.mipmap.preview_img_unselected);
      mOrigionaldPicCb.setChecked(false);
    }

    // Runs before the adapter is attached; in single mode with one image already selected, the
    // screen finishes right here.
    updateDoneButton(mDoneTv, selectedList.size());

    mViewPager.setAdapter(pagerAdapter);
    pagerAdapter.notifyDataSetChanged();
    // The listener is added before setCurrentItem, so a move to a non-zero start page also goes
    // through onPageSelected.
    mViewPager.addOnPageChangeListener(this);
    mViewPager.setCurrentItem(currentPosition);
    pagerAdapter.notifyDataSetChanged();
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Updated first because the select icon and checkbox handlers act on
    // imageList.get(currentPosition).
    currentPosition=position;
    ImageInfo imageInfo = imageList.get(position);
    ImageInfo selectedImageInfo = null;
    if (imageInfo.isSelected()) {
      selectedImageInfo = imageInfo;
    }
    if (selectedImageInfo != null) {
      //选中
      mSelectedPicImg.setImageResource(R.mipmap.preview_img_selected);
      String fileSize = selectedImageInfo.getImageSize();
      if (!TextUtils.isEmpty(fileSize) && !"0BT".equals(fileSize)) {
        mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original) + "( " + fileSize + " )");
        // setChecked fires onCheckedChanged only if the state changes; for an image that is
        // already selected, the checked branch there just rewrites the label.
        mOrigionaldPicCb.setChecked(true);
      } else {
        mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original));
        // Unchecking here can fire onCheckedChanged with false, but its deselect branch needs a
        // non-empty size, so this selected image stays selected.
        mOrigionaldPicCb.setChecked(false);
      }
    } else {
      mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original));
      mSelectedPicImg.setImageResource(R.mipmap.preview_img_unselected);
      mOrigionaldPicCb.setChecked(false);
    }
    pagerAdapter.notifyDataSetChanged();

  }

  /**
   * 加入到已选择列表
   */
  public void addToSelected(ArrayList<ImageInfo> selectedList, ImageInfo imageInfo) {
    // Images are matched by absolute file path; if the image is already in the list, the method
    // returns without changing anything.
    for (int i = 0; i < selectedList.size(); i++) {
      if (selectedList.get(i).getImageFile().getAbsolutePath().equals(imageInfo.getImageFile().getAbsolutePath())) {
        return;
      }
    }
    // The size label is recorded only while the original box is checked; an empty label later
    // stops unchecking the box from deselecting the image.
    if (mOrigionaldPicCb.isChecked()) {
      imageInfo.setImageSize(BitmapUtil.formatFileSize(imageInfo.getImageFile()));
    } else {
      imageInfo.setImageSize("");
    }
    // addIndex is the new 1-based position: with two items already in the list, the new image gets
    // "3".
    imageInfo.setAddIndex(String.valueOf(selectedList.size() + 1));
    selectedList.add(imageInfo);
    pagerAdapter.notifyDataSetChanged();
  }

  /**
   * 从选择列表移除
   */
  public void removeFromSelected(ArrayList<ImageInfo> selectedList, ImageInfo imageInfo) {
    if (imageInfo.getAddIndex() != null) {
      // Relies on addIndex matching the 1-based list position. Example: for A "1", B "2", C "3",
      // removing B gives k = 2, so the item at index 2 (C) is renumbered to "2".
      int currImageIndex = Integer.parseInt(imageInfo.getAddIndex());

      int i = currImageIndex;
      imageInfo.setAddIndex(null);
      imageInfo.setImageSize("");
      // the items after the removed one move up by one place
      while (i < selectedList.size()) {
        selectedList.get(i).setAddIndex(String.valueOf(i));
        i++;
      }
    }
    // After renumbering, the image's entry is found by file path and removed from the list.
    for (int i = 0; i < selectedList.size(); i++) {
      if (selectedList.get(i).getImageFile().getAbsolutePath().equals(imageInfo.getImageFile().getAbsolutePath())) {
        selectedList.remove(i);
      }
    }
    pagerAdapter.notifyDataSetChanged();
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onBackPressed() {
    // The result is set before super finishes the activity, so the caller receives 102.
    setResult(102, new Intent());
    super.onBackPressed();
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Ignored until imageList has arrived, since the handler reads imageList.get(currentPosition).
    if (isListEmpty(imageList)) return;
    switch (buttonView.getId()) {
      case R.id.album_pre_origion_cb:
        ImageInfo selectedImageInfo = imageList.get(currentPosition);
        // Checking the box on an unselected image also selects it, within the same limit as the
        // select icon.
        if (isChecked) {
          String fodmatsize = BitmapUtil.formatFileSize(selectedImageInfo.getImageFile());
          mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original) + "( " + fodmatsize + " )");

          if (!selectedImageInfo.isSelected()){
            // The same limit as the select toggle: no image beyond maxSelectNum.
            if (selectedList.size() + 1 > maxSelectNum) {
              DialogHelper.showMessageDialog((Activity) context,
                  String.format(context.getString(R.string.albumPreview_at_most_nine_hint), maxSelectNum));
              // Unchecking calls this method again with false; its deselect branch skips the image
              // because the image is not selected.
              mOrigionaldPicCb.setChecked(false);
              return;
            }
            // addToSelected writes the same size again, because the box is checked at that point.
            selectedImageInfo.setImageSize(fodmatsize);
            mSelectedPicImg.setImageResource(R.mipmap.preview_img_selected);
            selectedImageInfo.setIsSelected(true);
            addToSelected(selectedList, selectedImageInfo);
            updateDoneButton(mDoneTv, selectedList.size());
          }

        } else if (selectedImageInfo.isSelected() && !TextUtils.isEmpty(selectedImageInfo.getImageSize())) {
          // Unchecking deselects only an image with a recorded size, which means it was added
          // while the box was checked; images added without it stay selected.
          mSelectedPicImg.setImageResource(R.mipmap.preview_img_unselected);
          selectedImageInfo.setIsSelected(false);
          removeFromSelected(selectedList, selectedImageInfo);
          updateDoneButton(mDoneTv, selectedList.size());
          mOrigionaldPicCb.setText(getString(R.string.albumPreview_at_original));
        }
        pagerAdapter.notifyDataSetChanged();
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // pagerAdapter exists only after initPager has run, so the screen can be destroyed before any
    // list arrives.
    if (pagerAdapter != null) {
      pagerAdapter.notifyDataSetChanged();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(String msg) {
    // A refresh is triggered only by this exact message; any other string event is ignored.
    if ("DO_SCAN_FINISH_FINAL".equals(msg)) {
      pagerAdapter.notifyDataSetChanged();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ArrayList<ImageInfo> data) {
    // The order of events matters: the first non-null list fills selectedList, and every later one
    // replaces imageList and rebuilds the pager.
    if (data == null) {
      return;
    }
    if (selectedList == null) {
      selectedList = data;
      return;
    }
    imageList = data;
    // initPager is deferred to a later pass of the pager's message queue instead of running inside
    // the event delivery.
    mViewPager.post(() -> {
          initPager();
        }
    );
  }

  @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
    // The keys must match the ones read in onViewReady; the limit is stored as "doSelectPicNum"
    // even though the extra was "DO_SELECT_PIC_NUM". Neither list is saved here.
    outState.putBoolean("showorg", showOrigin);
    outState.putInt("doSelectPicNum", maxSelectNum);
    outState.putInt("currentPosition", currentPosition);
    super.onSaveInstanceState(outState);
  }

  //@formatter:off
  @OnClick({
      R.id.album_pre_back,
      R.id.album_pre_selecte_img})
  //@formatter:on
  protected void onViewClick(View view) {
    // Called through the click listeners set up in AlbumPreviewActivity_ViewBinding.
    switch (view.getId()) {
      case R.id.album_pre_back:
        onBackPressed();
        break;
      case R.id.album_pre_selecte_img:
        // Ignored until imageList has arrived.
        if (isListEmpty(imageList)) return;
        ImageInfo selectedImageInfo=imageList.get(currentPosition);
        //选择图片按钮
        if (!selectedImageInfo.isSelected()) {
          // Blocks before the count would go past maxSelectNum.
          if (selectedList.size() + 1 > maxSelectNum) {
            // Example: with maxSelectNum 9 and 9 images already selected, 10 > 9 brings up the
            // limit dialog and nothing changes.
            DialogHelper.showMessageDialog((Activity) context,
                String.format(context.getString(R.string.albumPreview_at_most_nine_hint), maxSelectNum));
            return;
          }
          mSelectedPicImg.setImageResource(R.mipmap.preview_img_selected);
          selectedImageInfo.setIsSelected(true);
          addToSelected(selectedList, selectedImageInfo);
          updateDoneButton(mDoneTv, selectedList.size());
        } else {
          // Deselecting also renumbers the images after this one and clears its size label inside
          // removeFromSelected.
          mSelectedPicImg.setImageResource(R.mipmap.preview_img_unselected);
          selectedImageInfo.setIsSelected(false);
          removeFromSelected(selectedList, selectedImageInfo);
          updateDoneButton(mDoneTv, selectedList.size());
        }
        pagerAdapter.notifyDataSetChanged();
        break;
    }
  }
}
