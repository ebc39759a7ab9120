/*
 * Builds an editable class-schedule grid whose layout is chosen by a style number, lets the user
 * pick a course from tabbed groups and stamp it into grid cells, and sends an image of the grid to
 * a print preview. initData loads five course groups, four from resource arrays and one from the
 * custom rows in the database, and sets up the course list and tabs. onInitData attaches button
 * handlers and needs the adapter that initData creates, and onViewReady builds the grid.
 * courseGroups holds every group, currentCourses is the list the adapter shows, and selectedCourse
 * is the text a cell tap writes. Custom courses added in the dialog or changed in the manage
 * screen are written to both the last group and currentCourses.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.CustomScheduleTable;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.schedule.adapter.CourseAdapter;
import com.pritarel.labelgo.util.BitmapUtils;
import com.pritarel.labelgo.widget.templatefac.ScreenHeightBottomSheetDialog;
import com.pritarel.labelgo.widget.dialog.ToastDialog;
import com.pritarel.labelgo.widget.templatefac.BoldTransitionPagerTitleView;
import com.pritarel.labelgo.widget.templatefac.SlashLineTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 课程表
 */
public class ScheduleTableActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_schedule_table_back)
    ImageView ivBack;
    @BindView(R.id.iv_schedule_table_save)
    TextView ivSave;
    @BindView(R.id.iv_schedule_table_print)
    ImageView ivPrint;
    @BindView(R.id.ll_conventional_content)
    LinearLayout llContent;
    @BindView(R.id.rv_course)
    RecyclerView rvCourse;
    @BindView(R.id.ll_course_manage)
    LinearLayout llCourseManage;
    @BindView(R.id.tv_manage_course)
    TextView tvManageCourse;
    @BindView(R.id.iv_add_course)
    ImageView ivAddCourse;
    @BindView(R.id.mid_grade)
    MagicIndicator midGrade;

    /**
     * Replaced by each showInputDialog call; addCourse dismisses whichever dialog was opened last.
     */
    private BottomSheetDialog inputDialog;
    /**
     * Set by buildTable before any builder runs; used for cell text and for the 2px rule views
     * that draw the grid lines.
     */
    private int lineColor;
    /**
     * Values 1 to 6 select a builder in buildTable; any other value, including the default 0,
     * leaves llContent empty.
     */
    private int scheduleStyle;//课程表样式

    private CourseAdapter courseAdapter;
    /**
     * Tab titles; each tab index is used directly as an index into courseGroups, so there must be
     * no more titles than groups.
     */
    private String[] stageNames;
    /**
     * Filled in initData in a fixed order; the last entry, index 4, holds the custom course names
     * that addCourse and onActivityResult update.
     */
    private List<List<String>> courseGroups = new ArrayList<>();//课程分组数据集合
    /**
     * A separate list from every group, so clear() on a tab switch empties only this view copy and
     * not the group it came from.
     */
    private List<String> currentCourses = new ArrayList<>();//当前显示的课程数据集合
    /**
     * Stays empty until a course is tapped; while it is empty, tapping a cell clears that cell.
     */
    private String selectedCourse = "";//选择的课程

    //添加课程
    private void addCourse(EditText etInputContent, View v) {
        // On empty input a toast is shown and the dialog stays open.
        if (isTextEmpty(etInputContent)) {
            getPageHelper().showShortToast(getString(R.string.schedule_table_set_content_null_hint));
        } else {
            //保存内容到数据库
            CustomScheduleTable customScheduleTable = new CustomScheduleTable();
            customScheduleTable.scheduleName = getTrimmedText(etInputContent);
            // Written to the database before the in-memory lists so that later reloads from
            // DbUtils in initData and onActivityResult include it.
            DbUtils.insertObject(customScheduleTable);
            //添加到课程列表中
            List<List<String>> lists = courseGroups;
            // The last index is the custom group; with the five groups from initData, size is 4.
            int size = lists.size() - 1;
            lists.get(size).add(customScheduleTable.scheduleName);
            // Also added to the visible list so the new name appears without switching tabs.
            currentCourses.add(customScheduleTable.scheduleName);
            courseAdapter.notifyDataSetChanged();
            inputDialog.dismiss();
        }
    }

    //创建第五个样式的表格
    private void buildStyle5Table() {
        // Row 1 reads weeks[0] to weeks[6], so the array needs at least seven entries.
        String[] weeks = getResources().getStringArray(R.array.weeks_all);
        llContent.setBackground(ContextCompat.getDrawable(this, R.drawable.table_line_black));
        // Eight rows: row 0 is a title, row 1 holds weekday headers, and rows 2 to 7 hold six rows
        // of seven tappable cells. Each row is a horizontal LinearLayout added with width -1
        // (MATCH_PARENT) and height -2 (WRAP_CONTENT), so its tallest cell sets the row height.
        for (int i = 0; i < 8; i++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            llContent.addView(ll, -1, -2);
            if (i == 0) {
                TextView tv = new TextView(this);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_5));
                tv.setTextColor(lineColor);
                tv.setText(R.string.pt_template_scheduletable_month_class_title);
                tv.setGravity(Gravity.CENTER);
                // The title is one cell spanning the full width at a fixed 110px.
                ll.addView(tv, -1, 110);
            } else {
                for (int j = 0; j < 7; j++) {
                    TextView tv = new TextView(this);
                    // A width of 0 with weight 1 splits the row evenly among the seven cells;
                    // heights are raw pixels.
                    tv.setLayoutParams(new LinearLayout.LayoutParams(0, 110, 1F));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_5));
                    tv.setTextColor(lineColor);
                    tv.setGravity(Gravity.CENTER);
                    ll.addView(tv);
                    if (i == 1) {
                        tv.setText(weeks[j]);
                    } else {
                        // Only body cells use the activity as their listener; onClick writes
                        // selectedCourse into them.
                        tv.setOnClickListener(this);
                    }

                    // After every cell, a 2px-wide, MATCH_PARENT-tall view in lineColor draws the
                    // vertical rule; the outer frame comes from the table_line_black background.
                    TextView line = new TextView(this);
                    line.setBackgroundColor(lineColor);
                    ll.addView(line, 2, -1);
                }
            }
            // After every row, including the last, a 2px-tall full-width view draws the horizontal
            // rule.
            TextView line = new TextView(this);
            line.setBackgroundColor(lineColor);
            llContent.addView(line, -1, 2);
        }
    }

    //创建第四个样式的表格
    private void buildStyle4Table() {
        llContent.setBackground(ContextCompat.getDrawable(this, R.drawable.table_line_black));
        // Eleven rows: 0 is the title, 1 is the morning label, 2 to 6 are five morning rows, 7 is
        // the afternoon label, and 8 to 10 are three afternoon rows. Each class row holds six
        // tappable 85px cells.
        for (int i = 0; i < 11; i++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            llContent.addView(ll, -1, -2);
            if (i == 0) {
                TextView tv = new TextView(this);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_5));
                tv.setTextColor(lineColor);
                tv.setText(R.string.pt_template_scheduletable_style4_classes);
                tv.setGravity(Gravity.CENTER);
                // Label rows are single full-width 70px cells with no click listener.
                ll.addView(tv, -1, 70);
            } else if (i == 1) {
                TextView tv = new TextView(this);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_5));
                tv.setTextColor(lineColor);
                tv.setText(R.string.pt_template_scheduletable_style4_am);
                tv.setGravity(Gravity.CENTER);
                ll.addView(tv, -1, 70);
            } else if (i == 7) {
                TextView tv = new TextView(this);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_5));
                tv.setTextColor(lineColor);
                tv.setText(R.string.pt_template_scheduletable_style4_pm);
                tv.setGravity(Gravity.CENTER);
                ll.addView(tv, -1, 70);
            } else {
                for (int j = 0; j < 6; j++) {
                    TextView tv = new TextView(this);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(0, 85, 1F));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_5));
                    tv.setTextColor(lineColor);
                    tv.setGravity(Gravity.CENTER);
                    ll.addView(tv);
                    tv.setOnClickListener(this);

                    TextView line = new TextView(this);
                    line.setBackgroundColor(lineColor);
                    ll.addView(line, 2, -1);
                }
            }
            TextView line = new TextView(this);
            line.setBackgroundColor(lineColor);
            llContent.addView(line, -1, 2);

        }
    }

    //创建第一个样式的表格
    private void buildStyle1Table() {
        String[] weeks = getResources().getStringArray(R.array.weeks_scheduletablestyle1_all);
        String[] classes = getResources().getStringArray(R.array.classes_scheduletablestyle1_all);
        llContent.setBackground(ContextCompat.getDrawable(this, R.drawable.table_line_black));
        // Nine rows by six columns: row 0 holds headers, column 0 holds class labels, and every
        // other cell is tappable.
        for (int i = 0; i < 9; i++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            llContent.addView(ll, -1, -2);
            for (int j = 0; j < 6; j++) {
                // The corner cell is a SlashLineTextView with height -1, so it fills the row
                // height set by its 85px neighbours; it gets no text and no listener.
                if (i == 0 && j == 0) {
                    TextView tv = new SlashLineTextView(this);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1F));
                    ll.addView(tv);
                } else {
                    TextView tv = new TextView(this);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(0, 85, 1F));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_5));
                    tv.setTextColor(lineColor);
                    tv.setGravity(Gravity.CENTER);
                    ll.addView(tv);
                    if (i == 0) {
                        // weeks[0] is never read because the corner cell takes position (0,0); the
                        // array needs at least six entries.
                        tv.setText(weeks[j]);
                    } else if (j == 0) {
                        // Reads classes[1] to classes[8], so the array needs nine entries and
                        // index 0 goes unused.
                        tv.setText(classes[i]);
                    } else {
                        tv.setOnClickListener(this);
                    }
                }

                TextView line = new TextView(this);
                line.setBackgroundColor(lineColor);
                ll.addView(line, 2, -1);
            }
            TextView line = new TextView(this);
            line.setBackgroundColor(lineColor);
            llContent.addView(line, -1, 2);
        }
    }

    /**
     * Puts a header image on top, then a bordered container with ten rows of six tappable cells
     * and no labels.
     */
    private void buildStyle6Table() {
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.pic_subject_table_style_06_head));
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, -2);
        lp2.gravity = Gravity.CENTER;
        llContent.addView(imageView, lp2);

        LinearLayout ll = new LinearLayout(this);
        // The border is drawn on this inner container rather than on llContent, so it frames the
        // grid without the image.
        ll.setBackground(ContextCompat.getDrawable(this, R.drawable.table_line_black));
        ll.setOrientation(LinearLayout.VERTICAL);
        llContent.addView(ll, -1, -2);
        for (int i = 0; i < 10; i++) {
            LinearLayout tmp = new LinearLayout(this);
            tmp.setOrientation(LinearLayout.HORIZONTAL);
            ll.addView(tmp, -1, -2);
            for (int j = 0; j < 6; j++) {
                TextView tv = new TextView(this);
                tv.setLayoutParams(new LinearLayout.LayoutParams(0, 85, 1F));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_5));
                tv.setTextColor(lineColor);
                tv.setGravity(Gravity.CENTER);
                tmp.addView(tv);
                tv.setOnClickListener(this);

                TextView line = new TextView(this);
                line.setBackgroundColor(lineColor);
                tmp.addView(line, 2, -1);
            }
            TextView line = new TextView(this);
            line.setBackgroundColor(lineColor);
            ll.addView(line, -1, 2);
        }

    }

    //创建第三个样式的表格
    private void buildStyle3Table() {
        String[] weeks = getResources().getStringArray(R.array.weeks_scheduletablestyle3_all);
        String[] classes = getResources().getStringArray(R.array.classes_scheduletablestyle3_all);
        llContent.setBackground(ContextCompat.getDrawable(this, R.drawable.table_line_black));
        // Eleven rows by seven columns. Column 0 has weight 0.8 against 1 for each other column,
        // so the total weight is 6.8. Column 0 gets 0.8/6.8, about 11.8%, of the width left after
        // the seven 2px rules, and each other column gets about 14.7%.
        for (int i = 0; i < 11; i++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            llContent.addView(ll, -1, -2);
            for (int j = 0; j < 7; j++) {
                TextView tv = new TextView(this);
                // Body cells default to 120px. Row height wraps its content, so body rows end up
                // 120px tall even though the label column asks for 90.
                tv.setLayoutParams(new LinearLayout.LayoutParams(0, 120, 1F));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_5));
                tv.setTextColor(lineColor);
                tv.setGravity(Gravity.CENTER);
                ll.addView(tv);
                if (i == 0) {
                    if (j == 0) {
                        // Every header cell ends up 85px tall: the first through new params, the
                        // rest by editing the existing params before layout runs.
                        tv.setLayoutParams(new LinearLayout.LayoutParams(0, 85, 0.8F));
                    } else {
                        tv.getLayoutParams().height = 85;
                    }
                    tv.setText(weeks[j]);
                } else {
                    if (j == 0) {
                        tv.setLayoutParams(new LinearLayout.LayoutParams(0, 90, 0.8F));
                        // Reads classes[1] to classes[10], so the array needs eleven entries.
                        tv.setText(classes[i]);
                    } else {
                        tv.setOnClickListener(this);
                    }

                }

                TextView line = new TextView(this);
                line.setBackgroundColor(lineColor);
                ll.addView(line, 2, -1);
            }
            TextView line = new TextView(this);
            line.setBackgroundColor(lineColor);
            llContent.addView(line, -1, 2);
        }
    }

    //创建第二个样式的表格
    private void buildStyle2Table() {
        // An inner container with 20px margins on every side holds ten rows of seven tappable
        // cells and no labels.
        LinearLayout ll_container = new LinearLayout(this);
        ll_container.setBackground(ContextCompat.getDrawable(this, R.drawable.table_line_black));
        ll_container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(-1, -2);
        lp1.setMargins(20, 20, 20, 20);
        llContent.addView(ll_container, lp1);
        // llContent also gets the border, so an outer frame and an inner frame are both drawn.
        llContent.setBackground(ContextCompat.getDrawable(this, R.drawable.table_line_black));
        for (int i = 0; i < 10; i++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll_container.addView(ll, -1, -2);
            for (int j = 0; j < 7; j++) {
                TextView tv = new TextView(this);
                tv.setLayoutParams(new LinearLayout.LayoutParams(0, 85, 1F));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_5));
                tv.setTextColor(lineColor);
                tv.setGravity(Gravity.CENTER);
                ll.addView(tv);
                tv.setOnClickListener(this);

                TextView line = new TextView(this);
                line.setBackgroundColor(lineColor);
                ll.addView(line, 2, -1);
            }
            TextView line = new TextView(this);
            line.setBackgroundColor(lineColor);
            ll_container.addView(line, -1, 2);
        }
    }

    //显示输入弹窗
    private void showInputDialog() {
        // Each call makes a new dialog; only the newest is kept in inputDialog.
        inputDialog = new ScreenHeightBottomSheetDialog(this, R.style.BottomInputDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_schedule_input, null);
        EditText etInputContent = dialogView.findViewById(R.id.et_input_content);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        TextView tvInputCount = dialogView.findViewById(R.id.tv_number);
        tvConfirm.setText(R.string.pt_temp_schedule_table_input);
        etInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                int currentNumber = s.length();
                // Shows the live count, for example "3/9" after three characters.
                tvInputCount.setText(String.format("%s/9", currentNumber));
                // The warning fires only when the length equals exactly 9, so any edit that leaves
                // nine characters shows it again.
                if (currentNumber == 9) {
                    getPageHelper().showToast(getString(R.string.pt_template_text_max_hint), ToastDialog.Type.WARN);
                }
            }
        });
        // Confirm runs the empty check and the save; the dialog closes only when a name is added.
        tvConfirm.setOnClickListener(view -> addCourse(etInputContent, view));
        inputDialog.setContentView(dialogView);
        inputDialog.show();
    }

    //初始化顶部指示器
    private void initMagicIndicator() {
        stageNames = getResources().getStringArray(R.array.stage);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return stageNames == null ? 0 : stageNames.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                BoldTransitionPagerTitleView titleView = new BoldTransitionPagerTitleView(context);
                titleView.setNormalColor(Color.GRAY);
                titleView.setSelectedColor(Color.BLACK);
                String text = stageNames[index];
                titleView.setText(text);
                // Tab clicks drive selection because the indicator has no pager behind it.
                titleView.setOnClickListener(v -> onPageSelected(index, v));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                return indicator;
            }

            private void onPageSelected(int index, View v) {
                // onPageSelected and onPageScrolled are called by hand because the indicator has no pager bound
                // to it. Without these calls the title highlight and the line would not move when
                // a tab is clicked.
                midGrade.onPageSelected(index);
                midGrade.onPageScrolled(index, 0, 0);
                //只有最后一个分组（自定义课程）显示课程管理
                llCourseManage.setVisibility(index < stageNames.length - 1 ? View.GONE : View.VISIBLE);
                //设置新数据
                currentCourses.clear();
                // The tab index is used as the group index; a title count above the number of
                // groups would make get() throw.
                currentCourses.addAll(courseGroups.get(index));
                // Tells the adapter which group is now displayed.
                courseAdapter.setSelectedPosition(index);
                courseAdapter.notifyDataSetChanged();
            }

        });
        midGrade.setNavigator(commonNavigator);
    }

    private void buildTable(int style) {
        // Set first because every builder reads lineColor while creating views.
        lineColor = ContextCompat.getColor(this, R.color.black);
        switch (style) {
            case 1:
                buildStyle1Table();
                break;
            case 2:
                buildStyle2Table();
                break;
            case 3:
                buildStyle3Table();
                break;
            case 4:
                buildStyle4Table();
                break;
            case 5:
                buildStyle5Table();
                break;
            case 6:
                buildStyle6Table();
                break;
            // An unknown style builds nothing, and printing would then capture an empty llContent.
            default:
                break;
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPrintClick(View v) {
        // A fixed name in the app's external Pictures directory, so every print writes to the same
        // path.
        File previewFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "schedule_table_print_preview.png");
        String picPath = previewFile.getAbsolutePath();
        // Captures llContent with whatever text the cells hold right now.
        Bitmap bitmap = BitmapUtils.viewToBitmap(llContent);
        // If saving fails, nothing happens and no preview opens.
        if (BitmapUtils.saveBitmap(bitmap, picPath)) {
            Intent intent = new Intent(this, PreviewPageActivity.class);
            intent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title));
            intent.putExtra("print_preview_pic_path", picPath);
            startActivity(intent);
        }
    }

    private void onCourseSelected(View v, int position, String item) {
        // Highlight and selectedCourse change together; later grid taps write this item.
        courseAdapter.setHighlightPosition(position);
        courseAdapter.notifyDataSetChanged();
        selectedCourse = item;
    }

    private void onManageClick(View v) {
        // Request code 1000 is the one onActivityResult checks for.
        startActivityForResult(new Intent(this, CustomScheduleManageActivity.class), 1000);
    }

    private void onAddCourseClick(View v) {
        showInputDialog();
    }


    @SuppressLint("CheckResult")
    @Override
    public void initData() {
        // Copied into ArrayList so each group is a resizable list of its own, separate from the
        // resource array.
        List<String> primaryList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.primary_school)));
        List<String> highList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.high_school)));
        List<String> highList2 = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.high_school)));
        List<String> universityList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.university)));
        List<String> customList = new ArrayList<>();
        // Custom names come from the database; a null result leaves the custom group empty.
        List<CustomScheduleTable> scheduleTableList = DbUtils.getCustomScheduleTables();
        if (scheduleTableList != null) {
            customList.clear();
            for (CustomScheduleTable pageDelete : scheduleTableList) {
                customList.add(pageDelete.scheduleName);
            }
        }
        courseGroups.add(primaryList);
        courseGroups.add(highList);
        courseGroups.add(highList2);
        courseGroups.add(universityList);
        courseGroups.add(customList);
        currentCourses.clear();
        // The view starts on the first group, matching the first tab.
        currentCourses.addAll(courseGroups.get(0));
        // With span count 2 and horizontal orientation, the grid shows two rows and scrolls
        // sideways.
        LinearLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvCourse.setLayoutManager(gridLayoutManager);
        courseAdapter = new CourseAdapter();
        rvCourse.setAdapter(courseAdapter);
        // Tab switches and reloads later refresh by editing currentCourses in place and calling
        // notifyDataSetChanged, without calling setData again.
        courseAdapter.setData(currentCourses);
        initMagicIndicator();
    }

    @Override
    public void onInitData() {
        ivBack.setOnClickListener(this::onBackClick);
        ivPrint.setOnClickListener(this::onPrintClick);
        // courseAdapter is created in initData, so initData must run before this method.
        courseAdapter.setOnCourseClickListener(this::onCourseSelected);
        tvManageCourse.setOnClickListener(this::onManageClick);
        ivAddCourse.setOnClickListener(this::onAddCourseClick);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // On recreation the style is read from the key written in onSaveInstanceState rather than
        // from the Intent.
        if (firstCreate) {
            scheduleStyle = getIntent().getIntExtra("schedule_table_style", 0);
        } else {
            scheduleStyle = savedInstanceState.getInt("mScheduleTableStyle", 0);
        }
        buildTable(scheduleStyle);//根据课程表样式加载表格
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so the reload also runs when the manage screen is closed without
        // changes.
        if (requestCode == 1000) {
            List<CustomScheduleTable> scheduleTableList = DbUtils.getCustomScheduleTables();
            // A null result leaves both lists as they were.
            if (scheduleTableList != null) {
                List<List<String>> lists = courseGroups;
                List<String> currentList = lists.get(lists.size() - 1);
                currentCourses.clear();
                // The custom group is cleared in place so courseGroups keeps the same list object,
                // then both lists are refilled in database order.
                currentList.clear();
                for (CustomScheduleTable scheduleTable : scheduleTableList) {
                    currentCourses.add(scheduleTable.scheduleName);
                    currentList.add(scheduleTable.scheduleName);
                }
                courseAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only table cells register the activity as their listener; the buttons use method
        // references.
        if (v instanceof TextView) {
            TextView tvTableCell = (TextView) v;
            String targetText = tvTableCell.getText().toString().trim();
            // Toggles the cell. With selectedCourse "Math", an empty cell becomes "Math" and a
            // second tap clears it. A cell holding "Art" becomes "Math". With nothing selected,
            // any cell becomes empty.
            tvTableCell.setText(!TextUtils.isEmpty(targetText) && targetText.equals(selectedCourse) ? "" : selectedCourse);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The key must match the one read in onViewReady.
        outState.putInt("mScheduleTableStyle", scheduleStyle);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id that ScheduleTableActivity_ViewBinding looks up.
        return R.layout.activity_schedule_table;
    }

}
