/*
 * Shows printer troubleshooting entries grouped by subject: a horizontal strip of subject titles
 * and, below it, the errors filed under the selected subject, newest first. initViews builds both
 * adapters over the subjects and errors lists. initData then loads both tables on a pool thread
 * and fills errorsBySubject, a map from subject name to its errors that the later handlers read
 * and edit alongside allErrors. Edits made on other screens arrive as String[] events whose first
 * entry names the action; the handlers patch the lists and the map, write changed subject counts
 * back through DbUtils where counts change, and reselect a subject. Each redraw ends in
 * showSubjectErrors on the UI thread.
 */
package com.pritarel.labelgo.ui.main.device.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ErrorTable;
import com.pritarel.labelgo.bean.SubjectTable;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.main.device.adapter.SubjectTitleAdapter;
import com.pritarel.labelgo.ui.printer.adapter.ErrorPictureAdapter;
import com.pritarel.labelgo.ui.printer.errors.PrinterFtErrorSetActivity;
import com.pritarel.labelgo.ui.printer.errors.PrinterFtErrorUpdateActivity;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.AutoLoadRecyclerView;
import com.pritarel.labelgo.widget.customviews.ItemActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：打印机的功能 故障排查查看
 */

public class PtFuncsOneFragment extends BaseFragment implements ItemActionListener {
    public static final String TAG = "PtFuncsOneFragment";

    @BindView(R.id.printer_function_error_rev)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_pt_funcs_null_subjects)
    TextView nullSubjectsTv;

    @BindView(R.id.rcv_pt_funcs_null_subjects)
    AutoLoadRecyclerView mSubjectRecv;

    @BindView(R.id.printer_function_error_null_hint_tv)
    TextView nullHIntTv;

    /**
     * Subject rows backing subjectAdapter; their order gives the positions used by selectSubject
     * and selectedSubject.
     */
    private List<SubjectTable> subjects;
    private SubjectTitleAdapter subjectAdapter;

    /**
     * errors is refilled by each showSubjectErrors call from one bucket of errorsBySubject, so it
     * holds only the selected subject's entries. allErrors holds every loaded error and is
     * searched by errorSubjectTime in the event handlers.
     */
    private List<ErrorTable> errors;
    private List<ErrorTable> allErrors;
    private ErrorPictureAdapter errorAdapter;

    /**
     * Position in subjects of the highlighted title; it is 0 until the first load.
     */
    private int selectedSubject = 0;
    /**
     * Keyed by subject name, so a rename must move its list to the new key. The lists hold the
     * same ErrorTable objects as allErrors, so an edit made through either one is seen by both.
     */
    private Map<String, List<ErrorTable>> errorsBySubject = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pt_funcs_one;
    }

    /**
     * Runs on a pool thread from initData, so every UI update and every change to subjects
     * hops to the UI thread. Subjects are registered in errorsBySubject before errors are
     * bucketed, so an error whose subject name is unknown lands in no bucket.
     */
    private void loadData() {
        List<SubjectTable> subjectTable = DbUtils.getAllSubjectTables();
        // Bucket keys are created only when at least one subject exists; with none, no error is
        // bucketed and the screen shows both empty hints.
        if (subjectTable != null && subjectTable.size() > 0) {
            // The copy into subjects is posted rather than done here, so subjects may still be
            // empty while this thread continues; that is why the bucket keys below come from the
            // local subjectTable.
            runOnUi(() -> {
                subjects.clear();
                subjects.addAll(subjectTable);
                subjectAdapter.notifyDataSetChanged();
            });
            for (int i = 0; i < subjectTable.size(); i++) {
                errorsBySubject.put(subjectTable.get(i).getErrorSubjectName(), new ArrayList<ErrorTable>());
            }
        }
        List<ErrorTable> errorTable = DbUtils.getAllErrorTables();
        if (errorTable != null && errorTable.size() > 0) {

            // Cleared first so that the list mirrors the database rows just read.
            allErrors.clear();
            allErrors.addAll(errorTable);

            for (int i = 0; i < allErrors.size(); i++) {
                // errors without a subject are moved to the first subject
                if (TextUtils.isEmpty(allErrors.get(i).getErrorSubjectName()) && subjectTable != null && !subjectTable.isEmpty()) {
                    allErrors.get(i).setErrorSubjectName(subjectTable.get(0).getErrorSubjectName());
                    // Written back so that the new subject name is stored, not only changed in
                    // memory.
                    DbUtils.insertObject(allErrors.get(i));
                }
                // Example: subjects A and B with errors named A, C and empty give buckets
                // A={first, third} (the empty name becomes A) and B={}; the C error stays only in
                // allErrors.
                if (errorsBySubject.containsKey(allErrors.get(i).getErrorSubjectName())) {
                    errorsBySubject.get(allErrors.get(i).getErrorSubjectName()).add(allErrors.get(i));
                }
            }
        }
        // Posted after the subjects copy, so the UI thread refreshes the list before
        // showSubjectErrors reads subjects.get(0).
        selectSubject(0);
    }

    /**
     * Runs on a pool thread after an add event and rereads all subjects. The loop stops at the
     * first name that is not yet in errorsBySubject, so each call creates at most one bucket, and
     * existing buckets keep their errors.
     */
    private void addSubject() {
        List<SubjectTable> subjectTable = DbUtils.getAllSubjectTables();
        if (subjectTable != null && subjectTable.size() > 0) {
            runOnUi(() -> {
                subjects.clear();
                subjects.addAll(subjectTable);
                subjectAdapter.notifyDataSetChanged();
            });
            for (int i = 0; i < subjectTable.size(); i++) {
                if (!errorsBySubject.containsKey(subjectTable.get(i).getErrorSubjectName())) {
                    errorsBySubject.put(subjectTable.get(i).getErrorSubjectName(), new ArrayList<ErrorTable>());
                    break;
                }
            }
        }
        // Read on the UI thread after the list copy, so this selects the last subject. With no
        // subjects the position is -1, and showSubjectErrors skips the lookup because subjects is
        // empty.
        runOnUi(() -> showSubjectErrors(subjects.size() - 1));
    }

    /**
     * Renames a subject, or deletes it when newText is empty; it runs on the main thread from the
     * change event. Only the in-memory lists and the map change here, and no DbUtils call is made.
     */
    private void renameSubject(String oldText, String newText) {
        // index stays 0 when no title matches and on deletion, so those cases reselect the first
        // subject.
        int index = 0;
        if (!TextUtils.isEmpty(oldText) && !TextUtils.isEmpty(newText)) {
            if (!subjects.isEmpty()) {
                for (int i = 0; i < subjects.size(); i++) {
                    if (subjects.get(i).getErrorSubjectName().equals(oldText)) {
                        subjects.get(i).setErrorSubjectName(newText);
                        index = i;
                        break;
                    }
                }
            }
            // Emptied here and refilled by showSubjectErrors when selectSubject runs.
            errors.clear();
            if (!allErrors.isEmpty()) {
                for (int i = 0; i < allErrors.size(); i++) {
                    if (allErrors.get(i).getErrorSubjectName().equals(oldText)) {
                        allErrors.get(i).setErrorSubjectName(newText);
                    }
                }
            }
            // The same list object moves to the new key, so its errors, renamed just above through
            // allErrors, keep their grouping.
            if (errorsBySubject.containsKey(oldText)) {
                errorsBySubject.put(newText, errorsBySubject.get(oldText));
                errorsBySubject.remove(oldText);
            }
        } else {
            // an empty new name means the subject was deleted
            if (!TextUtils.isEmpty(oldText) && TextUtils.isEmpty(newText) && !subjects.isEmpty()) {
                for (int i = 0; i < subjects.size(); i++) {
                    if (subjects.get(i).getErrorSubjectName().equals(oldText)) {
                        subjects.remove(i);
                        break;
                    }
                }
            }
            // The bucket is dropped, while its errors remain in allErrors under the old name.
            if (errorsBySubject.containsKey(oldText)) {
                errorsBySubject.remove(oldText);
            }
        }
        selectSubject(index);
    }

    /**
     * Runs on a pool thread. strings[1] is the new error's errorSubjectTime as a decimal long and
     * is used as the key to load the saved row. A null row leaves everything unchanged, and a
     * non-numeric value makes parseLong throw NumberFormatException.
     */
    private void addError(String[] strings) {
        long errorTime = Long.parseLong(strings[1]);
        ErrorTable errorTable = DbUtils.getErrorTableBySubjectTime(errorTime);

        if (errorTable != null) {
            allErrors.add(errorTable);
            for (int i = 0; i < subjects.size(); i++) {
                if (errorTable.getErrorSubjectName().equals(subjects.get(i).getErrorSubjectName())) {
                    SubjectTable et = subjects.get(i);
                    // The stored count is recounted from the database (the saving screen may
                    // already have updated this same cached row), as the delete and move paths
                    // recompute it from the bucket size.
                    et.setErrorSubjectNum(DbUtils.countErrorTablesBySubjectName(et.getErrorSubjectName()));
                    DbUtils.insertObject(et);
                    break;
                }
            }
            // get is dereferenced directly, so the error's subject must already be a key. The
            // entry is appended here, and showSubjectErrors later sorts it into place by time.
            errorsBySubject.get(errorTable.getErrorSubjectName()).add(errorTable);
            // The subject's position is looked up again so that its errors are shown after the
            // add.
            for (int i = 0; i < subjects.size(); i++) {
                if (subjects.get(i).getErrorSubjectName().equals(errorTable.getErrorSubjectName())) {
                    selectSubject(i);
                    break;
                }
            }
        }
    }

    /**
     * Posts the tapped error to the update screen, which is started just before; the post is
     * sticky, so the screen gets it even when it registers after the 50 ms delay.
     */
    private void postError(int position) {
        EventBus.getDefault().postSticky(errors.get(position));
    }

    /**
     * Must run on the UI thread because it touches views and the adapters' lists. It copies the
     * bucket of subjects[position] into errors and sorts it. For each of the two lists, it hides
     * the list and shows its hint when the list is empty.
     */
    private void showSubjectErrors(int position) {
        errors.clear();
        errorAdapter.notifyDataSetChanged();
        // The bucket is not read when no errors are loaded at all, and position is used with
        // subjects.get only when subjects is non-empty.
        if (!allErrors.isEmpty() && !subjects.isEmpty()) {
            String subjectName = subjects.get(position).getErrorSubjectName();
            if (!TextUtils.isEmpty(subjectName)) {
                if (errorsBySubject.containsKey(subjectName) && !errorsBySubject.get(subjectName).isEmpty()) {
                    errors.addAll(errorsBySubject.get(subjectName));
                }
            }
        }
        if (errors.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            nullHIntTv.setVisibility(View.VISIBLE);
        } else {
            // newest errors first
            Collections.sort(errors, new Comparator<ErrorTable>() {
                @Override
                public int compare(ErrorTable o1, ErrorTable o2) {
                    // Example: times 100, 300, 200 sort to 300, 200, 100. Long.compare with its
                    // arguments swapped gives descending order without the overflow that
                    // subtraction could cause.
                    return Long.compare(o2.getErrorSubjectTime(), o1.getErrorSubjectTime());
                }
            });
            nullHIntTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if (subjects.isEmpty()) {
            nullSubjectsTv.setVisibility(View.VISIBLE);
            mSubjectRecv.setVisibility(View.GONE);
        } else {
            nullSubjectsTv.setVisibility(View.GONE);
            mSubjectRecv.setVisibility(View.VISIBLE);
        }
        // The subject strip is redrawn every time, so its titles, count and highlight stay in
        // step.
        subjectAdapter.setDefaultPosition(position);
        subjectAdapter.notifyDataSetChanged();
        errorAdapter.notifyDataSetChanged();
        selectedSubject = position;
        // Keeps the highlighted title on screen when it lies beyond the strip's visible part.
        mSubjectRecv.scrollToPosition(selectedSubject);
    }

    private void selectSubject(int position) {
        // getActivity() is null once the fragment is detached, so a background task finishing late
        // skips the update.
        runOnUi(() -> showSubjectErrors(position));
    }

    /**
     * Called from a pool thread, tasks are queued and run in posting order, which loadData and
     * addSubject rely on. Called from the UI thread, runOnUiThread runs the task at once.
     */
    private void runOnUi(Runnable task) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    @Override
    public void initViews() {
        // Registered here, string events are received from view setup until onDestroy.
        EventBus.getDefault().register(this);

        // The three list fields are created here, before initData starts the load. Elsewhere they
        // are only cleared and refilled, never reassigned.
        subjects = new ArrayList<>();
        mSubjectRecv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        subjectAdapter = new SubjectTitleAdapter(getActivity(), subjects);
        mSubjectRecv.setAdapter(subjectAdapter);
        subjectAdapter.setListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        errors = new ArrayList<>();
        allErrors = new ArrayList<>();
        errorAdapter = new ErrorPictureAdapter(getActivity(), errors);
        // The fragment listens to both adapters; onItemSelected tells the two apart by the tapped
        // view's id.
        errorAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(errorAdapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Database reads run on the thread pool, and their results reach the views through
        // runOnUi.
        ThreadPoolUtils.executeTask(() -> loadData());
    }

    @Override
    public void onItemSelected(View view, int pos) {
        // A tap on a subject title switches the shown subject. Any other tap comes from the error
        // list and opens the update screen for errors[pos].
        if (view.getId() == R.id.sucai_title_tips_view) {
            // selectedSubject is set before showSubjectErrors runs.
            selectedSubject = pos;
            selectSubject(pos);
        } else {
            getActivity().startActivity(new Intent(getActivity(), PrinterFtErrorUpdateActivity.class));
            // The error is posted 50 ms after the start request, on the fragment's handler.
            getHandler().postDelayed(() -> postError(pos), 50);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initViews, so events stop once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    // strings[0] is the action, the remaining entries are its arguments
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] strings) {
        // Runs on the main thread. The add-subject and new-error actions move to the pool because
        // they read the database, and the others edit the lists directly. In the actions keyed by
        // time, strings[1] is that time, and the first error in allErrors with an equal
        // errorSubjectTime is the one changed.
        if ("ERROR_SUBJECTS_ADD".equals(strings[0])) {
            ThreadPoolUtils.executeTask(() -> addSubject());
        } else if ("ERROR_SUBJECTS_CHANGE".equals(strings[0])) {
            String oldString = strings[1];
            String newString = strings[2];
            renameSubject(oldString, newString);
        } else if ("com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorEditActivity.DO_ADD_ERROR_ENTITY".equals(strings[0])) {
            ThreadPoolUtils.executeTask(() -> addError(strings));
        } else if ("com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateActivity.DELETE_ERROR_SUB".equals(strings[0])) {
            // The error leaves allErrors and its bucket, and its row is deleted. The subject's
            // stored count is then set to the bucket's new size, e.g. 4 before gives 3.
            long errorTime = Long.parseLong(strings[1]);
            for (int i = 0; i < allErrors.size(); i++) {
                if (errorTime == allErrors.get(i).getErrorSubjectTime()) {
                    ErrorTable errorTable = allErrors.get(i);
                    allErrors.remove(errorTable);
                    errorsBySubject.get(errorTable.getErrorSubjectName()).remove(errorTable);
                    DbUtils.deleteErrorTableBySubjectTime(errorTime);
                    for (int j = 0; j < subjects.size(); j++) {
                        if (errorTable.getErrorSubjectName().equals(subjects.get(j).getErrorSubjectName())) {
                            SubjectTable et = subjects.get(j);
                            et.setErrorSubjectNum(errorsBySubject.get(errorTable.getErrorSubjectName()).size());
                            DbUtils.insertObject(et);
                            selectSubject(j);
                            break;
                        }
                    }
                    // Only the first match is handled; stopping here also ends the index loop over
                    // a list that was just shortened.
                    break;
                }
            }
        } else if ("om.vson.lexie.activity.Printer.PrinterFtErrorUpdateActivity.UPDATE_ERROR_OTHER".equals(strings[0])) {
            // strings[2] is the new extra text. Only the in-memory object changes, and the owning
            // subject is reselected to redraw.
            long errorTime = Long.parseLong(strings[1]);
            for (int i = 0; i < allErrors.size(); i++) {
                if (errorTime == allErrors.get(i).getErrorSubjectTime()) {
                    allErrors.get(i).setErrorSubjectMore(strings[2]);
                    for (int j = 0; j < subjects.size(); j++) {
                        if (allErrors.get(i).getErrorSubjectName().equals(subjects.get(j).getErrorSubjectName())) {
                            selectSubject(j);
                            break;
                        }
                    }
                    break;
                }
            }
        } else if ("om.vson.lexie.activity.Printer.PrinterFtErrorUpdateActivity.UPDATE_ERROR_PIC".equals(strings[0])) {
            long errorTime = Long.parseLong(strings[1]);
            for (int i = 0; i < allErrors.size(); i++) {
                if (errorTime == allErrors.get(i).getErrorSubjectTime()) {
                    // Passes the error's index in the displayed errors list.
                    int shown = errors.indexOf(allErrors.get(i));
                    if (shown >= 0) {
                        // Skipped when the edited error is not in the shown list, which is the
                        // case when it belongs to another subject.
                        errorAdapter.cacheBitmap(shown);
                    }
                    for (int j = 0; j < subjects.size(); j++) {
                        if (allErrors.get(i).getErrorSubjectName().equals(subjects.get(j).getErrorSubjectName())) {
                            selectSubject(j);
                            break;
                        }
                    }
                    break;
                }
            }
        } else if ("com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateActivity.CHANGE_ERROR_SUBJECT_NAME".equals(strings[0])) {
            // The strings are [action, time, new subject, old subject]. The error moves from the
            // old bucket to the new one, and both subjects' counts are set to their bucket sizes
            // and saved. Example: moving one error from A (3) to B (1) stores A=2 and B=2.
            long errorTime = Long.parseLong(strings[1]);
            String newSub = strings[2];
            String oldSub = strings[3];
            for (int i = 0; i < allErrors.size(); i++) {
                if (errorTime == allErrors.get(i).getErrorSubjectTime()) {
                    allErrors.get(i).setErrorSubjectName(newSub);
                    errorsBySubject.get(oldSub).remove(allErrors.get(i));
                    errorsBySubject.get(newSub).add(allErrors.get(i));
                    boolean newSubjectFound = false;
                    boolean oldSubjectFound = false;
                    for (int j = 0; j < subjects.size(); j++) {
                        SubjectTable et = subjects.get(j);
                        if (newSub.equals(et.getErrorSubjectName())) {
                            newSubjectFound = true;
                            et.setErrorSubjectNum(errorsBySubject.get(newSub).size());
                            DbUtils.insertObject(et);
                        }
                        if (oldSub.equals(et.getErrorSubjectName())) {
                            oldSubjectFound = true;
                            et.setErrorSubjectNum(errorsBySubject.get(oldSub).size());
                            DbUtils.insertObject(et);
                        }
                        // Stops as soon as both subject rows have been updated.
                        if (newSubjectFound && oldSubjectFound) {
                            break;
                        }
                    }
                    break;
                }
            }
            // Runs even when no error matched the time, so the target subject is still shown.
            for (int j = 0; j < subjects.size(); j++) {
                if (newSub.equals(subjects.get(j).getErrorSubjectName())) {
                    selectSubject(j);
                    break;
                }
            }
        }
    }

    @OnClick({R.id.iv_pt_funcs_one_set})
    protected void onViewClick(View view) {
        // The settings icon is the only bound click, and it opens PrinterFtErrorSetActivity.
        switch (view.getId()) {
            case R.id.iv_pt_funcs_one_set:
                openActivity(PrinterFtErrorSetActivity.class);
                break;
        }
    }
}
