/*
 * Builds an editable class timetable whose size follows two add/subtract counters. Its header row
 * and label column are typed in through a bottom-sheet dialog, and its inner cells take the course
 * currently picked from a per-stage list. tableContent holds the full-sized text of every cell.
 * refreshTable copies its top-left block into tableRows, which the table view reads through an
 * adapter, so edits survive resizing. Stage tabs refill currentCourses from courseLists, whose
 * last entry holds custom courses kept in the database. Print renders the table view to a PNG and
 * opens a preview.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.pritarel.labelgo.ui.printer.templatefactory.schedule.adapter.SelectFrameAdapter;
import com.pritarel.labelgo.util.BitmapUtils;
import com.pritarel.labelgo.widget.dialog.ToastDialog;
import com.pritarel.labelgo.widget.templatefac.ScreenHeightBottomSheetDialog;
import com.pritarel.labelgo.widget.templatefac.AddAndSubView;
import com.pritarel.labelgo.widget.templatefac.BoldTransitionPagerTitleView;
import com.pritarel.labelgo.widget.templatefac.EditableScheduleTableView;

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
 * 可编辑课程表页面
 */
public class EditableScheduleTableActivity extends BaseActivity {
    //返回
    @BindView(R.id.iv_editiable_schedule_table_back)
    ImageView ivBack;
    @BindView(R.id.iv_editiable_schedule_table_print)
    ImageView ivPrint;
    @BindView(R.id.iv_editiable_schedule_table_save)
    TextView ivSave;

    // 可编辑课程表View
    @BindView(R.id.main_table)
    EditableScheduleTableView tbvEditSchedule;

    // 星期数 加减器
    @BindView(R.id.asv_day_num)
    AddAndSubView asvDayNum;
    // 节次 加减器
    @BindView(R.id.asv_class_num)
    AddAndSubView asvClassNum;
    //星期/节次布局
    @BindView(R.id.ll_day_class)
    LinearLayout llDayClass;
    // 选择框样式布局
    @BindView(R.id.iv_select_frame)
    ImageView ivSelectFrame;

    // 阶段布局
    @BindView(R.id.mid_grade)
    MagicIndicator midGrade;
    // 课程管理布局
    @BindView(R.id.ll_course_manage)
    LinearLayout llCourseManage;
    @BindView(R.id.rv_course)
    RecyclerView rvCourse;
    /**
     * This adapter is created in onAfterInit and is used by the tab, course-pick, add-course and
     * activity-result handlers.
     */
    private CourseAdapter courseAdapter;
    // 课程管理
    @BindView(R.id.tv_manage_course)
    TextView tvManageCourse;
    // 添加课程
    @BindView(R.id.iv_add_course)
    ImageView ivAddCourse;

    // 表格默认行
    private int dayNum = 5;
    // 表格默认列
    private int classNum = 8;
    // 表格初始内容-二维字符串
    private String[][] tableContent;
    // 根据表格初始结构封装的集合，控制表格的显示
    private List<String[]> tableRows = new ArrayList<>();
    // 阶段名称
    private String[] stageNames;
    // 各阶段课程列表
    private List<List<String>> courseLists = new ArrayList<>();
    // 单元格输入内容Dialog
    private BottomSheetDialog cellInputDialog;
    // 选择框样式Dialog
    private BottomSheetDialog frameDialog;
    // 选择框样式
    private List<Integer> frameResIds = new ArrayList<>();
    // 添加课程
    private BottomSheetDialog addCourseDialog;
    // 当前课程
    private List<String> currentCourses = new ArrayList<>();
    // 当前选中课程
    private String selectedCourse = "";

    @Override
    protected boolean useDefaultStatusBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_editable_schedule_table;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onAfterInit() {
        // Row 0 is the header row from a string array. Rows 1 to 7 each start with a label and
        // carry 12 empty cells, so the grid can show at most 7 day rows and 12 class columns, and
        // only as wide as the header array allows.
        tableContent = new String[][]{
                getResources().getStringArray(R.array.classes_editable_scheduletable_content1),
                {String.valueOf(getString(R.string.classes_editable_scheduletable_content2_0)), "", "", "", "", "", "", "", "", "", "", "", ""},
                {String.valueOf(getString(R.string.classes_editable_scheduletable_content3_0)), "", "", "", "", "", "", "", "", "", "", "", ""},
                {String.valueOf(getString(R.string.classes_editable_scheduletable_content4_0)), "", "", "", "", "", "", "", "", "", "", "", ""},
                {String.valueOf(getString(R.string.classes_editable_scheduletable_content5_0)), "", "", "", "", "", "", "", "", "", "", "", ""},
                {String.valueOf(getString(R.string.classes_editable_scheduletable_content6_0)), "", "", "", "", "", "", "", "", "", "", "", ""},
                {String.valueOf(getString(R.string.classes_editable_scheduletable_content7_0)), "", "", "", "", "", "", "", "", "", "", "", ""},
                {String.valueOf(getString(R.string.classes_editable_scheduletable_content8_0)), "", "", "", "", "", "", "", "", "", "", "", ""}
        };
        // Each stage list is wrapped in its own ArrayList so that it can be changed in place
        // later.
        List<String> primaryList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.primary_school)));
        List<String> juniorList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.high_school)));
        List<String> highList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.high_school)));
        List<String> collegeList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.university)));
        List<String> customList = new ArrayList<String>();
        // Custom course names come from the database. A null result leaves the custom list empty.
        List<CustomScheduleTable> customScheduleTables = DbUtils.getCustomScheduleTables();
        if (customScheduleTables != null) {
            customList.clear();
            for (CustomScheduleTable customScheduleTable : customScheduleTables) {
                customList.add(customScheduleTable.scheduleName);
            }
        }
        // The order must match the stage tabs: tab i shows courseLists.get(i), and the last tab is
        // treated as the custom stage. The stage array therefore needs the same count as this
        // list, which is five.
        courseLists.add(primaryList);
        courseLists.add(juniorList);
        courseLists.add(highList);
        courseLists.add(collegeList);
        courseLists.add(customList);

        // The code refills currentCourses in place and notifies courseAdapter, rather than calling
        // setData again. It starts on the first stage.
        currentCourses.clear();
        currentCourses.addAll(courseLists.get(0));

        setupStageTabs();

        // A horizontal GridLayoutManager with span 2 lays the courses out in two rows that scroll
        // sideways.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvCourse.setLayoutManager(linearLayoutManager);
        courseAdapter = new CourseAdapter();
        rvCourse.setAdapter(courseAdapter);
        courseAdapter.setData(currentCourses);
    }

    @Override
    public void onInitData() {
        // Each control is wired to its handler here. courseAdapter is created in onAfterInit, so
        // that method must run before this one.
        ivBack.setOnClickListener(this::onBackClick);
        ivPrint.setOnClickListener(this::onPrintClick);
        tbvEditSchedule.setOnSelectClickListener(this::onCellClick);

        asvDayNum.setOnNumChangeListener(this::onDayNumChanged);
        asvClassNum.setOnNumChangeListener(this::onClassNumChanged);
        ivSelectFrame.setOnClickListener(this::onSelectFrameClick);
        courseAdapter.setOnCourseClickListener(this::onCourseSelected);
        tvManageCourse.setOnClickListener(this::onManageCourseClick);
        ivAddCourse.setOnClickListener(this::onAddCourseClick);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // Draws the default grid of 5 days and 8 classes. refreshTable turns this into 6 rows of 9
        // cells, counting the header row and the label column.
        refreshTable(dayNum, classNum);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPrintClick(View view) {
        // The image is written to the app's own pictures directory under a fixed name, so each
        // print overwrites the previous file.
        String bitmapFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "editable_schedule_table_print_preview.png").getAbsolutePath();
        Bitmap bitmap = BitmapUtils.viewToBitmap(tbvEditSchedule);
        // The preview opens only after a successful save. On failure the method returns without
        // any message.
        boolean success = BitmapUtils.saveBitmap(bitmap, bitmapFile);
        if (success) {
            Intent printPreviewIntent = new Intent(this, PreviewPageActivity.class);
            // The preview receives the title and the file path as string extras under these keys.
            printPreviewIntent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title));
            printPreviewIntent.putExtra("print_preview_pic_path", bitmapFile);
            startActivity(printPreviewIntent);
        }
    }

    /**
     * 表格单元格点击回调
     *
     * @param row    行
     * @param column 列
     * @param cell   单元格
     */
    private void onCellClick(int row, int column, TextView cell) {
        String content = cell.getText().toString().trim();
        // The header row and the label column hold free text edited through a dialog. Every other
        // cell takes the selected course.
        if (row == 0 || column == 0) {
            // 顶行或左列：弹出编辑
            showEditCellDialog(row, column, cell);
            return;
        }
        // 内容格子：根据列表切换内容
        String newContent;
        // Clicking a cell that already shows the selected course clears it; otherwise the selected
        // course is written. With Math selected, an empty cell becomes Math and a second click
        // empties it. While nothing is selected, selectedCourse is empty, so a click clears the
        // cell.
        if (!TextUtils.isEmpty(content) && content.equals(selectedCourse)) {
            // 点同一个，取消选中
            newContent = "";
        } else {
            newContent = selectedCourse;
        }
        // 更新二维数组
        tableContent[row][column] = newContent;
        // Only the tapped cell is redrawn. tableRows keeps its old copy until the next
        // refreshTable rebuilds it from tableContent.
        cell.setText(newContent);
    }

    /**
     * 星期数变化回调
     *
     * @param v   View
     * @param num 数量
     */
    private void onDayNumChanged(View v, int num) {
        // The rows are rebuilt from tableContent at the new size. The count must stay at or below
        // 7, because refreshTable reads rows 0 to dayNum.
        dayNum = num;
        refreshTable(dayNum, classNum);
    }

    /**
     * 节次数变化回调
     *
     * @param v   View
     * @param num 数量
     */
    private void onClassNumChanged(View v, int num) {
        // refreshTable copies classNum + 1 cells from each row, so classNum may not exceed 12 and
        // must also fit the header array's length minus one.
        classNum = num;
        refreshTable(dayNum, classNum);
    }

    /**
     * 选择框样式回调
     *
     * @param v View
     */
    private void onSelectFrameClick(View v) {
        showFrameDialog();
    }

    private void onCourseSelected(View v, int position, String s) {
        // This highlights the tapped course and stores its text, which later clicks on inner cells
        // write into the table.
        courseAdapter.setHighlightPosition(position);
        courseAdapter.notifyDataSetChanged();
        // 更新当前选中的课程
        selectedCourse = s;
    }

    private void onManageCourseClick(View v) {
        Intent manageCourseIntent = new Intent(this, CustomScheduleManageActivity.class);
        // onActivityResult checks request code 1000 to reload the custom courses once the manage
        // screen closes.
        startActivityForResult(manageCourseIntent, 1000);
    }

    private void onAddCourseClick(View v) {
        showAddCourseDialog();
    }

    /**
     * 显示编辑单元格Dialog
     *
     * @param row    行
     * @param column 列
     * @param cell   单元格
     */
    private void showEditCellDialog(int row, int column, TextView cell) {
        // A new dialog is built on every click and stored in cellInputDialog so that saveCell can
        // dismiss it. The confirm listener captures the row, the column and the cell.
        cellInputDialog = new ScreenHeightBottomSheetDialog(this, R.style.BottomInputDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_schedule_input, null);
        EditText etContent = view.findViewById(R.id.et_input_content);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvNumber = view.findViewById(R.id.tv_number);
        String preContent = cell.getText().toString().trim();
        // Existing text is preloaded, with the cursor at its end and the counter set; for example,
        // a cell holding Mon shows 3/9. For an empty cell the counter keeps the text the layout
        // gives it.
        if (!TextUtils.isEmpty(preContent)) {
            etContent.setText(preContent);
            etContent.setSelection(preContent.length());
            tvNumber.setText(String.format("%s/9", preContent.length()));
        }
        // 字数统计，达到上限时提示
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length over 9 and warns only when the length is exactly 9.
                // Whether more text can be typed depends on the field's own limits.
                int inputNumber = s.length();
                tvNumber.setText(String.format("%s/9", inputNumber));
                if (inputNumber == 9) {
                    getPageHelper().showToast(getString(R.string.pt_template_text_max_hint), ToastDialog.Type.WARN);
                }
            }
        });
        // Confirm passes the field and the captured cell position to saveCell.
        tvConfirm.setOnClickListener(cellView -> saveCell(etContent, row, column, cell, cellView));
        cellInputDialog.setContentView(view);
        cellInputDialog.show();
    }

    /**
     * 添加课程
     */
    @SuppressLint("CheckResult")
    private void showAddCourseDialog() {
        addCourseDialog = new ScreenHeightBottomSheetDialog(this, R.style.BottomInputDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_schedule_input, null);
        EditText etContent = view.findViewById(R.id.et_input_content);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvNumber = view.findViewById(R.id.tv_number);
        // Reuses the cell input layout with a different confirm label. No text is preloaded.
        tvConfirm.setText(R.string.pt_temp_editable_scheduletable_input);

        // 字数统计，达到上限时提示
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int inputNumber = s.length();
                tvNumber.setText(String.format("%s/9", inputNumber));
                if (inputNumber == 9) {
                    getPageHelper().showToast(getString(R.string.pt_template_text_max_hint), ToastDialog.Type.WARN);
                }
            }
        });

        // Confirm hands the field to saveNewCourse, which checks it and then stores it.
        tvConfirm.setOnClickListener(cellView -> saveNewCourse(etContent, cellView));

        addCourseDialog.setContentView(view);
        addCourseDialog.show();
    }

    private void saveNewCourse(EditText et, View view) {
        // Blank input only shows a hint, and the dialog stays open.
        if (isTextEmpty(et)) {
            getPageHelper().showLongToast(getString(R.string.schedule_table_set_content_null_hint));
        } else {
            CustomScheduleTable customScheduleTable = new CustomScheduleTable();
            customScheduleTable.scheduleName = getTrimmedText(et);
            // The name goes to the database first and is then appended to the last, custom list
            // and to currentCourses. Names are not checked for duplicates, so each confirm inserts
            // a new row. onTabClick shows llCourseManage, which holds the add button, only on the
            // last stage.
            DbUtils.insertObject(customScheduleTable);
            courseLists.get(courseLists.size() - 1).add(customScheduleTable.scheduleName);
            currentCourses.add(customScheduleTable.scheduleName);
            courseAdapter.notifyDataSetChanged();
            addCourseDialog.dismiss();
        }
    }

    /**
     * 保存单元格内容
     *
     * @param et     EditText
     * @param row    行
     * @param column 列
     * @param cell   单元格
     * @param view   View
     */
    private void saveCell(EditText et, int row, int column, TextView cell, View view) {
        // The trimmed text is stored even when empty, which clears the cell. It goes into
        // tableContent so that later refreshes keep it, and the dialog is closed afterwards.
        String value = getTrimmedText(et);
        // 同步到二维数组
        tableContent[row][column] = value;
        cell.setText(value);
        cellInputDialog.dismiss();
    }


    private void showFrameDialog() {
        // The six frame images are added on the first open only. Later opens reuse the filled
        // list.
        if (frameResIds.size() == 0) {
            frameResIds.add(R.mipmap.pic_editable_schedule_table_frame_01);
            frameResIds.add(R.mipmap.pic_editable_schedule_table_frame_02);
            frameResIds.add(R.mipmap.pic_editable_schedule_table_frame_03);
            frameResIds.add(R.mipmap.pic_editable_schedule_table_frame_04);
            frameResIds.add(R.mipmap.pic_editable_schedule_table_frame_05);
            frameResIds.add(R.mipmap.pic_editable_schedule_table_frame_06);
        }
        frameDialog = new ScreenHeightBottomSheetDialog(this, R.style.BottomInputDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_frame, null);
        RecyclerView rvSelectFrame = view.findViewById(R.id.rv_select_frame);
        rvSelectFrame.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        SelectFrameAdapter selectFrameAdapter = new SelectFrameAdapter();
        selectFrameAdapter.setData(frameResIds);
        rvSelectFrame.setAdapter(selectFrameAdapter);
        selectFrameAdapter.setOnFrameSelectListener((v, position, resId) -> {
            // Picking a frame moves the adapter's highlight to the tapped position.
            selectFrameAdapter.setSelectedPosition(position);
            selectFrameAdapter.notifyDataSetChanged();
        });
        // While the sheet is open, the listeners hide the day/class counters and swap the toggle
        // icon. They restore both when the sheet closes.
        frameDialog.setOnShowListener(this::onFrameDialogShow);
        frameDialog.setOnDismissListener(this::onFrameDialogDismiss);
        frameDialog.setContentView(view);
        frameDialog.show();
    }

    private void onFrameDialogShow(DialogInterface dialog) {
        // INVISIBLE, unlike GONE, keeps the counters' space, so the layout around them does not
        // shift.
        llDayClass.setVisibility(View.INVISIBLE);
        ivSelectFrame.setImageResource(R.mipmap.ic_course_frame_dismiss);
    }

    private void onFrameDialogDismiss(DialogInterface dialog) {
        llDayClass.setVisibility(View.VISIBLE);
        ivSelectFrame.setImageResource(R.mipmap.ic_course_frame_show);
    }

    /**
     * 刷新表格
     *
     * @param dayNum
     * @param classNum
     */
    private void refreshTable(int dayNum, int classNum) {
        // Rebuilds tableRows from copies of the first dayNum+1 rows and classNum+1 columns of
        // tableContent. With the defaults 5 and 8, the loop runs for i = 0 to 5 and copies 9 cells
        // each time, giving 6 rows of 9. Asking for more rows or columns than tableContent holds
        // throws from the row index or from arraycopy.
        if (tableRows != null) {
            tableRows.clear();
            for (int i = 0; i <= dayNum; i++) {
                String[] newContent = new String[classNum + 1];
                System.arraycopy(tableContent[i], 0, newContent, 0, classNum + 1);
                tableRows.add(newContent);
            }
            // A fresh adapter is set after every rebuild so that the view picks up the new size.
            setupTable();
        }
    }

    /**
     * 课程表初始化
     */
    private void setupTable() {
        // 创建适配器，封装数据
        EditableScheduleTableView.TableAdapter adapter = new EditableScheduleTableView.TableAdapter() {
            @Override
            public int getRowCount() {
                return tableRows.size();
            }

            @Override
            public int getColumnCount() {
                // The width is taken from the first row. refreshTable always adds at least the
                // header row and gives every row the same length.
                return tableRows.get(0).length;
            }

            @Override
            public String[] getColumnCells(int column) {
                // The view reads data column by column, so each call gathers that column from
                // every row. For example, column 0 returns the header cell followed by each row
                // label.
                String[] columnData = new String[getRowCount()];
                for (int i = 0; i < columnData.length; i++) {
                    columnData[i] = tableRows.get(i)[column];
                }
                return columnData;
            }
        };
        tbvEditSchedule.setTableAdapter(adapter);
    }

    /**
     * 阶段切换逻辑
     */
    private void setupStageTabs() {
        // The tab titles come from a string array whose order must match courseLists.
        stageNames = getResources().getStringArray(R.array.stage);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);

        /**
         * 适配器
         */
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            //顶部Tab项个数
            @Override
            public int getCount() {
                return stageNames == null ? 0 : stageNames.length;
            }

            //设置Tab样式
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // 自定义字体动画
                BoldTransitionPagerTitleView titleView = new BoldTransitionPagerTitleView(context);
                titleView.setNormalColor(Color.GRAY);
                titleView.setSelectedColor(Color.BLACK);
                titleView.setText(stageNames[index]);
                // Each title routes its click to onTabClick together with its own index.
                titleView.setOnClickListener(v -> {
                    onTabClick(index, v);
                });
                return titleView;
            }

            //设置下划线
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                return indicator;
            }

            private void onTabClick(int index, View v) {
                // 保持选中
                midGrade.onPageSelected(index);
                midGrade.onPageScrolled(index, 0.0F, 0);
                // The course manage and add controls appear only on the last tab, the custom
                // stage.
                llCourseManage.setVisibility(index < stageNames.length - 1 ? View.GONE : View.VISIBLE);
                // currentCourses is refilled in place with the chosen stage's list before the
                // adapter is notified.
                currentCourses.clear();
                currentCourses.addAll(courseLists.get(index));
                courseAdapter.setSelectedPosition(index);
                courseAdapter.notifyDataSetChanged();
            }
        };

        commonNavigator.setAdapter(commonNavigatorAdapter);
        midGrade.setNavigator(commonNavigator);
    }


    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. The manage screen writes its deletions straight to the
        // database, so querying again is enough to reflect them. A null query keeps both lists as
        // they are. Otherwise the custom list and currentCourses are both replaced with the stored
        // names, in query order.
        if (requestCode == 1000) {
            List<CustomScheduleTable> customScheduleTables = DbUtils.getCustomScheduleTables();
            if (customScheduleTables != null) {
                List<String> customList = courseLists.get(courseLists.size() - 1);
                currentCourses.clear();
                customList.clear();
                for (CustomScheduleTable customScheduleTable : customScheduleTables) {
                    currentCourses.add(customScheduleTable.scheduleName);
                    customList.add(customScheduleTable.scheduleName);
                }
                courseAdapter.notifyDataSetChanged();
            }
        }
    }
}
