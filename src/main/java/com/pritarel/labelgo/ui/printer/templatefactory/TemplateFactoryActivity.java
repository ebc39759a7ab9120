/*
 * Shows five template pages in a swipeable pager under a tab strip, each page built from the
 * extras the activity was launched with. onViewReady takes those extras from the intent on first
 * creation or from saved state afterwards, builds the fragment array, then sets up the strip and
 * the pager. onSaveInstanceState stores the same Bundle under "bundle", so every recreation can
 * rebuild the pages the same way. Tab taps and pager swipes keep the strip and the pager on the
 * same index.
 */
package com.pritarel.labelgo.ui.printer.templatefactory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.ui.printer.templatefactory.fragment.ReplaceCardTemplateFragment;
import com.pritarel.labelgo.ui.printer.templatefactory.fragment.ScheduleTableTemplateFragment;
import com.pritarel.labelgo.ui.printer.templatefactory.fragment.StickyNoteTemplateFragment;
import com.pritarel.labelgo.ui.printer.templatefactory.fragment.TodoListTemplateFragment;
import com.pritarel.labelgo.ui.printer.templatefactory.fragment.VisitingCardTemplateFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Hosts the template picker: a MagicIndicator tab strip above a ViewPager, where tab order
 * follows R.array.template and page order follows the fragments array built in onViewReady.
 */
public class TemplateFactoryActivity extends BaseActivity {
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.mid_template)
    MagicIndicator midTemplate;
    @BindView(R.id.vp_template)
    ViewPager vpTemplate;
    /**
     * Page i of the pager is fragments[i]. The array is rebuilt on each onViewReady and must exist
     * before initViewPager, whose adapter reads it on every getItem and getCount call.
     */
    private BaseFragment[] fragments;
    /**
     * Extras passed to every template fragment's newInstance. They are null when the launching
     * intent carried none, and this same reference is what onSaveInstanceState stores.
     */
    private Bundle arguments;
    /**
     * Tab labels, loaded in initIndicator and read by the navigator adapter for both the tab count
     * and each tab's text.
     */
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate, because a theme applied after views are
        // inflated does not restyle them.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pt_template_factory;
    }


    @Override
    public void initListener() {

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the launch extras so that, after the activity is recreated, onViewReady can
        // rebuild the fragments with the same arguments even when the restored intent cannot be
        // relied on.
        outState.putBundle("bundle", arguments);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getTitleBarId() {
        // 0 is never a valid resource id, so no view is named as the title bar.
        return 0;
    }

    private void initIndicator() {
        titles = getResources().getStringArray(R.array.template);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null gives no indicator line under the tabs. A selected tab shows only
                // through its title's selected state and bold text.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView indicatorView = new CommonPagerTitleView(TemplateFactoryActivity.this.context);
                indicatorView.setContentView(R.layout.layout_indicator_title);
                // These padding values are raw pixels, not dp, so the gap between tabs varies with
                // screen density.
                indicatorView.setPadding(30, 0, 30, 0);
                final TextView tvTitle = indicatorView.findViewById(R.id.tv_indicator_title);
                tvTitle.setText(titles[index]);
                // onSelected and onDeselected fire whenever the strip's selected index changes,
                // whether from a tap or from a swipe forwarded by ViewPagerHelper. Fake bold
                // thickens the drawn strokes without switching typeface.
                indicatorView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tvTitle.setSelected(false);
                        tvTitle.getPaint().setFakeBoldText(false);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        tvTitle.setSelected(true);
                        tvTitle.getPaint().setFakeBoldText(true);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                // A tap first updates the strip directly, selecting that tab and snapping its
                // scroll offset to the index, and then moves the pager. The pager's own
                // page-change events then reach the strip again through ViewPagerHelper.
                indicatorView.setOnClickListener(view -> {
                    midTemplate.onPageSelected(index);
                    midTemplate.onPageScrolled(index, 0, 0);
                    vpTemplate.setCurrentItem(index);
                });
                return indicatorView;
            }
        });
        midTemplate.setNavigator(commonNavigator);
    }

    private void initViewPager() {
        // The second constructor argument, 1, is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
        vpTemplate.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), 1) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            // destroyItem is overridden with an empty body, so pages that scroll off screen are
            // never torn down and all fragments stay attached for the whole life of the activity.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        });
        // Forwards the pager's scroll and selection events to midTemplate, so swiping between
        // pages also moves the tab selection.
        ViewPagerHelper.bind(midTemplate, vpTemplate);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onInitData() {
        // Back-button clicks arrive as a stream from clicksById. CheckResult is suppressed because
        // the Disposable returned by subscribe is not kept.
        clicksById(R.id.iv_back_pt_template_factory)
                .subscribe(o -> onBackClick());

    }

    private void onBackClick() throws Exception { //处理返回
        onBackPressed();
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {

        // firstCreate is inherited. When it is false, the Bundle that onSaveInstanceState wrote
        // under "bundle" is read back, so the pages receive the same extras as on first launch.
        if (firstCreate) {
            arguments = getIntent().getExtras();
        } else {
            arguments = savedInstanceState.getBundle("bundle");
        }
        // Array order is page order: index 0 is the sticky note page and index 4 the replace card
        // page. R.array.template should list the same number of titles in the same order, or a tab
        // would select a page that does not exist.
        fragments = new BaseFragment[]{
                StickyNoteTemplateFragment.newInstance(arguments),
                TodoListTemplateFragment.newInstance(arguments),
                ScheduleTableTemplateFragment.newInstance(arguments),
                VisitingCardTemplateFragment.newInstance(arguments),
                ReplaceCardTemplateFragment.newInstance(arguments)
        };
        // The fragments must exist before the pager adapter is set up, and the indicator must have
        // its navigator before ViewPagerHelper.bind binds it to the pager.
        initIndicator();
        initViewPager();
    }


}
