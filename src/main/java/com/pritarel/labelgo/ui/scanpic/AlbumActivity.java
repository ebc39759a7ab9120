/*
 * Lets the user browse device pictures or videos grouped by folder in a four-column grid, pick one
 * or several, and hand the picks back to the launching screen. onViewReady reads the settings from
 * the intent or saved state, builds the grid and folder adapters over static lists, and starts a
 * scan from the storage permission callback. There are three scans: a folder loader for videos,
 * the same loader for pictures, or a list of saved paths. Scan callbacks refill the shared folder
 * list and current images, then refresh the title, while onFolderSelected and switchFolder move
 * the grid to another folder. Taps open the camera, a preview screen or return one path; preview
 * results come back through onActivityResult, and every returned list goes out with result code 1
 * under "selectImgList".
 */
package com.pritarel.labelgo.ui.scanpic;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.AlbumFolderInfo;
import com.pritarel.labelgo.bean.ImageInfo;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.scanpic.adapter.ImgFolderRecvAdapter;
import com.pritarel.labelgo.ui.scanpic.adapter.ScanPicAdapter;
import com.pritarel.labelgo.ui.scanpic.cache.AlbumFolderLoader;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.CameraHelper;
import com.pritarel.labelgo.util.FilePathUtil;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.AutoLoadRecyclerView;
import com.pritarel.labelgo.widget.CustomGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumActivity extends BaseActivity implements ScanPicAdapter.OnItemClickListener,
        ScanPicAdapter.OnSelectChangeListener {

    /**
     * Static, so the scanned folders outlive a recreated activity in the same process; a null
     * currentImages later is taken to mean these lists were lost and must be rebuilt.
     */
    private static ArrayList<AlbumFolderInfo> folderInfos;
    /**
     * Index into folderInfos of the folder whose images fill currentImages; switchFolder sets it
     * only after the grid has been refilled.
     */
    private static int currentFolderIndex;
    /**
     * Images of the folder now shown, filled in place by the scan callbacks and onFolderSelected,
     * then redrawn with notifyDataSetChanged.
     */
    private static ArrayList<ImageInfo> currentImages;

    @BindView(R.id.iv_album_back)
    ImageView backImg;
    @BindView(R.id.tv_album_title)
    TextView titleTv;
    @BindView(R.id.iv_album_title_select)
    ImageView titleRight;
    @BindView(R.id.tv_album_cancel)
    TextView rightDoneTv;
    @BindView(R.id.rl_album_title)
    RelativeLayout titleRl;
    @BindView(R.id.rcv_show_all_pics)
    AutoLoadRecyclerView mRecyclerView;
    @BindView(R.id.rcv_show_all_pics_folder)
    RecyclerView mRecyclerViewFolder;
    @BindView(R.id.rl_album_bottom)
    RelativeLayout rlBottomMakeMusic;
    @BindView(R.id.album_pre_origion_cb)
    CheckBox cbBottomCb;
    @BindView(R.id.album_pre_done_num_tv)
    TextView tvBottomNum;
    @BindView(R.id.album_pre_tv)
    TextView tvBottomPre;
    @BindView(R.id.album_pre_done_tv)
    TextView tvBottomPreDone;

    /**
     * Matches the 1000 case in onActivityResult, which switches on the result code rather than the
     * request code.
     */
    public static final int RESULT_CODE_ITEM_SELECTED = 1000;
    /**
     * Used twice: as the intent flag that limits the pick to one image, and as the extra key under
     * which that image's absolute path goes back.
     */
    public static final String KEY_SELECT_PNG_ONLY = "SELECT_PNG_ONLY";
    public static final String KEY_DO_MAKE_MUSIC = "DO_MAKE_MUSIC";
    public static final String KEY_DO_SHOW_CAMERA = "DO_SHOW_CAMERA";
    public static final String KEY_DO_SELECT_PIC_NUM = "DO_SELECT_PIC_NUM";
    public static final String KEY_DO_SELECT_TYPE = "DO_SELECT_TYPE";
    public static final String KEY_DO_SELECT_TYPE_PIC = "DO_SELECT_TYPE_PIC";
    public static final String KEY_DO_SELECT_TYPE_VIDEO = "DO_SELECT_TYPE_VIDEO";
    public static final String KEY_DO_SELECT_TYPE_GUIJI = "DO_SELECT_TYPE_GUIJI";
    /**
     * Posted on EventBus once a folder load has finished and the shared lists are filled.
     */
    public static final String KEY_DO_SCAN_FINISH_FINAL = "DO_SCAN_FINISH_FINAL";

    private boolean selectPngOnly = false;
    private boolean doMakeMusic = false;
    private boolean showCamera = false;// 第一项是否为拍照入口
    /**
     * Static like the lists. onViewReady forces 1 in PNG-only mode and 20 in music mode, with
     * music winning when both flags are set.
     */
    private static int maxSelectNum;
    private String selectType;
    private String musicUrl;
    /**
     * Shared selection list. The adapter and the preview screens see it, and every list result
     * returns it.
     */
    private static ArrayList<ImageInfo> selectedImages;

    private ScanPicAdapter imageAdapter;
    private ImgFolderRecvAdapter folderAdapter;
    /**
     * Grid position of the last tap, read back by the 1000 result case.
     */
    private int clickPosition = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    private void applyMusicSelection(String selectedImgUrl) {
    }

    @Override
    public void bindListeners() {
        // Recomputes the original-size label whenever the checkbox flips, including when
        // onSelectRemoved unchecks it.
        cbBottomCb.setOnCheckedChangeListener((compoundButton, b) -> onOriginalCheckedChanged(compoundButton, b));
    }

    /**
     * Rebuilds the bottom bar from the selection count. With none selected, preview, done and the
     * checkbox are disabled and the checkbox is cleared, so the size branch below then shows the
     * plain label.
     */
    @Override
    public void onSelectRemoved() {
        tvBottomNum.setText(String.valueOf(selectedImages.size()));
        if (selectedImages.size() > 0) {
            cbBottomCb.setEnabled(true);
            tvBottomPre.setEnabled(true);
            tvBottomPre.setTextColor(getResources().getColor(R.color.black));
            tvBottomPreDone.setEnabled(true);
            tvBottomNum.setVisibility(View.VISIBLE);
            tvBottomPreDone.setTextColor(getResources().getColor(R.color.green));
        } else {
            cbBottomCb.setEnabled(false);
            tvBottomPre.setEnabled(false);
            cbBottomCb.setChecked(false);
            cbBottomCb.setText(getString(R.string.albumPreview_at_original));
            tvBottomNum.setVisibility(View.GONE);
            cbBottomCb.setTextColor(getResources().getColor(R.color.gray_normal));
            tvBottomPre.setTextColor(getResources().getColor(R.color.gray_normal));
            tvBottomPreDone.setEnabled(false);
            tvBottomPreDone.setTextColor(getResources().getColor(R.color.green_light));
        }
        // Sums the byte lengths of all selected files, e.g. 1,500,000 and 500,000 give 2,000,000,
        // which FileUtil.formatFileSize turns into the text inside the parentheses.
        if (cbBottomCb.isChecked()) {
            long down = 0;
            for (int i = 0; i < selectedImages.size(); i++) {
                down += selectedImages.get(i).getImageFile().length();
            }
            String length = FileUtil.formatFileSize(down);
            cbBottomCb.setText(getString(R.string.albumPreview_at_original) + "(" + length + " )");
            cbBottomCb.setTextColor(getResources().getColor(R.color.black));
        } else {
            cbBottomCb.setText(getString(R.string.albumPreview_at_original));
            cbBottomCb.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    /**
     * Same bottom-bar and size-label refresh as onSelectRemoved, run after the adapter adds an
     * item to the selection.
     */
    @Override
    public void onSelectAdded() {
        tvBottomNum.setText(String.valueOf(selectedImages.size()));
        if (selectedImages.size() > 0) {
            cbBottomCb.setEnabled(true);
            tvBottomPre.setEnabled(true);
            tvBottomPre.setTextColor(getResources().getColor(R.color.black));
            tvBottomPreDone.setEnabled(true);
            tvBottomNum.setVisibility(View.VISIBLE);
            tvBottomPreDone.setTextColor(getResources().getColor(R.color.green));
        } else {
            cbBottomCb.setEnabled(false);
            tvBottomPre.setEnabled(false);
            cbBottomCb.setChecked(false);
            cbBottomCb.setText(getString(R.string.albumPreview_at_original));
            tvBottomNum.setVisibility(View.GONE);
            cbBottomCb.setTextColor(getResources().getColor(R.color.gray_normal));
            tvBottomPre.setTextColor(getResources().getColor(R.color.gray_normal));
            tvBottomPreDone.setEnabled(false);
            tvBottomPreDone.setTextColor(getResources().getColor(R.color.green_light));
        }
        if (cbBottomCb.isChecked()) {
            long down = 0;
            for (int i = 0; i < selectedImages.size(); i++) {
                down += selectedImages.get(i).getImageFile().length();
            }
            String length = FileUtil.formatFileSize(down);
            cbBottomCb.setText(getString(R.string.albumPreview_at_original) + "(" + length + " )");
            cbBottomCb.setTextColor(getResources().getColor(R.color.black));
        } else {
            cbBottomCb.setText(getString(R.string.albumPreview_at_original));
            cbBottomCb.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // firstCreate (from the base class) decides the source of settings: the launching intent,
        // whose selection key is "selectedImglist", or otherwise the bundle written by
        // onSaveInstanceState under its own keys.
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                //选中图片
                selectedImages = intent.getParcelableArrayListExtra("selectedImglist");
                selectPngOnly = intent.getBooleanExtra(KEY_SELECT_PNG_ONLY, false);
                maxSelectNum = intent.getIntExtra(KEY_DO_SELECT_PIC_NUM, 0);
                doMakeMusic = intent.getBooleanExtra(KEY_DO_MAKE_MUSIC, false);
                showCamera = intent.getBooleanExtra(KEY_DO_SHOW_CAMERA, false);
                selectType = intent.getStringExtra(KEY_DO_SELECT_TYPE);
            }
        } else if (savedInstanceState != null) {
            selectedImages = savedInstanceState.getParcelableArrayList("mSelectImgList");
            selectPngOnly = savedInstanceState.getBoolean("selectOnePng", false);
            maxSelectNum = savedInstanceState.getInt("doSelectPicNum", 0);
            doMakeMusic = savedInstanceState.getBoolean("doMakeMusic", false);
            showCamera = savedInstanceState.getBoolean("doShowCamera", false);
            selectType = savedInstanceState.getString("stringExtra");
        }

        if (selectPngOnly) {
            maxSelectNum = 1;
        }
        // The bottom bar with preview, original-size and done only appears for multi-select with a
        // passed-in selection list, or in music mode.
        if ((selectedImages != null && maxSelectNum > 1) || doMakeMusic) {
            rlBottomMakeMusic.setVisibility(View.VISIBLE);
        } else {
            rlBottomMakeMusic.setVisibility(View.GONE);
        }

        if (doMakeMusic) {
            maxSelectNum = 20;
            applyMusicSelection(String.valueOf(1));
            tvBottomPreDone.setText(R.string.scan_album_done_select_music_txt);
            tvBottomPreDone.setTextColor(getResources().getColor(R.color.green_light));
        }
        // Static lists are reset only on a first creation or after they were lost; otherwise the
        // earlier scan results are reused as they are and the folder index is kept.
        if (firstCreate || currentImages == null) {
            if (selectedImages == null) {
                selectedImages = new ArrayList<>();
            }
            currentFolderIndex = 0;
            folderInfos = new ArrayList<>();
            currentImages = new ArrayList<>();
        }
        // The adapter gets the static lists themselves, so later in-place changes show up after
        // notifyDataSetChanged.
        imageAdapter = new ScanPicAdapter(this, maxSelectNum, doMakeMusic, currentImages, selectedImages);
        mRecyclerView.setItemAnimator(null);
        // Vertical grid of four columns; the item animator was cleared just above.
        mRecyclerView.setLayoutManager(new CustomGridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
        imageAdapter.setShowCamera(showCamera);
        mRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this);
        imageAdapter.setOnSelectChangeListener(this);

        // The folder list starts highlighted at currentFolderIndex; its clicks go to
        // onFolderSelected.
        folderAdapter = new ImgFolderRecvAdapter(this, folderInfos, currentFolderIndex);
        mRecyclerViewFolder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerViewFolder.setAdapter(folderAdapter);
        folderAdapter.setOnItemClickListener((v, position) -> onFolderSelected(v, position));

        // The scan only starts from this callback; the request code it receives is ignored by
        // onScanRequested.
        requestStoragePermission(true, requestCode -> onScanRequested(requestCode));
    }

    @Override
    public void onItemClick(int position) {
        // With the camera tile on, position 0 opens the camera. Request code 6001 is the one
        // checked when the photo comes back.
        if (position == 0 && showCamera) {
            CameraHelper camera = new CameraHelper(this);
            camera.openCamera(6001);
            return;
        }

        this.clickPosition = position;

        // PNG-only mode ends right away with RESULT_OK and the tapped image's absolute path,
        // without any preview.
        if (selectPngOnly) {
            Intent intent = new Intent();
            intent.putExtra(KEY_SELECT_PNG_ONLY, currentImages.get(position).getImageFile().getAbsolutePath());
            finishWithIntent(RESULT_OK, intent);
            return;
        }

        if (doMakeMusic) {
            Intent intent = new Intent(this, AlbumPreviewMakeMusicActivity.class);
            intent.putExtra("clickPosition", position);
            intent.putExtra("mucisUrl", musicUrl);
            intent.putExtra("showorg", cbBottomCb.isChecked());
            intent.putExtra(KEY_DO_SELECT_PIC_NUM, maxSelectNum);
            intent.putExtra("doMakeMusic", doMakeMusic);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AlbumPreviewActivity.class);
            // The camera tile shifts grid positions by one, e.g. tapping position 3 sends
            // clickPosition 2, the third image; the music branch above passes the raw position.
            if (!showCamera) {
                intent.putExtra("clickPosition", position);
            } else {
                intent.putExtra("clickPosition", position - 1);
            }
            intent.putExtra("showorg", cbBottomCb.isChecked());
            intent.putExtra(KEY_DO_SELECT_PIC_NUM, maxSelectNum);
            startActivityForResult(intent, 101);
        }
        // Posted after 100 and 120 ms, once the preview screen has been started, so it receives
        // the selection first and then the current folder's images.
        getMessageHandler().postDelayed(() -> EventBus.getDefault().post(selectedImages), 100);
        getMessageHandler().postDelayed(() -> EventBus.getDefault().post(currentImages), 120);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cases are result codes set by the camera and the preview screens; RESULT_CANCELED does
        // nothing and keeps this screen open.
        switch (resultCode) {
            case RESULT_CANCELED:// Activity.RESULT_CANCELED

                break;

            case RESULT_OK:// Activity.RESULT_OK
                // Only a camera return is handled under RESULT_OK. The photo path comes from
                // Constant.tempFilePath on API 24 and up, or from Constant.pendingImageUri,
                // stripped twice, on older releases.
                if (requestCode == 6001) {
                    String filePath;
                    if (Build.VERSION.SDK_INT >= 24) {
                        filePath = FilePathUtil.stripFilePrefix(Constant.tempFilePath);
                    } else {
                        String imageUrl = Constant.pendingImageUri.toString();
                        String subStr = FilePathUtil.stripFilePrefix(imageUrl);
                        filePath = FilePathUtil.stripFilePrefix(subStr);
                    }
                    Intent intent = new Intent();
                    // The new photo is added to the selection and the whole list is returned at
                    // once, without going back to the grid.
                    selectedImages.add(new ImageInfo(new File(filePath), false));
                    intent.putParcelableArrayListExtra("selectImgList", selectedImages);
                    setResult(1, intent);
                    finish();
                }
                break;

            case 1000:
                if (data != null) {
                    Intent intent = new Intent();
                    // Takes the image at clickPosition from the current folder's own list, adds it
                    // to the selection and returns.
                    selectedImages.add(folderInfos.get(currentFolderIndex).getImageInfoList().get(clickPosition));
                    intent.putParcelableArrayListExtra("selectImgList", selectedImages);
                    setResult(1, intent);
                    finish();
                }
                break;

            case 101:
                // The preview has already changed the shared selection, so this only returns it.
                if (null != data) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("selectImgList", selectedImages);
                    setResult(1, intent);
                    finish();
                }
                break;

            // For result 102 the static lists are recreated if they were lost, and
            // onViewReady(null) is called to rebuild the adapters. With a null bundle the restore
            // branch is skipped and the current field values are kept.
            case 102:
                if (null != data) {
                    if (currentImages == null) {
                        if (selectedImages == null) {
                            selectedImages = new ArrayList<>();
                        }
                        currentFolderIndex = 0;
                        folderInfos = new ArrayList<>();
                        currentImages = new ArrayList<>();
                    }
                    onViewReady(null);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the views were never bound there is nothing to refresh.
        if (tvBottomNum == null) {
            return;
        }
        if (currentImages == null) {
            if (selectedImages == null) {
                selectedImages = new ArrayList<>();
            }
            currentFolderIndex = 0;
            folderInfos = new ArrayList<>();
            currentImages = new ArrayList<>();
        }
        mRecyclerViewFolder.setAdapter(folderAdapter);
        mRecyclerView.setAdapter(imageAdapter);
        tvBottomNum.setText(String.valueOf(selectedImages.size()));
        if (selectedImages.size() > 0) {
            cbBottomCb.setEnabled(true);
            tvBottomPre.setEnabled(true);
            tvBottomPre.setTextColor(getResources().getColor(R.color.black));
            tvBottomPreDone.setEnabled(true);
            tvBottomNum.setVisibility(View.VISIBLE);
            tvBottomPreDone.setTextColor(getResources().getColor(R.color.green));
        } else {
            cbBottomCb.setEnabled(false);
            tvBottomPre.setEnabled(false);
            cbBottomCb.setChecked(false);
            cbBottomCb.setText(getString(R.string.albumPreview_at_original));
            tvBottomNum.setVisibility(View.GONE);
            cbBottomCb.setTextColor(getResources().getColor(R.color.gray_normal));
            tvBottomPre.setTextColor(getResources().getColor(R.color.gray_normal));
            tvBottomPreDone.setEnabled(false);
            tvBottomPreDone.setTextColor(getResources().getColor(R.color.green_light));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        //图片选中的列表 selectedImages
        outState.putParcelableArrayList("mSelectImgList", selectedImages);
        // Keys match the restore branch of onViewReady, not the intent keys.
        outState.putBoolean("selectOnePng", selectPngOnly);
        outState.putInt("doSelectPicNum", maxSelectNum);
        outState.putBoolean("doMakeMusic", doMakeMusic);
        outState.putBoolean("doShowCamera", showCamera);
        outState.putString("stringExtra", selectType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Permission callback target. It starts the scan for whatever selectType was set.
     */
    private void onScanRequested(int requestCode) {
        startScan();
    }

    //显示Loading
    private void showScanningToast() {
        showToastWithFlag(context, getString(R.string.scan_pic_scaning_hint), false);
    }

    private void showVideoScanningToast() {
        showToastWithFlag(context, getString(R.string.scan_video_scaning_hint), false);
    }

    //更新标题
    private void showFolderTitle() {
        // Drops the loading toast before either showing the empty hint or the current folder's
        // name.
        cancelPendingToast();
        if (folderInfos.isEmpty()) {
            showToastMessage(getString(R.string.scan_pic_empty_hint));
        } else {
            titleTv.setText(folderInfos.get(currentFolderIndex).getFolderName());
        }
        imageAdapter.notifyDataSetChanged();
    }

    private void showVideoFolderTitle() {
        cancelPendingToast();
        if (titleTv == null) return;
        if (folderInfos.isEmpty()) {
            showToastMessage(getString(R.string.scan_video_empty_hint));
        } else {
            titleTv.setText(folderInfos.get(currentFolderIndex).getFolderName());
        }
        imageAdapter.notifyDataSetChanged();
    }

    private void showPicFolderTitle() {
        cancelPendingToast();
        if (titleTv == null) return;
        if (folderInfos.isEmpty()) {
            showToastMessage(getString(R.string.scan_pic_empty_hint));
        } else {
            titleTv.setText(folderInfos.get(currentFolderIndex).getFolderName());
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on a thread-pool thread. It reads the saved "FEED_INFO" string, parses it as a JSON
     * array of file paths, and turns every path that exists or decodes as a bitmap into one
     * "Camera" folder.
     */
    private void loadFeedFolder() {
        ArrayList<String> feedImgInfos = new ArrayList<>();
        String jStr = AppUtils.getSavedString(AppContext.getInstance().getApplicationContext(), "FEED_INFO");
        // An empty or missing saved string leaves the list empty, so no folder is added and
        // refreshTitle shows the empty hint.
        if (!TextUtils.isEmpty(jStr)) {
            List<String> jObjArray = JSON.parseArray(jStr, String.class);
            if (jObjArray != null && !jObjArray.isEmpty()) {
                feedImgInfos.addAll(jObjArray);
            }
        }

        if (!isListEmpty(feedImgInfos)) {
            AlbumFolderInfo cameraInfo = new AlbumFolderInfo("Camera", new ArrayList<>());
            for (int i = 0; i < feedImgInfos.size(); i++) {
                if (FileUtil.isFileExists(feedImgInfos.get(i)) || BitmapFactory.decodeFile(feedImgInfos.get(i)) != null) {
                    // The first path kept becomes the folder cover; later ones only add images.
                    if (cameraInfo.getFrontCover() == null) {
                        String dPath = feedImgInfos.get(i);
                        cameraInfo.setFrontCover(new File(dPath));
                    }
                    cameraInfo.getImageInfoList().add(new ImageInfo(new File(feedImgInfos.get(i)), false));
                }
            }
            // Appends to the shared lists rather than replacing them, and then fills the grid from
            // the folder at index 0.
            folderInfos.add(cameraInfo);
            currentImages.addAll(folderInfos.get(0).getImageInfoList());
        }
        // UI work is sent back to the main thread because this method runs on a pool thread.
        runOnUiThread(() -> refreshTitle());
    }

    /**
     * 查询文件列表，区分图片、视频
     */
    private void startScan() {
        // selectType picks the source: video folders, the saved path list, or by default picture
        // folders, which can be limited to PNG.
        if (KEY_DO_SELECT_TYPE_VIDEO.equals(selectType)) {
            showVideoScanningToast();
            new AlbumFolderLoader(getApplicationContext(), getLoaderManager()) {
                @Override
                public void onFoldersLoaded(final ArrayList<AlbumFolderInfo> foldersEntity) {
                    // Returns if the static lists are gone or the views are unbound.
                    if (currentImages == null || folderInfos == null || titleRight == null) return;
                    currentFolderIndex = 0;

                    // First load merges new folders into any already present; contains relies on
                    // AlbumFolderInfo equality to skip duplicates.
                    if (foldersEntity != null && !foldersEntity.isEmpty()) {
                        for (int i = 0; i < foldersEntity.size(); i++) {
                            if (!folderInfos.contains(foldersEntity.get(i))) {
                                folderInfos.add(foldersEntity.get(i));
                            }
                        }
                    }

                    // Sorts folders by image count, largest first: counts 12, 40 and 5 become 40,
                    // 12, 5, so index 0 shows the 40-image folder.
                    Collections.sort(folderInfos, (o1, o2) -> Integer.compare(o2.getImageInfoList().size(), o1.getImageInfoList().size()));

                    if (!folderInfos.isEmpty()) {
                        ArrayList<ImageInfo> imageInfos = folderInfos.get(currentFolderIndex).getImageInfoList();
                        // An empty first folder leaves the grid's previous images in place.
                        if (imageInfos != null && !imageInfos.isEmpty() && currentImages != null) {
                            currentImages.clear();
                            currentImages.addAll(imageInfos);
                        }
                    }
                    EventBus.getDefault().post(KEY_DO_SCAN_FINISH_FINAL);
                    runOnUiThread(() -> showVideoFolderTitle());
                }

                @Override
                public void onFoldersUpdated(ArrayList<AlbumFolderInfo> foldersEntity) {
                    if (currentImages == null || folderInfos == null || titleRight == null) return;
                    folderInfos.clear();
                    currentFolderIndex = 0;
                    if (foldersEntity != null && !foldersEntity.isEmpty()) {
                        Collections.sort(foldersEntity, (o1, o2) -> Integer.compare(o2.getImageInfoList().size(), o1.getImageInfoList().size()));
                        folderInfos.addAll(foldersEntity);
                    }

                    if (!folderInfos.isEmpty()) {
                        ArrayList<ImageInfo> imageInfos = folderInfos.get(currentFolderIndex).getImageInfoList();
                        if (imageInfos != null && !imageInfos.isEmpty()) {
                            currentImages.clear();
                            currentImages.addAll(imageInfos);
                        }
                    }
                    runOnUiThread(() -> showFolderTitle());
                }
            };
        } else if (KEY_DO_SELECT_TYPE_GUIJI.equals(selectType)) {// 加载已保存的图片列表
            showScanningToast();
            ThreadPoolUtils.executeTask(() -> loadFeedFolder());
        } else {
            showScanningToast();
            new AlbumFolderLoader(getApplicationContext(), selectPngOnly, getLoaderManager()) {
                @Override
                public void onFoldersLoaded(final ArrayList<AlbumFolderInfo> foldersEntity) {

                    // Unlike the video branch, this load keeps currentFolderIndex and does not
                    // check for unbound views.
                    if (currentImages == null || folderInfos == null) return;

                    if (foldersEntity != null && !foldersEntity.isEmpty()) {
                        for (int i = 0; i < foldersEntity.size(); i++) {
                            if (!folderInfos.contains(foldersEntity.get(i))) {
                                folderInfos.add(foldersEntity.get(i));
                            }
                        }
                    }
                    Collections.sort(folderInfos, (o1, o2) -> Integer.compare(o2.getImageInfoList().size(), o1.getImageInfoList().size()));

                    if (!folderInfos.isEmpty()) {
                        ArrayList<ImageInfo> imageInfos = folderInfos.get(currentFolderIndex).getImageInfoList();
                        if (imageInfos != null && !imageInfos.isEmpty() && currentImages != null) {
                            currentImages.clear();
                            currentImages.addAll(imageInfos);
                        }
                    }
                    // The finish event is posted before the title is refreshed on the main thread.
                    EventBus.getDefault().post(KEY_DO_SCAN_FINISH_FINAL);
                    runOnUiThread(() -> showPicFolderTitle());
                }

                @Override
                public void onFoldersUpdated(ArrayList<AlbumFolderInfo> foldersEntity) {
                    // This update has no null guard, unlike the video branch. Like it, it resets
                    // the current folder index while replacing the list.
                    folderInfos.clear();
                    currentFolderIndex = 0;
                    if (foldersEntity != null && !foldersEntity.isEmpty()) {
                        Collections.sort(foldersEntity, (o1, o2) -> Integer.compare(o2.getImageInfoList().size(), o1.getImageInfoList().size()));
                        folderInfos.addAll(foldersEntity);
                    }

                    if (!folderInfos.isEmpty()) {
                        ArrayList<ImageInfo> imageInfos = folderInfos.get(currentFolderIndex).getImageInfoList();
                        if (imageInfos != null && !imageInfos.isEmpty()) {
                            currentImages.clear();
                            currentImages.addAll(imageInfos);
                        }
                    }
                    runOnUiThread(() -> showFolderTitle());
                }
            };
        }
    }

    /**
     * Tapping the folder already shown leaves currentImages as it is. Otherwise the grid list is
     * refilled from the chosen folder before switchFolder stores the new index.
     */
    private void onFolderSelected(View view, int position) {
        if (position != currentFolderIndex) {
            currentImages.clear();
            if (!isListEmpty(folderInfos)) {
                currentImages.addAll(folderInfos.get(position).getImageInfoList());
            }
        }
        // switchFolder touches views, so it is posted to the main thread; called from the main
        // thread it runs at once.
        runOnUiThread(() -> switchFolder(position));
    }

    /**
     * Unlike showFolderTitle, the grid is only redrawn when at least one folder exists.
     */
    private void refreshTitle() {
        cancelPendingToast();
        if (titleTv == null) {
            return;
        }
        if (folderInfos.isEmpty()) {
            showToastMessage(getString(R.string.scan_pic_empty_hint));
        } else {
            titleTv.setText(folderInfos.get(currentFolderIndex).getFolderName());
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checked shows the total size of the selected originals in the label; unchecked goes back to
     * the plain gray label.
     */
    private void onOriginalCheckedChanged(CompoundButton v, boolean isChecked) {
        if (isChecked) {
            long down = 0;
            for (int i = 0; i < selectedImages.size(); i++) {
                down += selectedImages.get(i).getImageFile().length();
            }
            String length = FileUtil.formatFileSize(down);
            cbBottomCb.setText(getString(R.string.albumPreview_at_original) + "(" + length + " )");
            cbBottomCb.setTextColor(getResources().getColor(R.color.black));
        } else {
            cbBottomCb.setText(getString(R.string.albumPreview_at_original));
            cbBottomCb.setTextColor(getResources().getColor(R.color.gray_normal));
        }

    }

    /**
     * The three clear helpers are the same; each runs 500 ms after a rotation_out animation and
     * checks for null because the view may be unbound by then.
     */
    private void clearTitleAnimationOnCancel() {
        if (titleRight != null) {
            titleRight.clearAnimation();
        }
    }


    private void clearTitleAnimation() {
        if (titleRight != null) {
            titleRight.clearAnimation();
        }
    }

    private void clearTitleAnimationOnSwitch() {
        if (titleRight != null) {
            titleRight.clearAnimation();
        }
    }

    /**
     * Closes the folder list and shows the chosen folder's name. With no folders the title is
     * cleared but the index is still stored.
     */
    private void switchFolder(int position) {
        cancelPendingToast();
        backImg.setVisibility(View.VISIBLE);
        mRecyclerViewFolder.setVisibility(View.GONE);
        if (!isListEmpty(folderInfos)) {
            titleTv.setText(folderInfos.get(position).getFolderName());
        } else {
            titleTv.setText("");
        }
        imageAdapter.notifyDataSetChanged();
        // Rotates the arrow back and clears the animation after 500 ms, matching the length given
        // to postDelayed.
        titleRight.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_out));
        titleRight.postDelayed(() -> clearTitleAnimationOnSwitch(), 500);
        currentFolderIndex = position;
    }

    @OnClick({R.id.iv_album_back, R.id.tv_album_title, R.id.iv_album_title_select, R.id.tv_album_cancel, R.id.album_pre_done_tv, R.id.album_pre_tv})
    protected void onViewClicked(View view) {
        // backImg visibility is used as the state: GONE means the folder list is open and VISIBLE
        // means the grid is shown.
        switch (view.getId()) {
            case R.id.iv_album_title_select:
            case R.id.tv_album_title:
                if (folderInfos.isEmpty()) {
                    showToastMessage(getString(R.string.scan_pic_empty_hint));
                } else {
                    // The title and arrow toggle the folder list; opening it hides back and
                    // redraws the folder adapter with the latest scan.
                    if (mRecyclerViewFolder.getVisibility() == View.VISIBLE) {
                        mRecyclerViewFolder.setVisibility(View.GONE);
                        backImg.setVisibility(View.VISIBLE);
                        titleRight.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_out));
                        titleRight.postDelayed(() -> clearTitleAnimation(), 500);
                    } else {
                        mRecyclerViewFolder.setVisibility(View.VISIBLE);
                        backImg.setVisibility(View.GONE);
                        folderAdapter.notifyDataSetChanged();
                        titleRight.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_in));
                    }
                }
                break;
            case R.id.iv_album_back:
                mRecyclerViewFolder.setVisibility(View.VISIBLE);
                backImg.setVisibility(View.GONE);
                folderAdapter.notifyDataSetChanged();
                titleRight.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_in));
                break;
            // Cancel first closes an open folder list and only leaves the screen when the grid is
            // already showing.
            case R.id.tv_album_cancel:
                if (backImg.getVisibility() == View.GONE) {
                    backImg.setVisibility(View.VISIBLE);
                    mRecyclerViewFolder.setVisibility(View.GONE);
                    titleRight.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_out));
                    titleRight.postDelayed(() -> clearTitleAnimationOnCancel(), 500);
                } else {
                    onBackPressed();
                }
                break;
            // Preview is disabled by the selection handlers while nothing is selected.
            case R.id.album_pre_tv:
                if (!doMakeMusic) {
                    // Finds the first index holding the last item's path. Three distinct paths
                    // give 2; if the last path also sits at index 0, the result is 0.
                    int positon = 0;
                    Intent intent = new Intent(this, AlbumPreviewActivity.class);
                    String lastImagePath = selectedImages.get(selectedImages.size() - 1).getImageFile().getAbsolutePath();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        if (lastImagePath.equals(selectedImages.get(i).getImageFile().getAbsolutePath())) {
                            positon = i;
                            break;
                        }
                    }
                    intent.putExtra(KEY_DO_SELECT_PIC_NUM, maxSelectNum);
                    intent.putExtra("showorg", cbBottomCb.isChecked());
                    intent.putExtra("clickPosition", positon);
                    startActivityForResult(intent, 101);
                } else {
                    Intent intent = new Intent(this, AlbumPreviewMakeMusicActivity.class);
                    intent.putExtra("clickPosition", 0);
                    intent.putExtra("mucisUrl", musicUrl);
                    intent.putExtra("showorg", cbBottomCb.isChecked());
                    intent.putExtra(KEY_DO_SELECT_PIC_NUM, maxSelectNum);
                    intent.putExtra("doMakeMusic", doMakeMusic);
                    startActivity(intent);
                }
                // At 200 ms the selection and at 220 ms a copy of it as the pages go to the preview
                // screen started above once it can receive events. The current folder list is not
                // sent from this path.
                getMessageHandler().postDelayed(() -> EventBus.getDefault().post(selectedImages), 200);
                getMessageHandler().postDelayed(() -> EventBus.getDefault().post(new ArrayList<>(selectedImages)), 220);
                break;
            case R.id.album_pre_done_tv:
                // Done with an empty selection does nothing.
                if (selectedImages.isEmpty()) {
                    return;
                }
                // Music mode gathers the selected paths and then just finishes, without setting a
                // result.
                if (doMakeMusic) {
                    Bundle b = new Bundle();
                    ArrayList<String> imgPath = new ArrayList<>();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        imgPath.add(selectedImages.get(i).getImageFile().getAbsolutePath());
                    }
                    finish();
                } else {
                    // Outside music mode the selection goes back with result code 1, like the
                    // other list results.
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("selectImgList", selectedImages);
                    setResult(1, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
