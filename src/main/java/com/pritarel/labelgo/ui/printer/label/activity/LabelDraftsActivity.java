/*
 * Shows the saved label drafts in a swipeable list, opens one for editing on tap, and deletes one
 * from a swipe menu after a confirmation dialog. The drafts list is filled from the database on a
 * pool thread, and the change is posted back through the message handler. String-array events then
 * keep it current by adding, replacing or removing a row by draft id. initView creates the adapter
 * that onInitData then wires up and attaches, so the two must run in that order.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelDraftInfoTable;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.printer.label.adapter.LabelDraftAdapter;
import com.pritarel.labelgo.util.DensityUtils;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.dialog.MessageDialogs;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LabelDraftsActivity extends BaseActivity {

    @BindView(R.id.rv_label_draft)
    SwipeRecyclerView rvLabelDraft;

    private LabelDraftAdapter adapter;

    /**
     * Backing rows handed to the adapter in initView; every change below is made to this list and
     * followed by an adapter notify or a removeItem call.
     */
    private List<LabelDraftInfoTable> drafts = new ArrayList<>();

    /**
     * Action tags read from args[0] of the String[] event, with args[1] holding the draft id as a
     * decimal string.
     */
    public static final String ACTION_DRAFT_ADD = "DO_LABEL_DRAFT_ADD";
    public static final String ACTION_DRAFT_UPDATE = "DO_LABEL_DRAFT_UPDATE";
    public static final String ACTION_DRAFT_DELETE = "DO_LABEL_DRAFT_DELETE";


    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the draft's fields into extras for PrinterDraftDetailActivity, converting its stored
     * int codes into the Constant enums. A paper type of 0 becomes continuous and any other value
     * becomes gap; a gap interval outside 0 to 2 or a rotation outside 0 to 3 is sent as a null
     * extra.
     */
    private void openDraft(View view, int position, LabelDraftInfoTable labelDraftInfoTable) {
        Intent intent = new Intent(activity, PrinterDraftDetailActivity.class);
        intent.putExtra("label_edit_draft_id", labelDraftInfoTable.id);
        intent.putExtra("label_create_device", labelDraftInfoTable.getDevice());
        intent.putExtra("label_create_name", labelDraftInfoTable.getName());
        intent.putExtra("label_create_width", labelDraftInfoTable.getWidth());
        intent.putExtra("label_create_height", labelDraftInfoTable.getHeight());
        intent.putExtra("label_create_paper_type", labelDraftInfoTable.getPaperType() == 0 ? Constant.LabelPaperType.continuous : Constant.LabelPaperType.gap);

        Constant.LabelPaperGapInterval paperGapInterval = null;
        switch (labelDraftInfoTable.getPaperGapInterval()) {
            case 0:
                paperGapInterval = Constant.LabelPaperGapInterval.gap2;
                break;
            case 1:
                paperGapInterval = Constant.LabelPaperGapInterval.gap9;
                break;
            case 2:
                paperGapInterval = Constant.LabelPaperGapInterval.gap10;
                break;
            default:
                break;
        }
        intent.putExtra("label_create_paper_gap_interval", paperGapInterval);

        Constant.LabelPrintRotate printRotate = null;
        switch (labelDraftInfoTable.getRotate()) {
            case 0:
                printRotate = Constant.LabelPrintRotate.no;
                break;
            case 1:
                printRotate = Constant.LabelPrintRotate.left;
                break;
            case 2:
                printRotate = Constant.LabelPrintRotate.btm;
                break;
            case 3:
                printRotate = Constant.LabelPrintRotate.right;
                break;
        }
        PrintConfig.autoDetect = true;
        intent.putExtra("label_create_rotate", printRotate);
        startActivity(intent);
    }

    /**
     * Adds one delete item to the right-hand menu of every row regardless of viewType; it is 72 dp
     * wide, and its height of -1 is the layout-params value for matching the parent.
     */
    private void createSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setText(getString(R.string.delete));
        deleteItem.setWidth(DensityUtils.dp2px(activity, 72.0F));
        deleteItem.setHeight(-1);
        deleteItem.setTextColor(ContextCompat.getColor(activity, R.color.white));
        deleteItem.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_label_edit_draft_delete_item_bg));
        rightMenu.addMenuItem(deleteItem);
    }

    /**
     * position is the swiped row, while menuBridge.getPosition() is the index of the tapped menu
     * item, so 0 means the only item, delete.
     */
    private void onMenuItemClick(SwipeMenuBridge menuBridge, int position) {
        menuBridge.closeMenu();
        if (menuBridge.getPosition() == 0) {
            if (!isListEmpty(drafts)) {
                new MessageDialogs.MessageDialogBuilder(activity).setTitle("").setMessageRes(R.string.delete_draft)
                    .setConfirmText(getString(R.string.confirm)).setCancelText(getString(R.string.cancel))
                    .setCancelable(true).setListener(new MessageDialogs.MessageDialogListener() {
                        @Override
                        public void onSecondButtonClick(Dialog dialog) {
                            LabelDraftInfoTable draftInfoTable = drafts.get(position);
                            DbUtils.deleteLabelDraftViewAttrsByDraftId(draftInfoTable.id);
                            DbUtils.deleteObject(draftInfoTable);
                            getPageHelper().showLongToast(getString(R.string.delete_success));
                            adapter.removeItem(position);
                        }

                        // Cancelling leaves the draft and the list unchanged.
                        @Override
                        public void onFirstButtonClick(Dialog dialog) {

                        }
                    }).show2();
            }
        }
    }

    @Override
    public void initView() {
        rvLabelDraft.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration divider = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(activity, R.drawable.shape_label_edit_draft_item_divider_line_vertical_bg));
        rvLabelDraft.addItemDecoration(divider);
        adapter = new LabelDraftAdapter();
        adapter.setItems(drafts);
    }

    @Override
    public void onInitData() {
        // Method references route row taps to openDraft, and swipe menu building and clicks to
        // createSwipeMenu and onMenuItemClick.
        adapter.setOnItemClickListener(this::openDraft);
        rvLabelDraft.setSwipeMenuCreator(this::createSwipeMenu);
        rvLabelDraft.setOnItemMenuClickListener(this::onMenuItemClick);
        rvLabelDraft.setAdapter(adapter);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // The database read runs off the UI thread; loadDrafts posts the result back itself.
        ThreadPoolUtils.executeTask(this::loadDrafts);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] args) {
        if (ACTION_DRAFT_ADD.equals(args[0])) {
            LabelDraftInfoTable draftInfoTable = DbUtils.getLabelDraftInfoById(args[1]);
            if (draftInfoTable != null) {
                // New drafts go to the top of the list; the notify below still runs when the
                // lookup returns null.
                drafts.add(0, draftInfoTable);
            }
            adapter.notifyDataSetChanged();
        } else if (ACTION_DRAFT_UPDATE.equals(args[0])) {
            LabelDraftInfoTable draftInfoTable = DbUtils.getLabelDraftInfoById(args[1]);
            if (!isListEmpty(drafts)) {
                for (int i = 0, size = drafts.size(); i < size; i++) {
                    if (drafts.get(i).getId().equals(Long.valueOf(args[1]))) {
                        // Replaces the first row with a matching id; a null lookup leaves the row
                        // as it is.
                        if (draftInfoTable != null) {
                            drafts.set(i, draftInfoTable);
                        }
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else if (ACTION_DRAFT_DELETE.equals(args[0])) {
            if (!isListEmpty(drafts)) {
                // Breaking right after removeItem keeps the loop from using the cached size on a
                // shortened list.
                for (int i = 0, size = drafts.size(); i < size; i++) {
                    if (drafts.get(i).getId().equals(Long.valueOf(args[1]))) {
                        adapter.removeItem(i);
                        break;
                    }
                }
            }
        }
    }

    @WorkerThread
    public void loadDrafts() {
        List<LabelDraftInfoTable> draftInfoTableList = DbUtils.getAllLabelDraftInfoTables();
        getMessageHandler().post(() -> {
            drafts.clear();
            if (!isListEmpty(draftInfoTableList)) {
                drafts.addAll(draftInfoTableList);
            }
            refreshList();
        });
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_label_draft;
    }

    @Override
    public int getTitleBarId() {
        return R.id.tb_drafts_class;
    }
}
