/*
 * Shows the wrong-question entries saved for one subject as a two-column grid and keeps that grid
 * in step with other screens through EventBus string-array messages. The subject name comes from
 * the launching intent or from saved state, and loadErrors reads the entries on a worker thread
 * and hands list changes back to the UI thread. When the subject has no entries, it also seeds
 * default subjects into an empty subject table and syncs the subject's stored entry count.
 * errorList holds every loaded entry, filteredList holds one day's entries after a date filter,
 * and shownList points at whichever one the adapter is showing.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ErrorTable;
import com.pritarel.labelgo.bean.SubjectTable;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.printer.adapter.ErrorPictureAdapter;
import com.pritarel.labelgo.util.CameraHelper;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.CustomGridLayoutManager;
import com.pritarel.labelgo.widget.customviews.ItemActionListener;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 错题本功能
 *
 */
public class PrinterFtErrorActivity extends BaseActivity implements ItemActionListener {
    @BindView(R.id.printer_function_error_rev)
    RecyclerView mRecyclerView;
    /**
     * Shows the no-entries text when the subject is empty and is hidden once entries arrive.
     */
    @BindView(R.id.printer_function_error_null_hint_tv)
    TextView nullHIntTv;
    // 主标题
    TextView titleView;
    // error适配器
    private ErrorPictureAdapter adapter;
    // error列表
    private List<ErrorTable> errorList;
    // date列表，用于筛选时使用
    private ArrayList<String> dateList;
    // 过滤后的列表
    private List<ErrorTable> filteredList;
    // 当前显示的列表（errorList 或 filteredList）
    private List<ErrorTable> shownList;
    // 时间格式化
    private SimpleDateFormat dateFormat;
    // 科目名称
    private String errorName;


    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_function_error;
    }

    @Override
    public void initView() {
        // The title view must be fetched here because onViewReady writes the subject name into it
        // afterwards.
        titleView = getTitleBar().getTitleView();
        mRecyclerView.setLayoutManager(new CustomGridLayoutManager(activity, 2));
        errorList = new ArrayList<>();
        dateList = new ArrayList<>();
        filteredList = new ArrayList<>();
        // Until a date filter runs, grid positions index errorList directly, so shownList starts
        // as that same list.
        shownList = errorList;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The adapter is given errorList itself, so adding to errorList and calling
        // notifyDataSetChanged is enough to show new entries.
        adapter = new ErrorPictureAdapter(activity, errorList);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // On recreation the name comes from the bundle written by onSaveInstanceState under the
        // same "errorName" key.
        if (firstCreate) {
            Intent intent = getIntent();
            if (null != intent) {
                errorName = intent.getStringExtra("error_name");
            }
        } else {
            errorName = savedInstanceState.getString("errorName");
        }
        titleView.setText(errorName + getString(R.string.pt_ft_error_title_end));
        // refreshList and showEmptyHint both call cancelPendingToast, which clears this once
        // loading ends either way.
        showToastWithFlag(activity, "", true);

        // Database reads run on the pool thread, not the main thread.
        ThreadPoolUtils.executeTask(this::loadErrors);
    }

    /**
     * Runs on a worker thread; every change to views or to the adapter's list is posted back with
     * runOnUiThread.
     */
    private void loadErrors() {
        List<ErrorTable> errorByTypes = DbUtils.getErrorTablesBySubjectName(errorName);
        SubjectTable subjectTable = DbUtils.getSubjectTableByName(errorName);
        if (null != errorByTypes && !errorByTypes.isEmpty()) {
            // errorList is the adapter's backing list, so it is only changed on the UI thread
            // together with the notify.
            runOnUiThread(() -> {
                errorList.addAll(errorByTypes);
                refreshList();
            });
            // Each distinct yyyy-MM-dd day is kept once for the date filter; entries at 09:00 and
            // 18:00 on the same day add a single date.
            for (int i = 0; i < errorByTypes.size(); i++) {
                String date = dateFormat.format(new Date(errorByTypes.get(i).getErrorSubjectTime()));
                if (!dateList.contains(date)) {
                    dateList.add(date);
                }
            }
        } else {
            // Reached when the query returns null or an empty list.
            List<SubjectTable> subjectTables = DbUtils.getAllSubjectTables();
            // The five default subjects, each with its icon stored as PNG bytes, are inserted only
            // when no subject exists yet.
            if (subjectTables == null || subjectTables.size() == 0) {
                DbUtils.insertObject(new SubjectTable(
                        getString(R.string.printer_function_error_sub_chinese),
                        "study_icon_chinese", toPngBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.study_icon_chinese))));
                DbUtils.insertObject(new SubjectTable(
                        getString(R.string.printer_function_error_sub_math),
                        "study_icon_math", toPngBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.study_icon_math))));
                DbUtils.insertObject(new SubjectTable(
                        getString(R.string.printer_function_error_sub_engish),
                        "study_icon_english", toPngBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.study_icon_english))));
                DbUtils.insertObject(new SubjectTable(
                        getString(R.string.printer_function_error_sub_chemistry),
                        "study_icon_chemistry", toPngBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.study_icon_chemistry))));
                DbUtils.insertObject(new SubjectTable(
                        getString(R.string.printer_function_error_sub_bio),
                        "study_icon_biology", toPngBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.study_icon_biology))));
            }
            // Brings the stored count in line with the query: a null list stores 0, and an empty
            // list over a stored count of 3 stores 0 as well.
            if (null != subjectTable) {
                if (null == errorByTypes) {
                    subjectTable.setErrorSubjectNum(0);
                    DbUtils.insertObject(subjectTable);
                } else if (subjectTable.getErrorSubjectNum() !=
                        errorByTypes.size()) {
                    subjectTable.setErrorSubjectNum(errorByTypes.size());
                    DbUtils.insertObject(subjectTable);
                }
            }
            runOnUiThread(this::showEmptyHint);
        }
    }

    /**
     * Encodes the bitmap as PNG in memory; PNG is lossless, so the quality value of 100 does not
     * change the output.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Called on the UI thread after entries are added; hides the empty hint and ends the loading
     * toast.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        cancelPendingToast();
        nullHIntTv.setVisibility(View.GONE);
    }

    private void showEmptyHint() {
        nullHIntTv.setText(R.string.printer_function_error_no_hint);
        nullHIntTv.setVisibility(View.VISIBLE);
        cancelPendingToast();
    }

    private void postSelectedError(int pos) {
        // pos indexes the list on screen, which is filteredList after a day filter.
        if (!BaseActivity.isListEmpty(shownList) && shownList.size() > pos) {
            // Sticky, so a subscriber that registers after this post still receives the entry.
            EventBus.getDefault().postSticky(shownList.get(pos));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Read back in onViewReady when the activity is recreated.
        outState.putString("errorName", errorName);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.printer_function_error_select, R.id.printer_function_error_add})
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // 添加
            case R.id.printer_function_error_add:
                // Both choices open the edit screen with this subject and a doPickPic flag; true
                // makes it pick from the gallery, false starts the camera crop.
                new CameraHelper(this).showSelectDialog(new CameraHelper.OnPickListener() {
                    @Override
                    public void onCamera() {
                        Intent intentCamera = new Intent(context, PrinterFtErrorEditActivity.class);
                        intentCamera.putExtra("errorName", errorName);
                        intentCamera.putExtra("doPickPic", false);
                        context.startActivity(intentCamera);
                    }

                    @Override
                    public void onPickPic() {
                        Intent intentAlbum = new Intent(context, PrinterFtErrorEditActivity.class);
                        intentAlbum.putExtra("errorName", errorName);
                        intentAlbum.putExtra("doPickPic", true);
                        context.startActivity(intentAlbum);
                    }
                });
                break;
        }
    }


    @Override
    public void onItemSelected(View view, int position) {
        // postSelectedError checks the position against shownList again before posting.
        if (errorList.isEmpty()) {
            return;
        }
        // The update screen is started first; the entry follows 50 ms later as a sticky event, so
        // the new screen gets it even when it registers on EventBus after the post.
        context.startActivity(new Intent(context, PrinterFtErrorUpdateActivity.class));
        getMessageHandler().postDelayed(() -> postSelectedError(position), 50);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] message) {
        // message[0] names the action and message[1] holds an entry's time in milliseconds as
        // text, which these handlers use as the entry's key.
        if ("com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorEditActivity.DO_ADD_ERROR_ENTITY".equals(message[0])) {
            ErrorTable errorTable = DbUtils.getErrorTableBySubjectTime(Long.parseLong(message[1]));
            if (null != errorTable) {
                if (errorList.size() > 0) {
                    // New entries go to the top of the grid.
                    errorList.add(0, errorTable);
                } else {
                    errorList.add(errorTable);
                }
                // A new day becomes available in the date filter immediately.
                String date = dateFormat.format(new Date(errorTable.getErrorSubjectTime()));
                if (!dateList.contains(date)) {
                    dateList.add(date);
                }
                nullHIntTv.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        } else if ("com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateActivity.DELETE_ERROR_SUB"
                .equals(message[0])) {
            long date = Long.parseLong(message[1]);
            for (int i = 0; i < errorList.size(); i++) {
                if (date == errorList.get(i).getErrorSubjectTime()) {
                    // List.remove(int) returns the removed entry, which is then removed from
                    // filteredList too, so a filtered view also loses it; only the first matching
                    // entry is removed.
                    filteredList.remove(errorList.remove(i));
                    if (errorList.isEmpty()) {
                        nullHIntTv.setText(R.string.printer_function_error_no_hint);
                        nullHIntTv.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            // 更新了其他信息
        } else if ("om.vson.lexie.activity.Printer.PrinterFtErrorUpdateActivity.UPDATE_ERROR_OTHER".equals(message[0])) {
            // This action also needs message[2], the entry's new extra text.
            long date = Long.parseLong(message[1]);
            for (int i = 0; i < errorList.size(); i++) {
                if (date == errorList.get(i).getErrorSubjectTime()) {
                    errorList.get(i).setErrorSubjectMore(message[2]);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            // 更新了图片
        } else if ("om.vson.lexie.activity.Printer.PrinterFtErrorUpdateActivity.UPDATE_ERROR_PIC".equals(message[0])) {
            long date = Long.parseLong(message[1]);
            // Searches shownList because cacheBitmap takes a grid position, and grid positions
            // index the list currently shown.
            for (int i = 0; i < shownList.size(); i++) {
                if (date == shownList.get(i).getErrorSubjectTime()) {
                    adapter.cacheBitmap(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            // 更改了错题名称
        } else if ("com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateActivity.CHANGE_ERROR_SUBJECT_NAME"
                .equals(message[0])) {
            // A name change takes the entry out of this subject, so it is dropped from both lists
            // like a delete.
            long date = Long.parseLong(message[1]);
            for (int i = 0; i < errorList.size(); i++) {
                if (date == errorList.get(i).getErrorSubjectTime()) {
                    filteredList.remove(errorList.get(i));
                    errorList.remove(errorList.get(i));
                    if (errorList.isEmpty()) {
                        nullHIntTv.setText(R.string.printer_function_error_no_hint);
                        nullHIntTv.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            // 筛选日期
        } else if ("com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateSelectSubActivity.PRINTER_DO_DATE_SELECTEED_RESULT"
                .equals(message[0])) {
            // message[1] is a day in the same yyyy-MM-dd form that dateFormat produces, so a plain
            // string compare matches it.
            String selectDate = message[1];
            // Filtering hands the adapter filteredList in place of errorList; later add events
            // change only errorList, remove events change both lists, and the adapter keeps
            // showing filteredList until it is handed a list again.
            filteredList.clear();
            for (int i = 0; i < errorList.size(); i++) {
                String errorDate = dateFormat.format(new Date(errorList.get(i).getErrorSubjectTime()));
                if (selectDate.equals(errorDate)) {
                    filteredList.add(errorList.get(i));
                }
            }
            adapter.setErrorTables(filteredList);
            shownList = filteredList;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRightClick(View v) {
        // The screen receives every day collected so far and answers with the
        // PRINTER_DO_DATE_SELECTEED_RESULT message handled above.
        Intent dateFilter = new Intent(context, PrinterFtErrorUpdateSelectSubActivity.class);
        dateFilter.putStringArrayListExtra("dateArray", dateList);
        context.startActivity(dateFilter);
    }

    @Override
    protected void onRestart() {
        // Redraws the grid when the user comes back from another screen.
        super.onRestart();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {

    }
}
