/*
 * Hosts a four-tab label text editor. A MagicIndicator tab strip, driven by hand rather than by a
 * pager, swaps fragments in one container. The toolbar saves or prints whatever view the visible
 * fragment exposes through PrintViewProvider. currentTab and the fragments array are the shared
 * state, and each fragment is tagged with its index so onViewReady can reattach the instances the
 * FragmentManager restores. Saving renders the view to a bitmap and announces its path on the
 * EventBus. Printing captures the view on a worker thread, writes a preview PNG, then returns to
 * the UI thread to open PreviewPageActivity and mark the printer busy.
 */
package com.pritarel.labelgo.ui.printer.treasurebox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labelgo.ui.printer.treasurebox.fragment.ConventionalTextFragment;
import com.pritarel.labelgo.ui.printer.treasurebox.fragment.HorizontalTextFragment;
import com.pritarel.labelgo.ui.printer.treasurebox.fragment.SmallTextFragment;
import com.pritarel.labelgo.ui.printer.treasurebox.fragment.VerticalTextFragment;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.BitmapUtils;
import com.pritarel.labelgo.util.ThreadPoolUtils;

import java.io.File;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class TreasureBoxActivity extends BaseActivity {

    @BindView(R.id.iv_text_edit_back)
    ImageView ivTextEditBack;
    @BindView(R.id.iv_text_edit_save)
    TextView ivTextEditSave;
    @BindView(R.id.iv_text_edit_print)
    ImageView ivTextEditPrint;

    @BindView(R.id.abl_text_edit)
    AppBarLayout ablTextEdit;
    @BindView(R.id.mid_text_edit)
    MagicIndicator midTextEdit;
    @BindView(R.id.fl_text_edit)
    FrameLayout flTextEdit;

    /**
     * Held only for the getPageTitle and setPageTitle pair; nothing else in this class reads or
     * writes it.
     */
    private String pageTitle;

    private String[] tabTitles;
    /**
     * Index into fragments and tabTitles of the visible tab; it starts at 0 and is kept across
     * recreation under the key "current_tab".
     */
    private int currentTab;
    /**
     * Built in onAfterInit with four entries, so only tab indexes 0 to 3 have a fragment behind
     * them; a fifth title in R.array.text_edit would have none.
     */
    private BaseFragment[] fragments;

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * Builds the tab strip from R.array.text_edit. No ViewPager is attached, so each title click
     * moves the indicator itself and then swaps fragments.
     */
    private void initTabs() {
        tabTitles = getResources().getStringArray(R.array.text_edit);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator, so the active tab is shown only through the
                // title view's selected state.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int _tabIndex) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(TreasureBoxActivity.this.context);
                commonPagerTitleView.setContentView(R.layout.layout_text_edit_indicator_title);
                // setPadding takes pixels, so this spacing does not scale with screen density.
                commonPagerTitleView.setPadding(20, 0, 20, 0);
                TextView titleView = commonPagerTitleView.findViewById(R.id.tv_indicator_title);
                titleView.setText(tabTitles[_tabIndex]);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {

                    }

                    @Override
                    public void onSelected(int i, int i1) {
                        // The selected state lets the title layout's selectors style the active
                        // tab.
                        titleView.setSelected(true);
                    }

                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {

                    }

                    @Override
                    public void onDeselected(int i, int i1) {
                        titleView.setSelected(false);
                    }
                });
                commonPagerTitleView.setOnClickListener(v -> {
                    // onPageSelected followed by onPageScrolled with zero offset snaps the strip
                    // to this tab, in place of the callbacks a pager would send.
                    midTextEdit.onPageSelected(_tabIndex);
                    midTextEdit.onPageScrolled(_tabIndex, 0, 0);
                    switchFragment(_tabIndex);
                });
                return commonPagerTitleView;
            }
        });
        midTextEdit.setNavigator(commonNavigator);
    }

    /**
     * Hides the old fragment and shows the new one in a single transaction, adding the new one
     * under its index as tag the first time; tapping the tab already shown does nothing. Example:
     * going from tab 0 to tab 2 hides fragments[0], adds fragments[2] with tag "2" if it is not
     * added yet, and shows it.
     */
    private void switchFragment(int _index) {
        if (_index != currentTab) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragments[currentTab]);
            if (!fragments[_index].isAdded()) {
                transaction.add(R.id.fl_text_edit, fragments[_index], String.valueOf(_index));
            }
            try {
                // currentTab changes before commit, so it already names the new tab even when
                // commit throws and the exception is only logged.
                currentTab = _index;
                transaction.show(fragments[_index]).commit();
            } catch (Exception e) {
                debug.helper.base.ErrorLogger.logError(e.toString());
            }
        }
    }

    /**
     * Runs on the UI thread after savePreviewImage. It closes the loading dialog that
     * printTemplate opened and gives focus and the cursor back to the captured view.
     */
    private void openPreview(View view, boolean picHasFile, String path) {
        getPageHelper().dismissProgress();

        view.requestFocus();
        if (view instanceof AppCompatEditText) {
            ((AppCompatEditText) view).setCursorVisible(true);
        }

        // The preview screen opens only when the PNG was written. The printer busy flag is set
        // before it starts, and exitEditor or onBackPressed clear it again.
        if (picHasFile) {
            Intent intent = new Intent(context, PreviewPageActivity.class);
            PrintConfig.printerBusy = true;
            intent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title));
            intent.putExtra("print_preview_pic_path", path);
            intent.putExtra("print_preview_pic_show", true);
            intent.putExtra("print_do_print_error", true);
            startActivity(intent);
        } else {
            activity.showToast(activity, getString(R.string.connect_printer_pic_null_hint));
        }
    }

    /**
     * Runs on a worker thread. The preview file has a fixed name in app-specific external storage,
     * so each print overwrites the previous one. The bitmap is stored in PrintConfig.previewBitmap
     * whether or not the write succeeded.
     */
    private void savePreviewImage(View printView) {
        String previewPath = new File(getExternalFilesDir(null), "editable_treasure_box_print_preview.png").getAbsolutePath();
        Bitmap bitmap = BitmapUtils.viewToBitmap(printView);
        boolean result = BitmapUtils.saveBitmap(bitmap, previewPath);
        PrintConfig.previewBitmap = bitmap;
        // View and activity calls have to go back to the main thread.
        runOnUiThread(() -> openPreview(printView, result, previewPath));
    }

    private void exitEditor(View view) {
        PrintConfig.printerBusy = false;
        finish();
    }

    /**
     * Saves the current tab's view as an image under a generated file name. It then posts a
     * two-item String array, "PIC_main.add" followed by the path, on the default EventBus for
     * subscribers to pick up. It returns silently when the fragment has no view to capture.
     */
    private void saveTemplate(View view) {
        // The cast needs every fragment in the fragments array to implement PrintViewProvider;
        // otherwise a ClassCastException is thrown.
        View printView = ( (PrintViewProvider)fragments[currentTab]).getPrintView();
        if (printView == null)
            return;
        String filePath = BitmapUtil.saveBitmap(context, BitmapUtil.generateImageFileName(), BitmapUtils.viewToBitmap(printView));
        EventBus.getDefault().post(new String[] { "PIC_main.add", filePath });

        showToast(activity, getString(R.string.pt_ft_edit_save_hint));
    }

    private void printTemplate(View view) {
        View printView = ( (PrintViewProvider)fragments[currentTab]).getPrintView();

        if (printView == null)
            return;

        // Focus and the cursor are removed before capture so the caret is not drawn into the
        // bitmap; openPreview restores both.
        printView.clearFocus();
        if (printView instanceof AppCompatEditText)
            ((AppCompatEditText) printView).setCursorVisible(false);

        getPageHelper().showLoading();
        // Rendering and file writing run off the main thread, and savePreviewImage hands control
        // back to openPreview.
        ThreadPoolUtils.executeTask(() -> savePreviewImage(printView));
    }

    @Override
    public int getLayoutId() {
        setHoldFlag(true);
        return R.layout.activity_text_edit_home_page;
    }

    @Override
    public void onAfterInit() {
        // The fragments are created before onViewReady so it can swap in restored ones. Array
        // order must match the order of the tab titles.
        fragments = new BaseFragment[] {
                ConventionalTextFragment.newInstance(),
                HorizontalTextFragment.newInstance(),
                SmallTextFragment.newInstance(),
                VerticalTextFragment.newInstance(),
        };
    }

    @Override
    public void onInitData() {
        ivTextEditBack.setOnClickListener(v -> exitEditor(v));
        ivTextEditSave.setOnClickListener(v -> saveTemplate(v));
        ivTextEditPrint.setOnClickListener(v -> printTemplate(v));
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        initTabs();
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("current_tab", 0);
            // After recreation the FragmentManager already holds fragments tagged "0" to "3".
            // Reusing them instead of the new instances keeps a second copy from being added to
            // the container.
            for (int i = 0; i < fragments.length; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
                if (restored instanceof BaseFragment) {
                    fragments[i] = (BaseFragment) restored;
                }
            }
        }
        // Shows the current tab at start, adding its fragment only if it is not already attached.
        if (midTextEdit != null) {
            midTextEdit.onPageSelected(currentTab);
            midTextEdit.onPageScrolled(currentTab, 0, 0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!fragments[currentTab].isAdded()) {
                transaction.add(R.id.fl_text_edit, fragments[currentTab], String.valueOf(currentTab));
            }
            transaction.show(fragments[currentTab]).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onViewReady.
        outState.putInt("current_tab", currentTab);
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return true;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * Clears the printer busy flag that openPreview sets, just as exitEditor does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        PrintConfig.printerBusy = false;
    }
}
