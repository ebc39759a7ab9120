/*
 * Lists the custom course names stored in the database and lets the user delete them. onAfterInit
 * attaches a new adapter to the scheduleList field. onInitData hooks the delete callback, and
 * onViewReady fills the list from the database and notifies the adapter, so onAfterInit must run
 * before both. A delete removes the row from the database first and then removes the item from the
 * adapter at the tapped position.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.schedule.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.CustomScheduleTable;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.printer.templatefactory.schedule.adapter.CustomScheduleManageAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomScheduleManageActivity extends BaseActivity {
    @BindView(R.id.rv_manage_class)
    RecyclerView rvScheduleManage;

    private CustomScheduleManageAdapter adapter;
    private List<CustomScheduleTable> scheduleList = new ArrayList<>();

    /**
     * The order is database delete, then toast, then adapter removal, so position must still be a
     * valid adapter position when removeItem runs.
     */
    private void deleteSchedule(View v, int position, CustomScheduleTable o) {
        DbUtils.deleteObject(o);
        getPageHelper().showLongToast(getString(R.string.delete_success));
        adapter.removeItem(position);
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return true;
    }

    @Override
    public int getTitleBarId() {
        return R.id.tb_manage_class;
    }

    @Override
    public void onAfterInit() {
        rvScheduleManage.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomScheduleManageAdapter();
        adapter.setData(scheduleList);
        rvScheduleManage.setAdapter(adapter);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onInitData() {
        adapter.setOnDeleteClickListener(this::deleteSchedule);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewReady(Bundle savedInstanceState) {
        List<CustomScheduleTable> customScheduleTables = DbUtils.getCustomScheduleTables();
        // When the query returns nothing, the list keeps its current contents. Otherwise the list
        // is replaced wholesale with the stored rows before the adapter is told to redraw.
        if (!isListEmpty(customScheduleTables)) {
            scheduleList.clear();
            scheduleList.addAll(customScheduleTables);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_schedule_manage;
    }
}
