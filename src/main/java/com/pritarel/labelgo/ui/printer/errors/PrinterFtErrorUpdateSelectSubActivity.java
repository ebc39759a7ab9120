/*
 * Lets the user pick one item from a wheel, either a list of dates passed in the intent or every
 * subject name read from the database, and then acts on that choice. With dates it posts the
 * chosen date back over EventBus and closes. With subjects it either saves a new error record on a
 * pool thread, or, once an update-request event has supplied an existing record's id and subject,
 * posts a subject-change event and recomputes both subjects' counts. The record's image comes from
 * a separate Bitmap event and is shrunk to at most 2*1024*1024 pixels before storage. The text
 * fields survive recreation through the saved-state bundle.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ErrorTable;
import com.pritarel.labelgo.bean.SubjectTable;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.main.device.activity.MyPrinterWorksActivity;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrinterFtErrorUpdateSelectSubActivity extends BaseActivity {

    /**
     * Key placed first in the String[] event that carries the chosen date; receivers match events
     * on this exact string.
     */
    public static final String DATE_SELECTED_RESULT_KEY = "com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateSelectSubActivity.PRINTER_DO_DATE_SELECTEED_RESULT";

    @BindView(R.id.tv_error_date_sub_sel_title)
    TextView title;
    @BindView(R.id.printer_update_error_select_wv)
    WheelView<String> wheelView;

    /**
     * Null means the wheel lists subject names instead of dates, and that choice drives the title,
     * the empty-wheel toast and the confirm branch.
     */
    private ArrayList<String> dateList;
    /**
     * Set only when dateList is non-null; it makes confirm return a date instead of saving a
     * record.
     */
    private boolean hasPresetDates = false;
    private String searchErrorResult;
    private String errorOcrResult;
    /** 错题内容 */
    private String errorMoreContent;
    /**
     * Filled by the update-request event and kept across recreation; a non-empty
     * originalSubjectName switches confirm from adding a record to moving an existing one.
     */
    private String errorEntityId;
    private String originalSubjectName;
    private int selectedPosition = 0;

    /**
     * Image stored with a new record; set only by the Bitmap event handler.
     */
    private Bitmap scaledImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_update_error_select;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initView() {
        wheelView.setTextSize(getResources().getDimension(R.dimen.text_size_20));
        wheelView.setOnItemSelectedListener(this::onWheelItemSelected);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // When firstCreate is set, the values come from the intent extras; otherwise they come
        // from the bundle under the keys written by onSaveInstanceState, which also restores the
        // update target id and subject.
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                dateList = intent.getStringArrayListExtra("dateArray");
                searchErrorResult = intent.getStringExtra("errorSouti");
                errorOcrResult = intent.getStringExtra("errorOCr");
                errorMoreContent = intent.getStringExtra("errorMoreContent");
            }
        } else {
            dateList = savedInstanceState.getStringArrayList("dateArrays");
            searchErrorResult = savedInstanceState.getString("doSearchErrorResult");
            errorOcrResult = savedInstanceState.getString("doGeOcrErrorResult");
            errorMoreContent = savedInstanceState.getString("errorMoreContent");
            errorEntityId = savedInstanceState.getString("errorEntityId");
            originalSubjectName = savedInstanceState.getString("originalSubjectName");
        }

        // With no dates, the wheel gets every subject name; if there are no subjects its data is
        // left unset and confirm later shows the no-subjects toast.
        if (dateList == null) {
            List<String> lists = new ArrayList<>();
            List<SubjectTable> subjectTables = DbUtils.getAllSubjectTables();
            if (subjectTables != null && !subjectTables.isEmpty()) {
                for (int i = 0; i < subjectTables.size(); i++) {
                    lists.add(subjectTables.get(i).getErrorSubjectName());
                }
                wheelView.setData(lists);
            }
            title.setText(getString(R.string.pt_ft_error_update_sel_title0));
        } else {
            hasPresetDates = true;
            wheelView.setData(dateList);
            title.setText(getString(R.string.pt_ft_error_update_sel_title1));
        }
    }

    private void onWheelItemSelected(WheelView wheelView1, String selectedData, int position) {
        selectedPosition = position;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] strArray) {
        super.onEventMainThread(strArray);
        // Only events whose first element is the update-request key are handled; element 1 is the
        // record id and element 2 its current subject.
        String key = strArray[0];
        if ("com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateActivity.UPDATE_ERROR_REQUEST_STR".equals(key)) {
            errorEntityId = strArray[1];  // 待更新错题表ID
            originalSubjectName = strArray[2];  // 已存在错题所属科目名称
            // Removes the record's current subject so it cannot be picked as the target, e.g.
            // [Math, English, Physics] with English becomes [Math, Physics] at position 0; the
            // loop breaks right after removal, and an emptied wheel is hidden.
            List<String> lists = wheelView.getData();
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i).equals(originalSubjectName)) {
                    wheelView.getData().remove(originalSubjectName);
                    wheelView.setData(lists);
                    if (!lists.isEmpty()) {
                        wheelView.setShowDivider(true);
                        wheelView.setCurved(true);
                        wheelView.setSelectedItemPosition(0);
                    } else {
                        wheelView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap evt) {
        if (evt != null) {
            int imgSize = evt.getWidth() * evt.getHeight();
            int maxPixel = 2 * 1024 * 1024;  // 图片像素最大值为 2*1024*1024

            // Both sides are scaled by the square root of the ratio so the pixel count drops to
            // about maxPixel: 4000x3000 gives ratio 0.1748 and factor 0.418, so 1672x1254 =
            // 2,096,688 pixels, and the int casts keep it below the limit.
            if (imgSize > maxPixel) {
                double ratio = maxPixel * 1.0 / imgSize;
                scaledImage = Bitmap.createScaledBitmap(
                        evt,
                        (int) (evt.getWidth() * Math.sqrt(ratio)),
                        (int) (evt.getHeight() * Math.sqrt(ratio)),
                        false  // 是否需要使用高质量插值算法,
                        // 如果设置为 true，计算速度会变慢，但图像质量更好；
                        // 如果设置为 false，计算速度会更快，但可能会降低图像质量。
                );
            } else {
                // Small images are stored as a mutable copy with the same config, not as the
                // event's own bitmap.
                scaledImage = evt.copy(evt.getConfig(), true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys differ from the intent extra names; onViewReady reads back these same keys on
        // recreation.
        outState.putStringArrayList("dateArrays", dateList);
        outState.putString("doSearchErrorResult", searchErrorResult);
        outState.putString("doGeOcrErrorResult", errorOcrResult);
        outState.putString("errorMoreContent", errorMoreContent);
        outState.putString("errorEntityId", errorEntityId);
        outState.putString("originalSubjectName", originalSubjectName);
        super.onSaveInstanceState(outState);
    }

    @OnClick({
            R.id.printer_update_error_select_back,
            R.id.printer_update_error_select_add_bt
    })
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.printer_update_error_select_back:
                onBackPressed();
                break;
            case R.id.printer_update_error_select_add_bt:
                // lastClickTime works as a lock: zero means free, it is set here and cleared by
                // resetClickLock 1000 ms later, so further taps in that second are ignored.
                if (lastClickTime == 0) {
                    lastClickTime = System.currentTimeMillis();
                    // Stops any wheel scroll in progress before the selected item is read.
                    wheelView.abortFinishScroll();
                    if (wheelView.getData() == null || wheelView.getData().isEmpty()) {
                        if (dateList == null) {
                            // 当前不存在科目
                            showToast(activity, getString(R.string.pt_funcs_one_null_subjects_hint));
                        } else {
                            // 当前科目不存在错题
                            showToast(activity, getString(R.string.pt_funcs_one_null_errors_hint));
                        }
                    } else {
                        // Choosing the subject the record already has falls through every branch,
                        // so nothing happens except arming the click lock.
                        if (hasPresetDates) {
                            // 返回 时间
                            EventBus.getDefault().post(new String[] {DATE_SELECTED_RESULT_KEY, wheelView.getSelectedItemData()});
                            onBackPressed();
                        } else {
                            if (TextUtils.isEmpty(originalSubjectName)) {
                                // 新增错题
                                saveErrorAsync(wheelView.getSelectedItemData(), errorMoreContent);
                            } else {
                                if (!originalSubjectName.equals(wheelView.getSelectedItemData())) {
                                    // 更新错题
                                    showToast(CurrentActivityHolder.getInstance().getActivity(), getString(R.string.pt_error_move_success0) + wheelView.getSelectedItemData());
                                    // Event elements are the key, the record id, the new subject
                                    // and the old subject, in that order.
                                    EventBus.getDefault().post(new String[] {"com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateActivity.CHANGE_ERROR_SUBJECT_NAME", errorEntityId, wheelView.getSelectedItemData(), originalSubjectName});
                                    // 在子线程中更新科目错题数
                                    ThreadPoolUtils.executeTask(this::updateSubjectCounts);
                                }
                            }
                        }
                    }
                    // 一秒内不能重复点击
                    getMessageHandler().postDelayed(this::resetClickLock, 1000L);
                }
                break;
        }
    }

    /**
     * Runs on a pool thread. The target subject's count becomes its stored record count plus one,
     * and the source's becomes its count minus one but never below zero; e.g. counts 3 and 5
     * become 4 and 4.
     */
    private void updateSubjectCounts() {
        String addedSubjectName = wheelView.getSelectedItemData();
        String preSubjectName = originalSubjectName;
        // 新科目
        SubjectTable newSubject = DbUtils.getSubjectTableByName(addedSubjectName);
        // 原有科目
        SubjectTable originSubject = DbUtils.getSubjectTableByName(preSubjectName);
        if (newSubject != null) {
            int errorNum = DbUtils.countErrorTablesBySubjectName(addedSubjectName);
            newSubject.setErrorSubjectNum(errorNum + 1);
            DbUtils.insertObject(newSubject);
        }
        if (originSubject != null) {
            int errorNum = DbUtils.countErrorTablesBySubjectName(preSubjectName);
            originSubject.setErrorSubjectNum(errorNum > 0 ? errorNum - 1 : errorNum);
            DbUtils.insertObject(originSubject);
        }
        // 延迟返回上一页
        getMessageHandler().postDelayed(this::onBackPressed, 600L);
    }

    private void resetClickLock() {
        lastClickTime = 0;
    }

    /** 在子线程中保存错题 */
    private void saveErrorAsync(String subjectName, String moreContent) {
        ThreadPoolUtils.executeTask(() -> saveErrorEntity(subjectName, moreContent));
    }

    private void saveErrorEntity(String subjectName, String moreContent) {
        // The current time in milliseconds is both the record's id and the value sent in the added
        // event, so listeners can find the new record.
        long id = System.currentTimeMillis();
        ErrorTable errorTable = new ErrorTable(
                id,
                subjectName,
                moreContent,
                BitmapUtil.bitmapToPngBytes(scaledImage)
        );
        errorTable.setErrorSearchResult(searchErrorResult);
        errorTable.setErrorGeOcrResult(errorOcrResult);
        // 新增一条错题记录
        DbUtils.insertObject(errorTable);

        // The count is taken after the insert, so it already includes the new record and needs no
        // plus-one adjustment.
        SubjectTable counts = DbUtils.getSubjectTableByName(subjectName);
        if (counts != null) {
            counts.setErrorSubjectNum(DbUtils.countErrorTablesBySubjectName(subjectName));
            DbUtils.insertObject(counts);
        }
        // This method runs on a pool thread, so the event post and the navigation are moved to the
        // UI thread.
        runOnUiThread(() -> notifyErrorAdded(id));
    }

    private void notifyErrorAdded(long id) {
        // 通知已新增错题
        EventBus.getDefault().post(new String[] {"com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorEditActivity.DO_ADD_ERROR_ENTITY", String.valueOf(id)});
        startActivityAndFinish(MyPrinterWorksActivity.class);
    }

}
