/*
 * Shows the saved error subjects in a three-column grid and lets the user open, add, rename or
 * re-icon a subject, or toggle a delete mode. Subjects are read from the database on a pool thread
 * and appended to the list the adapter shares. Tapping the trailing blank cell, or a subject's
 * edit action, opens a popup with a name field and a paged icon picker. Saving writes the subject,
 * moves error rows to a renamed subject in the background and posts an event. String-array events
 * received on the main thread keep each subject's error count in step with additions, moves and
 * deletions.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ErrorTable;
import com.pritarel.labelgo.bean.SubjectTable;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.printer.adapter.IconPickerPagerAdapter;
import com.pritarel.labelgo.ui.printer.adapter.SubjectPictureAdapter;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.CustomGridLayoutManager;
import com.pritarel.labelgo.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrinterFtErrorSetActivity extends BaseActivity implements SubjectPictureAdapter.OnSubjectActionListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.printer_f_error_set_review)
    RecyclerView mRecyclerView;

    private SubjectPictureAdapter adapter;
    /**
     * The adapter holds this same list, so every change must be followed by a notify call on the
     * UI thread. Positions 0 to size-1 are subjects, and position size is the blank cell that adds
     * a new subject.
     */
    private List<SubjectTable> subjects;


    // 科目图标资源 ID 列表
    private List<Integer> picResIds;
    /**
     * Parallel to picResIds: the entry at each index is the highlighted variant of the icon at the
     * same index. Both lists are rebuilt each time the popup opens.
     */
    private List<Integer> picRedResIds;

    /**
     * Last position tapped or edited. saveErrorSubject writes an edited subject back into this
     * slot, so it must still point at the subject the popup was opened for.
     */
    private int selectedIndex = 0;

    /**
     * Null until the first popup opens; after that it holds the most recent one, which both
     * dismissPopup and saveErrorSubject close.
     */
    private PopupWindow popupWindow = null;
    private RadioGroup picsRadioGroup;
    private ViewPagerFixed picsViewPager;
    private EditText subNameEt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_function_error_set;
    }

    TextView titleView;
    TextView rightView;


    private IconPickerPagerAdapter picsAdapter;

    @Override
    public void initView() {
        // 初始化 TitleBar 右侧按钮
        titleView = getTitleBar().getTitleView();
        rightView = getTitleBar().getRightView();

        // 设置 RecyclerView 的布局管理器为 GridLayoutManager，每行 3 列
        mRecyclerView.setLayoutManager(new CustomGridLayoutManager(activity, 3));;

        // 初始化 subjects 列表
        subjects = new ArrayList<>();
        adapter = new SubjectPictureAdapter(subjects);
        adapter.setOnSubjectActionListener(this);

        // 设置 RecyclerView 的适配器
        mRecyclerView.setAdapter(adapter);

        // The database read runs off the UI thread, and loadSubjects posts its own list change
        // back to the UI thread.
        ThreadPoolUtils.executeTask(this::loadSubjects

        );

    }

    /**
     * A null or empty result posts nothing, so the list stays empty.
     */
    private void loadSubjects() {
        List<SubjectTable> subjectTables = DbUtils.getAllSubjectTables();
        if (subjectTables != null && !subjectTables.isEmpty()) {
             // The append and the notify run together on the UI thread, so the adapter never sees
             // the shared list change without a notification.
             runOnUiThread(() -> {
                 subjects.addAll(subjectTables);
                 refreshAdapter();
             });
        }
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        selectedIndex = position;
        // With 4 subjects, position 4 is the blank cell and opens the popup with a fresh
        // SubjectTable. Positions 0 to 3 open that subject's error list, passed by name.
        if (position == subjects.size()) {
            // 空白子项点击，弹出添加科目弹窗
            showEditPopup(new SubjectTable());
        } else {
            // 点击列表项，跳转到该科目的错题界面
            Intent intent = new Intent(this, PrinterFtErrorActivity.class);
            intent.putExtra("error_name", subjects.get(position).getErrorSubjectName());
            startActivity(intent);
        }
    }

    /**
     * Dismissing the popup also fires the dismiss listener set in showEditPopup, which restores
     * the window alpha.
     */
    private void dismissPopup(@Nullable View view) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Needs showEditPopup to have run first, since it reads subNameEt, picResIds and picsAdapter
     * from the latest popup. A name that is blank after trimming is rejected with a toast, and the
     * popup stays open.
     */
    private void saveErrorSubject(@NonNull SubjectTable subjectTable, View view) {
        String subName = subNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(subName)) {
            showToast(activity, getString(R.string.printer_ft_error_set_subname_null_hint));
           return;
        }
        // getResourceName yields "package:type/entry", for example "pkg:mipmap/study_icon_math"
        // for the selected icon.
        String selectedValue = getResources().getResourceName(picResIds.get(picsAdapter.getSelectedIndex()));
        boolean isNameValid = true;


        // 遍历其他子学科名称进行重名校验（编辑中的科目可保留原名）
        for (int i = 0; i < subjects.size(); i++) {
            String errorName = subjects.get(i).getErrorSubjectName();
            // The comparison is by reference, so the subject being edited may keep its own name,
            // while any other subject with the same name blocks the save.
            if (subName.equals(errorName) && subjects.get(i) != subjectTable) {
                isNameValid = false;
                break;
            }
        }
        if (isNameValid) {
            // Icon data is re-encoded only for a subject with no stored icon, or when the chosen
            // resource name no longer contains the stored string. An unchanged icon keeps its
            // existing PNG bytes.
            if (TextUtils.isEmpty(subjectTable.getErrorSubjectPicResStr()) || !selectedValue.contains(subjectTable.getErrorSubjectPicResStr())) {
                // Keeps the text from the last slash on, so "pkg:mipmap/study_icon_math" is stored
                // as "/study_icon_math".
                subjectTable.setErrorSubjectPicResStr(selectedValue.substring(selectedValue.lastIndexOf("/"), selectedValue.length()));
                subjectTable.setErrorSubjectPicData(BitmapUtil.bitmapToPngBytes(
                        BitmapFactory.decodeResource(getResources(), picResIds.get(picsAdapter.getSelectedIndex()))));
            }

            // Captured before the rename: it is empty for a new subject, which decides below
            // between posting a rename and posting an add.
            String errorSubjectName = subjectTable.getErrorSubjectName();
            subjectTable.setErrorSubjectName(subName);
            DbUtils.insertObject(subjectTable);

            // contains chooses between appending a new subject and replacing the slot at
            // selectedIndex for an edited one.
            if (!subjects.contains(subjectTable)) {
                subjects.add(subjectTable);
            } else {
                subjects.set(selectedIndex, subjectTable);
            }

            if (!TextUtils.isEmpty(errorSubjectName)) {
                // Error rows still carrying the old name are re-pointed to the new name on a pool
                // thread and saved one row at a time.
                ThreadPoolUtils.executeTask(() -> {
                    List<ErrorTable> errorTables = DbUtils.getErrorTablesBySubjectName(errorSubjectName);
                    if (errorTables != null && !errorTables.isEmpty()) {
                        for (ErrorTable errorTable : errorTables) {
                            errorTable.setErrorSubjectName(subName);
                            DbUtils.insertObject(errorTable);
                        }
                    }
                });
                // Listeners receive the old name in slot 1 and the new name in slot 2.
                EventBus.getDefault().post(new String[]{"ERROR_SUBJECTS_CHANGE", errorSubjectName, subName});
            } else {
                EventBus.getDefault().post(new String[]{"ERROR_SUBJECTS_ADD"});
            }
            adapter.notifyDataSetChanged();
        } else {

            DialogHelper.showMessageDialog(activity, getString(R.string.pt_ft_error_name_repeat));
        }
        // Reached both after a save and after a duplicate-name message, so the popup closes either
        // way; only an empty name returns early and leaves it open.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

    }


    private void resetWindowAlpha() {
        setWindowAlpha(activity, 1.0f);
    }

    /**
     * Toggles delete mode. The right title text is chosen from the state before the toggle and
     * names what the next tap will do: cancel while deleting, the set label otherwise.
     */
    @Override
    public void onRightClick(View view) {
        if (adapter.isDeleteMode()) {
            rightView.setText(getString(R.string.title_right_printer_error_set));
        } else {
            rightView.setText(getString(R.string.string_cancel));
        }

        adapter.setDeleteMode(!adapter.isDeleteMode());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEditClick(int position) {
        // Recorded so that a save from the popup replaces this exact slot in subjects.
        selectedIndex = position;
        showEditPopup(subjects.get(position));
    }


    /**
     * 弹出添加或修改列表界面
     */
    @SuppressLint("SetTextI18n")
    public void showEditPopup(@NonNull SubjectTable subjectTable) {
        // 加载弹出框布局
        View window = LayoutInflater.from(context).inflate(R.layout.pop_printer_ft_error_set, null);

        // These fields are overwritten from the newly inflated layout on each call, so later
        // callbacks and saves act on the latest popup.
        subNameEt = window.findViewById(R.id.pop_printer_ft_error_set_sub_name);
        picsViewPager = window.findViewById(R.id.pop_printer_ft_error_sub_pics_vp);
        picsRadioGroup = window.findViewById(R.id.pop_printer_ft_error_sub_pics_rg);

        // 处理返回按钮点击事件
        window.findViewById(R.id.pop_printer_ft_error_set_back).setOnClickListener(this::dismissPopup);

        // Page changes reach onPageSelected, which keeps the radio indicator and the adapter's
        // page in step.
        picsViewPager.addOnPageChangeListener(this);

        // The order of these 18 ids defines the icon indices used by the picker and by
        // saveErrorSubject. A new icon needs an entry at the same index in both lists.
        picResIds = new ArrayList<>();
        picRedResIds = new ArrayList<>();
        // 初始化图标资源 ID 列表
        picResIds.add(R.mipmap.study_icon_biology);
        picResIds.add(R.mipmap.study_icon_book);
        picResIds.add(R.mipmap.study_icon_chemistry);
        picResIds.add(R.mipmap.study_icon_chinese);
        picResIds.add(R.mipmap.study_icon_english);
        picResIds.add(R.mipmap.study_icon_geography);
        picResIds.add(R.mipmap.study_icon_history);
        picResIds.add(R.mipmap.study_icon_math);
        picResIds.add(R.mipmap.study_icon_ocred);
        picResIds.add(R.mipmap.study_icon_physics);
        picResIds.add(R.mipmap.study_icon_politics);
        picResIds.add(R.mipmap.study_icon_ungrouped);
        picResIds.add(R.mipmap.study_icon_art);
        picResIds.add(R.mipmap.study_icon_computer);
        picResIds.add(R.mipmap.study_icon_sports);
        picResIds.add(R.mipmap.study_icon_music);
        picResIds.add(R.mipmap.study_icon_jp);
        picResIds.add(R.mipmap.study_icon_korea);
        picRedResIds.add(R.mipmap.study_icon_biology_red);
        picRedResIds.add(R.mipmap.study_icon_book_red);
        picRedResIds.add(R.mipmap.study_icon_chemistry_red);
        picRedResIds.add(R.mipmap.study_icon_chinese_red);
        picRedResIds.add(R.mipmap.study_icon_english_red);
        picRedResIds.add(R.mipmap.study_icon_geography_red);
        picRedResIds.add(R.mipmap.study_icon_history_red);
        picRedResIds.add(R.mipmap.study_icon_math_red);
        picRedResIds.add(R.mipmap.study_icon_ocred_red);
        picRedResIds.add(R.mipmap.study_icon_physics_red);
        picRedResIds.add(R.mipmap.study_icon_politics_red);
        picRedResIds.add(R.mipmap.study_icon_ungrouped_red);
        picRedResIds.add(R.mipmap.study_icon_art_red);
        picRedResIds.add(R.mipmap.study_icon_computer_red);
        picRedResIds.add(R.mipmap.study_icon_sports_red);
        picRedResIds.add(R.mipmap.study_icon_music_red);
        picRedResIds.add(R.mipmap.study_icon_jp_red);
        picRedResIds.add(R.mipmap.study_icon_korea_red);


        // 创建弹出框实例
        popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(window);

        // The save button keeps a reference to this subjectTable, so an edit changes the same
        // object already held in subjects.
        window.findViewById(R.id.pop_printer_ft_error_sub_pics_update_bt).setOnClickListener(v -> saveErrorSubject(subjectTable, v));;

        // 根据是否已有科目名称初始化弹出框内容
        if (!TextUtils.isEmpty(subjectTable.getErrorSubjectName())) {
            subNameEt.setText(subjectTable.getErrorSubjectName());
            picsAdapter = new IconPickerPagerAdapter(context, picResIds, picRedResIds, subjectTable.getErrorSubjectPicResStr());
            picsViewPager.setAdapter(picsAdapter);
            // Finds the first icon whose resource name contains the stored string and opens its
            // page. i / 6 groups the icons six to a page, so index 7 (study_icon_math) opens page
            // 1.
            for (int i = 0; i < picResIds.size(); i++) {
                int i1 = picResIds.get(i);
                // 获取资源的名称
                String value = getResources().getResourceName(i1);
                // 检查资源名称是否包含指定的值
                if (value.contains(subjectTable.getErrorSubjectPicResStr())) {
                    // 要跳转的页码
                    int targetPage = i / 6;
                    // 使用 ViewPager 的 setCurrentItem 方法跳转到目标页
                    picsViewPager.setCurrentItem(targetPage);
                    break;
                }
            }

        } else {
            ((Button) window.findViewById(R.id.pop_printer_ft_error_sub_pics_update_bt)).setText(getString(R.string.pt_ft_error_add_bt));
            picsAdapter = new IconPickerPagerAdapter(context, picResIds, picRedResIds, null);
            picsViewPager.setAdapter(picsAdapter);
        }
        // 设置窗口半透明
        setWindowAlpha(activity, 0.6f);

        // 设置弹出窗口关闭时的监听器，恢复窗口透明度
        popupWindow.setOnDismissListener(this::resetWindowAlpha);

        popupWindow.setTouchable(true);
        // A transparent background together with outside touch lets a tap outside the popup
        // dismiss it, which also restores the alpha.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // 显示弹出框
        popupWindow.showAtLocation(titleView, Gravity.CENTER, 0, 0);

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Expects the radio group to have a child for every page. A page without a matching child
     * gives a null and throws when it is marked checked.
     */
    @Override
    public void onPageSelected(int position) {
        // 直接将 RadioButton 选中状态立即更新
        ((RadioButton) picsRadioGroup.getChildAt(position)).setChecked(true);
        picsAdapter.setPage(position);
    }
    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Slot 0 names the event and the later slots carry its data; any other key is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(String[] data) {
        // An error was added; the subject it was saved into is recounted.
        if ("com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorEditActivity.DO_ADD_ERROR_ENTITY".equals(data[0])) {
            // data[1] must be a numeric time, or parseLong throws NumberFormatException. The
            // matching subject's count is re-read from the database rather than incremented.
            ErrorTable added = DbUtils.getErrorTableBySubjectTime(Long.parseLong(data[1]));
            for (SubjectTable subjectTable : subjects) {
                if (added != null && subjectTable.getErrorSubjectName().equals(added.getErrorSubjectName())) {
                    subjectTable.setErrorSubjectNum(DbUtils.countErrorTablesBySubjectName(added.getErrorSubjectName()));
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } else if ("com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateActivity.CHANGE_ERROR_SUBJECT_NAME".equals(data[0])) {
            // For this event the new name is in slot 2 and the old name in slot 3. One count goes
            // up and the other down, and the loop stops once both subjects have been found.
            String newSubjectName = data[2];
            String oldSubjectName = data[3];
            adapter.notifyDataSetChanged();
            boolean add = false;
            boolean reduce = false;
            for (int i = 0; i < subjects.size(); i++) {
                if (newSubjectName.equals(subjects.get(i).getErrorSubjectName())) {
                    subjects.get(i).setErrorSubjectNum(subjects.get(i).getErrorSubjectNum() + 1);
                    add = true;
                }

                if (oldSubjectName.equals(subjects.get(i).getErrorSubjectName())) {
                    subjects.get(i).setErrorSubjectNum(subjects.get(i).getErrorSubjectNum() - 1);
                    reduce = true;

                }
                if (add && reduce) {
                    break;
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } else if ("com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateActivity.DELETE_ERROR_SUB".equals(data[0])) {
            // Only the first subject with the deleted error's name loses one from its count, and
            // the adapter refreshes only when such a subject is found.
            ErrorTable errorTable = DbUtils.getErrorTableBySubjectTime(Long.parseLong(data[1]));
            if (errorTable != null) {
                if (!TextUtils.isEmpty(errorTable.getErrorSubjectName())) {
                    for (int i = 0; i < subjects.size(); i++) {
                        if (errorTable.getErrorSubjectName().equals(subjects.get(i).getErrorSubjectName())) {
                            subjects.get(i).setErrorSubjectNum(subjects.get(i).getErrorSubjectNum() - 1);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }


                }
            }


        }

    }

}
