/*
 * Full-screen pager over a list of picture paths, with a bottom bar for edit, print, rotate and
 * share. The list, start index and bar visibility come from the intent on first creation and from
 * the saved state afterwards. The title shows the one-based position out of the total. Printing
 * goes through startPrintCheckDefault, and its OK or NG result arrives as a String[] EventBus
 * event. That event hands the current page's bitmap to the print settings or printer connection
 * screen through PrintConfig.previewBitmap, while editing starts the drawing screen and then posts
 * the bitmap over EventBus.
 */
package com.pritarel.labelgo.ui.main.material;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.main.device.activity.CreativeDrawingActivity;
import com.pritarel.labelgo.ui.main.material.adapter.PhotoPagerAdapter;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.widget.ViewPagerFixed;
import com.pritarel.labelgo.widget.customviews.ShareDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialPicsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Intent extra keys; MaterialFragment fills all three.
     */
    public static final String EXTRA_SHOW_IMG_TYPE_PIC_STRS_KEY = "EXTRA_SHOW_IMG_TYPE_PIC_STRS";
    public static final String EXTRA_SHOW_IMG_TYPE_POSITION_KEY = "EXTRA_SHOW_IMG_TYPE_POSITION";
    public static final String EXTRA_SHOW_BOTTOM_LAYOUT_KEY = "EXTRA_SHOW_BOTTOM_LAYOUT";
    /**
     * Taken from the title bar in initViews; both are hidden just before leaving in onBackPressed.
     */
    TextView leftView;
    TextView titleView;
    @BindView(R.id.vp_sucai_detail_nsvp)
    ViewPagerFixed mViewPager;
    //底部容器
    @BindView(R.id.sucai_show_bottom_printer_layout)
    LinearLayout mBottomLayout;

    private PhotoPagerAdapter picsPagerAdapter;
    private ArrayList<String> picPaths;
    /**
     * Index of the page shown; set from the extras or saved state, updated in onPageSelected, and
     * used by every bottom-bar action to pick the bitmap.
     */
    private int currentPosition = 0;

    private boolean showBottomLayout;

    /**
     * Tapping a picture acts like Back.
     */
    private void onPicItemClick(View view, int position) {
        onBackPressed();
    }

    private void postBitmapForPrint() {
        // The String[] marker is posted first, then the current page's bitmap, which is skipped
        // when the adapter returns none for that index.
        EventBus.getDefault().post(new String[]{"com.pritarel.labelgo.activity.Printer.erroredit.PrintTuYaActivity.READY_SEND_TUYA_PIC"});
        Bitmap bitmap = picsPagerAdapter.getPhotoBitmap(currentPosition);
        if (bitmap != null) {
            EventBus.getDefault().post(bitmap);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mubanshuiyin_detail;
    }

    @Override
    public void initViews() {
        leftView = getTitleBar().getLeftView();
        titleView = getTitleBar().getTitleView();
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // firstCreate picks the source: intent extras on a fresh start, or the bundle written by
        // onSaveInstanceState on re-creation.
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                picPaths = intent.getStringArrayListExtra(EXTRA_SHOW_IMG_TYPE_PIC_STRS_KEY);
                currentPosition = intent.getIntExtra(EXTRA_SHOW_IMG_TYPE_POSITION_KEY, 0);
                showBottomLayout = intent.getBooleanExtra(EXTRA_SHOW_BOTTOM_LAYOUT_KEY, false);
            }
        } else {
            picPaths = savedInstanceState.getStringArrayList("showTypePicList");
            currentPosition = savedInstanceState.getInt("showPicPosition", 0);
            showBottomLayout = savedInstanceState.getBoolean("showBottomLayout", false);
        }

        // The flag and mBottomLayout go to the adapter too, besides hiding the bar here when the
        // flag is false.
        picsPagerAdapter = new PhotoPagerAdapter(this, picPaths, showBottomLayout,mBottomLayout);
        if (!showBottomLayout) {
            if (mBottomLayout != null) {
                mBottomLayout.setVisibility(View.GONE);
            }
        }
        mViewPager.setAdapter(picsPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // The start index is applied only when it falls inside the list. For example, index 2 of
        // 10 pictures selects the third page and sets the title to 3/10, because 2 + 1 is added
        // before the string is joined.
        if (!isListEmpty(picPaths) && currentPosition < picPaths.size()) {
            mViewPager.setCurrentItem(currentPosition);
            titleView.setText(currentPosition + 1 + "/" + picPaths.size());
        }
        picsPagerAdapter.setOnItemClickListener((view, position) -> onPicItemClick(view, position));
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        if (picPaths == null) {
            return;
        }
        // Before switching, the zoom of the child at the old index and of its neighbours is reset
        // to 1. Each child is cast to PhotoView, and the count checks guard the neighbour lookups.
        if (mViewPager.getChildAt(currentPosition) != null)
            ((PhotoView) mViewPager.getChildAt(currentPosition)).setScale(1f);
        if (mViewPager.getChildCount() > currentPosition + 1 && mViewPager.getChildAt(currentPosition + 1) != null)
            ((PhotoView) mViewPager.getChildAt(currentPosition + 1)).setScale(1f);
        if (mViewPager.getChildCount() > 0 && currentPosition > 0 && mViewPager.getChildAt(currentPosition - 1) != null)
            ((PhotoView) mViewPager.getChildAt(currentPosition - 1)).setScale(1f);
        currentPosition = position;
        titleView.setText(position + 1 + "/" + picPaths.size());
    }

    @Override
    public void onBackPressed() {
        titleView.setVisibility(View.GONE);
        leftView.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the pager's children and drops the field after the base teardown.
        super.onDestroy();
        if (mViewPager != null) {
            mViewPager.removeAllViews();
        }
        mViewPager = null;
        System.gc();
    }

    /**
     * Acts only when this activity is the current one or no current name is recorded. OK opens
     * print settings with the page's bitmap, and NG opens the printer connection screen with it.
     * With no bitmap, a hint toast is shown instead.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] params) {
        if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(params[0])) {
            String tempCurrentActivityName = CurrentActivityHolder.getInstance().getActivityName();
            if (!TextUtils.isEmpty(tempCurrentActivityName) && !simpleName.equals(tempCurrentActivityName)) {
                return;
            }
            // finishing is set before the checks below, so it stays set even when a toast is shown
            // and no screen opens.
            finishing = true;
            if (TextUtils.isEmpty(picPaths.get(currentPosition))) {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            Bitmap bitmap = picsPagerAdapter.getPhotoBitmap(currentPosition);
            if (bitmap != null) {
                // The bitmap is passed through the static PrintConfig.previewBitmap field, not
                // through the intent.
                PrintConfig.previewBitmap = bitmap;
                startActivityCompat(PrinterPrintSetActivity.class);
            } else {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            }
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(params[0])) {
            String tempCurrentActivityName = CurrentActivityHolder.getInstance().getActivityName();
            if (!TextUtils.isEmpty(tempCurrentActivityName) && !simpleName.equals(tempCurrentActivityName)) {
                return;
            }
            finishing = true;
            Bitmap bitmap = picsPagerAdapter.getPhotoBitmap(currentPosition);
            if (bitmap != null) {
                PrintConfig.previewBitmap = bitmap;
                startActivityCompat(ConnectPrinterActivity.class);
            } else {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            }
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys must match the ones read back in onViewReady.
        outState.putStringArrayList("showTypePicList", picPaths);
        outState.putInt("showPicPosition", currentPosition);
        outState.putBoolean("showBottomLayout", showBottomLayout);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.sucai_show_printer_edit_image, R.id.sucai_show_printer_print_image,
            R.id.sucai_show_printer_rotate_image, R.id.sucai_show_printer_share_image})
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            // 编辑
            case R.id.sucai_show_printer_edit_image:
                context.startActivity(new Intent(context, CreativeDrawingActivity.class));
                // The bitmap is posted 80 ms after the drawing screen is started.
                getMessageHandler().postDelayed(() -> postBitmapForPrint(), 80);
                break;
            // 打印
            case R.id.sucai_show_printer_print_image:
                startPrintCheckDefault();
                break;
            //旋转
            case R.id.sucai_show_printer_rotate_image:
                picsPagerAdapter.rotatePhoto(currentPosition);
                break;
            // 分享
            case R.id.sucai_show_printer_share_image:
                // The current page's bitmap is written to the external cache, and the returned
                // path is what the share dialog receives.
                String imagePath = BitmapUtil.saveToExternalCache(this, "labelgoshare", true, picsPagerAdapter.getPhotoBitmap(currentPosition));
                // 创建一个分享对话框，并显示
                ShareDialog shareDialog = new ShareDialog(this, getString(R.string.app_name), imagePath);
                shareDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return false;
    }
}
