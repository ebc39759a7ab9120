/*
 * Shows a swipeable pager of image paths from the launching intent or from saved state, with a
 * one-based "n/total" title kept in step with the selected page. The flags read in onViewReady
 * choose how the PhotoPagerAdapter is built and whether the bottom action bar is shown. The bottom
 * buttons share, delete, open the drawing editor, replay a drawing or call startPrintCheckDefault,
 * each acting on the path at currentPosition. Drawing records are read on a pool thread, and the
 * results come back through runOnUiThread. Printing goes on in onEventMainThread, which reacts to
 * print-check result strings posted through EventBus.
 */
package com.pritarel.labelgo.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.bumptech.glide.Glide;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.DrawTable;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.draw.FlipDrawActivity;
import com.pritarel.labelgo.ui.draw.PlayDrawActivity;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.widget.ViewPagerFixed;
import com.pritarel.labelgo.widget.customviews.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePicDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_home_pic_detail;
    }

    @BindView(R.id.home_showpics_detail_viewPager)
    ViewPagerFixed viewPager;
    @BindView(R.id.show_bottom_layout)
    LinearLayout bottomLayout;
    /**
     * Paths shown by the pager. A delete removes entries from this list, and every action reads it
     * with currentPosition as the index.
     */
    private ArrayList<String> picPaths;
    /**
     * When true, the bottom bar is made visible and the adapter gets the content view, the title
     * bar and the bottom bar.
     */
    private boolean showTitleLayout;
    /**
     * Only read when showTitleLayout is false. It builds the same adapter but leaves the bottom
     * bar's visibility as the layout set it.
     */
    private boolean showTitleCloudLayout;
    /**
     * Index of the selected page, saved across recreation. For example, index 0 with 5 paths gives
     * the title "1/5".
     */
    private int currentPosition = 0;
    private PhotoPagerAdapter picAdapter;
    private PopupWindow morePopupWindow = null;
    /**
     * Set when the editor is opened, so that a later onRestart re-attaches the adapter and the
     * pager rebuilds its pages.
     */
    private boolean needReload = false;

    @Override
    protected boolean useDefaultStatusBar() {
        return false;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // firstCreate comes from BaseActivity. A fresh start reads the intent, and a recreation
        // reads the bundle written by onSaveInstanceState, where the list is stored under a
        // different key.
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent == null) {
                showToastMessage(getString(R.string.homePicDetail_at_picinfos_error_hint));
                // Returning here leaves picAdapter null and the pager without an adapter.
                return;
            }
            //获取传过来的数据
            picPaths = intent.getStringArrayListExtra("imgStrs");
            currentPosition = intent.getIntExtra("clickPosition", 0);
            showTitleLayout = intent.getBooleanExtra("showTitleLayout", false);
            showTitleCloudLayout = intent.getBooleanExtra("showTitleCloudLayout", false);
        } else {
            picPaths = savedInstanceState.getStringArrayList("largeImageStrs");
            currentPosition = savedInstanceState.getInt("currentPosition", 0);
            showTitleLayout = savedInstanceState.getBoolean("showTitleLayout", false);
            showTitleCloudLayout = savedInstanceState.getBoolean("showTitleCloudLayout", false);
        }
        if (showTitleLayout) {
            bottomLayout.setVisibility(View.VISIBLE);
            //如果需要展示标题和删除按钮的时候，还需要传入删除按钮、标题和下标，以及一个需要隐藏的view
            picAdapter = new PhotoPagerAdapter(context, picPaths,
                    findViewById(R.id.home_pic_detail_contentview), getTitleBar(), bottomLayout);
        } else {
            if (showTitleCloudLayout) {
                picAdapter = new PhotoPagerAdapter(context, picPaths,
                        findViewById(R.id.home_pic_detail_contentview), getTitleBar(), bottomLayout);
            } else {
                bottomLayout.setVisibility(View.GONE);
                getTitleBar().getRightView().setBackgroundResource(R.mipmap.home_pic_detail_more);
                // Only this branch puts the more icon on the title bar's right view, and it passes
                // no content view and no bottom bar to the adapter.
                picAdapter = new PhotoPagerAdapter(this, picPaths, null, getTitleBar(), null);
            }
        }
        viewPager.setAdapter(picAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
        // The title is one-based: clickPosition 2 with 4 paths gives "3/4".
        setTitle((currentPosition + 1) + "/" + picPaths.size());
    }

    @Override
    public void onPageSelected(int position) {
        // Before currentPosition moves, the pager children at indices currentPosition,
        // currentPosition+1 and currentPosition-1 are reset to scale 1.0, so no zoom carries over.
        // The casts require every child to be a PhotoView.
        if (viewPager.getChildAt(currentPosition) != null) {
            ((PhotoView) viewPager.getChildAt(currentPosition)).setScale(1.0f);
        }

        // The count check keeps getChildAt inside the attached children. With 3 children and
        // currentPosition 2, index 3 is skipped.
        if (viewPager.getChildCount() > currentPosition + 1) {
            if (viewPager.getChildAt(currentPosition + 1) != null) {
                ((PhotoView) viewPager.getChildAt(currentPosition + 1)).setScale(1.0f);
            }
        }

        if (viewPager.getChildCount() > 0) {
            // Skipped at index 0 because there is no child before it.
            if (currentPosition > 0) {
                if (viewPager.getChildAt(currentPosition - 1) != null) {
                    ((PhotoView) viewPager.getChildAt(currentPosition - 1)).setScale(1.0f);
                }
            }
        }

        //更新标题
        currentPosition = position;
        setTitle((currentPosition + 1) + "/" + picPaths.size());
    }

    @OnClick(value = {R.id.show_delete_image, R.id.show_draw_edit_image, R.id.show_draw_play_image,
            R.id.show_share_image, R.id.show_share_print})
    protected void onViewClick(View view) {
        // Every case uses picPaths.get(currentPosition), so the page on screen decides which image
        // is acted on.
        switch (view.getId()) {
            case R.id.show_share_image:
                ShareDialog mDialog = new ShareDialog(this, getString(R.string.app_name), picPaths.get(currentPosition));
                mDialog.show();
                break;
            case R.id.show_draw_edit_image:
                // Set before the background work starts, so that returning to this screen reloads
                // the pager.
                needReload = true;
                // The database lookups run on a pool thread, and the callbacks switch back to the
                // UI thread before touching views.
                ThreadPoolUtils.executeTask(() -> {
                    loadAndEditDraw();
                });
                break;
            case R.id.show_draw_play_image:
                ThreadPoolUtils.executeTask(() -> {
                    loadAndPlayDraw();
                });
                break;
            case R.id.show_delete_image:
                showDeleteDialog();
                break;
            case R.id.show_share_print:
                startPrintCheckDefault();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        bottomLayout.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (needReload) {
            // Re-attaching the adapter makes the pager rebuild its pages, and then the saved index
            // is restored. The flag is cleared so later restarts skip this.
            viewPager.setAdapter(picAdapter);
            picAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentPosition);
            needReload = false;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] str) {
        // Events are matched by the full action text in element 0, so a posted array needs at
        // least one element.
        if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(str[0])) {
            //当前Activity处于前台才进行下面的处理
            String activityName = CurrentActivityHolder.getInstance().getActivityName();
            // If another activity is recorded as current, the event is ignored so that only the
            // foreground screen acts on it. An empty name lets the event through.
            if (!TextUtils.isEmpty(activityName) && !this.simpleName.equals(activityName)) {
                return;
            }
            finishing = true;
            if (TextUtils.isEmpty(picPaths.get(currentPosition))) {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            // The bitmap comes from the adapter's page at the current index. It reaches the next
            // screen through the static PrintConfig.previewBitmap.
            Bitmap bitmap = picAdapter.getPhotoBitmap(currentPosition);
            if (bitmap != null) {
                PrintConfig.previewBitmap = bitmap;
                startActivityCompat(PrinterPrintSetActivity.class);
            } else {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            }
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(str[0])) {
            //当前Activity处于前台才进行下面的处理
            String activityName = CurrentActivityHolder.getInstance().getActivityName();
            if (!TextUtils.isEmpty(activityName) && !this.simpleName.equals(activityName)) {
                return;
            }
            finishing = true;
            // A failed check sends the same bitmap to ConnectPrinterActivity instead of to the
            // print settings. This branch does not test for an empty path first.
            Bitmap bitmapNg = picAdapter.getPhotoBitmap(currentPosition);
            if (bitmapNg != null) {
                PrintConfig.previewBitmap = bitmapNg;
                startActivityCompat(ConnectPrinterActivity.class);
            } else {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys must match the reads in the restore branch of onViewReady. The list is stored
        // as largeImageStrs, not imgStrs.
        outState.putStringArrayList("largeImageStrs", picPaths);
        outState.putInt("currentPosition", currentPosition);
        outState.putBoolean("showTitleLayout", showTitleLayout);
        outState.putBoolean("showTitleCloudLayout", showTitleCloudLayout);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onRightClick(View view) {
        popSelectDialog(view);
    }


    /**
     * Each call builds a new bottom popup with save and cancel actions and replaces
     * morePopupWindow. The window is dimmed to 0.6 while the popup is open and set back to 1.0 on
     * dismiss.
     */
    public void popSelectDialog(final View v1) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.show_pic_detail_more_pop, null);
        morePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopupWindow.setContentView(view);
        TextView okText = view.findViewById(R.id.shopic_detail_ok_tv);
        TextView shareText = view.findViewById(R.id.shopic_detail_share_tv);
        TextView cancelText = view.findViewById(R.id.shopic_detail_cancel_bt);
        okText.setOnClickListener(v -> {
            savePicToAlbum(v);
        });
        cancelText.setOnClickListener(v -> {
            onCancelClick(v);
        });

        setWindowAlpha(activity, 0.6f);//弹窗出来后，背景设置半透定
        morePopupWindow.setOnDismissListener(() -> restoreWindowAlpha());//窗口关闭的时候，背景恢复透明度
        morePopupWindow.setTouchable(true);
        // A transparent background together with outside touch lets a tap outside the popup
        // dismiss it.
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        morePopupWindow.setOutsideTouchable(true);
        // 设置popWindow弹出窗体的位置的x、y值
        morePopupWindow.showAtLocation(v1, Gravity.BOTTOM, 0, 0);
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(activity, 1f);
    }

    // 保存至相册
    private void savePicToAlbum(View v) {
        String picPath = picPaths.get(currentPosition);
        // The name keeps its leading slash: for "/a/b/c.png", lastIndexOf finds the last '/', so
        // picName becomes "/c.png".
        String picName = picPath.substring(picPath.lastIndexOf("/"), picPath.length());
        // Glide's get() blocks until the image is decoded and refuses the UI thread, so the save
        // runs on a pool thread. If it fails, the exception is only printed and the popup stays open.
        ThreadPoolUtils.executeTask(() -> {
            try {
                BitmapUtil.saveBitmap(HomePicDetailActivity.this, picName, Glide.with(context).asBitmap().load(picPath)
                        .submit().get());
                runOnUiThread(() -> {
                    DialogHelper.showMessageForDuration(activity, getString(R.string.homePicDetail_at_save_pic_success_hint), 2000);
                    // Dismissing the popup also restores the window alpha through the dismiss
                    // listener.
                    morePopupWindow.dismiss();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 取消,关闭PopWindow
    private void onCancelClick(View v) {
        morePopupWindow.dismiss();
    }

    private void showDeleteDialog() {
        DialogHelper dialogHelper = new DialogHelper(activity);
        String picUrl = picPaths.get(currentPosition);
        // The dialog shows the image at picUrl. Confirming runs onDeleteConfirmed, and the other
        // button only closes the dialog.
        dialogHelper.runBitmapDialog(getString(R.string.show_pic_detail_delete_hint), "",
                picUrl, getString(R.string.show_pic_detail_delete_delete), view -> {
                    onDeleteConfirmed(dialogHelper, view);
                },
                getString(R.string.show_pic_detail_delete_not_allow), view -> {
                    dialogHelper.dismissAll();
                }, false);
    }

    private void onDeleteConfirmed(DialogHelper dialogHelper, View view) {
        String picUrl = picPaths.get(currentPosition);  // Get path before remove

        // Remove from list and refresh UI
        picPaths.remove(picUrl);
        // Setting the adapter again makes the pager drop the removed page before the position is
        // adjusted.
        viewPager.setAdapter(picAdapter);
        picAdapter.notifyDataSetChanged();

        // Delete the draw from database
        DbUtils.deleteDrawByPicName(picUrl);

        // Build the event data and post it
        String[] messageData = {"PIC_main.delete", picUrl};
        // Subscribers receive a two-element array: the action string and the deleted path.
        EventBus.getDefault().post(messageData);

        dialogHelper.dismissAll();

        // Update position & title
        if (picPaths.size() > 0) {
            // The position steps back one page unless it is the first page. Deleting index 2 of 4
            // leaves 3 paths and shows "2/3"; deleting index 0 stays at 0.
            if (currentPosition > 0) {
                currentPosition--;
            }
            viewPager.setCurrentItem(currentPosition);
            setTitle((currentPosition + 1) + "/" + picPaths.size());
        } else {
            // When no paths remain, the screen leaves through onBackPressed, which also hides the
            // bottom bar.
            onBackPressed();
        }
    }

    private void loadAndPlayDraw() {
        DrawTable drawTable = DbUtils.getDrawTableByPicName(picPaths.get(currentPosition));
        // 如果从服务器下载的数据，先获取上次操作的内容
        if (drawTable != null && drawTable.getI() != null && drawTable.getI().equals(drawTable.getPicName())) {
            // When the record's getI() equals its pic name, it is replaced by the record that
            // AppPreferences stores under that name, and that record's pens are loaded.
            drawTable = AppPreferences.getDrawTable(context, drawTable.getPicName());
        }
        // loadDrawPens hands the table and its pens to onPlayDataLoaded, which moves its UI work
        // onto the UI thread itself.
        DbUtils.loadDrawPens(drawTable, this::onPlayDataLoaded);
    }

    private void onPlayDataLoaded(DrawTable drawTable, List pens) {
        // An empty pen list shows a hint instead of opening the player.
        if (pens.isEmpty()) {
            runOnUiThread(this::showNoRecordHint);
            return;
        }

        // Width, height and pm are read here and captured by the lambda that runs on the UI
        // thread.
        int w = drawTable.getW();
        int h = drawTable.getH();
        int pm = drawTable.getPm();

        runOnUiThread(() -> startPlayDrawActivity(w, pm, h, pens));
    }

    /**
     * Parameters come in the order w, pm, h, matching the call in onPlayDataLoaded.
     */
    private void startPlayDrawActivity(int w, int pm, int h, List pens) {
        Intent intent = new Intent(context, PlayDrawActivity.class);
        intent.putExtra("com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.w", w);
        intent.putExtra("com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.pm", pm);
        intent.putExtra("com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.h", h);
        // The image and the pens are posted 500 ms later through the message handler. Plain
        // EventBus posts are not sticky, so PlayDrawActivity only gets them if it has registered
        // by then.
        context.startActivity(intent);

        // Post data after activity starts
        getMessageHandler().postDelayed(() -> postDrawData(pens), 500);
    }

    private void loadAndEditDraw() {
        DrawTable drawTable = DbUtils.getDrawTableByPicName(picPaths.get(currentPosition));
        // 如果从服务器下载的数据，先获取上次操作的内容
        if (drawTable != null && drawTable.getI() != null && drawTable.getI().equals(drawTable.getPicName())) {
            // A waiting toast is shown while the stored record is swapped in, and onEditDataLoaded
            // cancels it once the pens are loaded.
            showToastWithFlag(activity, getString(R.string.play_draw_server_waiting_hint), false);
            drawTable = AppPreferences.getDrawTable(context, drawTable.getPicName());
        }
        DbUtils.loadDrawPens(drawTable, this::onEditDataLoaded);
    }

    /**
     * The loaded pens are not passed on; the editor is opened with the image path alone.
     */
    private void onEditDataLoaded(DrawTable drawTable, List pens) {
        cancelPendingToast();
        runOnUiThread(this::openFlipDrawActivity);
    }

    private void showNoRecordHint() {
        activity.showToastDelayed(activity, getString(R.string.play_draw_no_record_play), 1500);
    }

    private void openFlipDrawActivity() {
        if (morePopupWindow != null) morePopupWindow.dismiss();
        BitmapUtil.shareImage(context, FlipDrawActivity.class, picPaths.get(currentPosition));
        // finish() closes this screen after the editor has been started with the current path.
        finish();
    }

    private void postDrawData(List pens) {
        // The file is decoded when the post runs, so it uses whichever page is current then. The
        // bitmap is posted before the pens, and decodeFile gives null for a file it cannot decode.
        Bitmap bitmap = BitmapFactory.decodeFile(picPaths.get(currentPosition));
        EventBus.getDefault().post(bitmap);
        EventBus.getDefault().post(pens);
    }
}
