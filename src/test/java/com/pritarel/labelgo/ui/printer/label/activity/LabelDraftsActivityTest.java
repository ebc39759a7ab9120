/*
 * Tests the drafts list, the detail screen and reopening drafts. Each test first clears a static
 * dialog-throttle field and every stored draft. It then makes drafts through the quick or
 * free-form editor helpers. openList waits until the rows are loaded and laid out, and row()
 * reaches them. tapRow and the swipe test drive the recycler with raw touch events, so its own
 * click and swipe handling runs. Detail screens are built from the intent a tap starts, and checks
 * go to both the screens and DbUtils.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.idle;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.openEditor;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivityTest.tap;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelQuickEditActivityTest.openQuickEditor;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelQuickEditActivityTest.quickEditorIntent;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelQuickEditActivityTest.save;
import static com.pritarel.labelgo.ui.printer.label.activity.LabelQuickEditActivityTest.typeTwoFields;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelDraftInfoTable;
import com.pritarel.labelgo.commons.base.BaseDialogFragment;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.widget.label.LabelDragViewGroup;
import com.pritarel.labelgo.widget.label.LabelTextView;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.SwipeMenuView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drafts: the list (newest first, swipe to delete), the detail screen, and reopening a draft in
 * the editor it was made in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class LabelDraftsActivityTest {

    @Before
    public void setUp() throws Exception {
        // A dialog shown again within 500 ms is skipped, and that memory outlives a test.
        Field lastTag = BaseDialogFragment.class.getDeclaredField("lastTag");
        // The field is private and static, so it is set through reflection with null as the
        // target.
        lastTag.setAccessible(true);
        lastTag.set(null, null);
        clearDrafts();
    }

    /** The drafts database outlives a test: each starts with none. */
    static void clearDrafts() {
        for (LabelDraftInfoTable draft : DbUtils.getAllLabelDraftInfoTables()) {
            // Each draft's view attributes are removed by its id before the draft row itself.
            DbUtils.deleteLabelDraftViewAttrsByDraftId(draft.id);
            DbUtils.deleteObject(draft);
        }
    }

    /** The drafts list as the label page opens it, once its rows are loaded. */
    static LabelDraftsActivity openList(int rows) throws InterruptedException {
        LabelDraftsActivity list = Robolectric.buildActivity(LabelDraftsActivity.class).setup().get();
        SwipeRecyclerView recycler = list.findViewById(R.id.rv_label_draft);
        // Polls until the adapter holds the expected number of rows and the last one has a view
        // holder; before layout, findViewHolderForAdapterPosition returns null, which row() would
        // dereference.
        PrinterHost.runUntil(() -> recycler.getAdapter().getItemCount() == rows
                && recycler.findViewHolderForAdapterPosition(rows - 1) != null);
        return list;
    }

    static View row(LabelDraftsActivity list, int position) {
        SwipeRecyclerView recycler = list.findViewById(R.id.rv_label_draft);
        // Null if the position is not laid out, so callers go through openList first.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of the list (as a finger would) and opens the detail screen it starts. */
    static PrinterDraftDetailActivity openDetail(LabelDraftsActivity list, int position) {
        PrinterDraftDetailActivity detail = Robolectric.buildActivity(PrinterDraftDetailActivity.class,
                tapRow(list, position)).setup().get();
        idle(100);
        return detail;
    }

    /** Taps a row of the list as a finger would; the intent it starts. */
    static Intent tapRow(LabelDraftsActivity list, int position) {
        View row = row(list, position);
        // Row coordinates are relative to the recycler, and the events go to the recycler, so this
        // is the row's vertical middle; x stays fixed at 100.
        float y = row.getTop() + row.getHeight() / 2F;
        long t = SystemClock.uptimeMillis();
        list.findViewById(R.id.rv_label_draft).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // A release 50 ms after the press, at the same point, counts as a tap and not a swipe.
        list.findViewById(R.id.rv_label_draft).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
        idle(100);
        // Null if the tap started nothing.
        return shadowOf(list).getNextStartedActivity();
    }

    static void quickDraft(String device, String left, String right) {
        LabelQuickEditActivity editor = openQuickEditor(device);
        typeTwoFields(editor, left, right);
        save(editor);
    }

    @Test
    public void quickDraftSavedAgainAfterTheScreenIsRecreatedIsUpdatedNotAdded() throws Exception {
        ActivityController<LabelQuickEditActivity> editor = Robolectric.buildActivity(LabelQuickEditActivity.class,
                quickEditorIntent("9512")).setup();
        idle(100);
        typeTwoFields(editor.get(), "Sugar", "1kg");
        // The first save inserts the draft.
        save(editor.get());
        // Destroys and rebuilds the activity, as on a configuration change.
        editor.recreate();
        idle(100);

        // The second save, after the rebuild, must update the same draft, so the table still holds
        // one.
        save(editor.get());
        assertEquals(1, DbUtils.getAllLabelDraftInfoTables().size());
    }

    @Test
    public void quickDraftIsListedShownAndReopensWithItsFields() throws Exception {
        quickDraft("9512", "Sugar", "1kg");
        LabelDraftsActivity list = openList(1);
        assertEquals("Jar", ((TextView) row(list, 0).findViewById(R.id.tv_label_draft_name)).getText().toString());
        // The list writes sizes as width*height with an asterisk, unlike the editor's × form.
        assertEquals("48*30mm", ((TextView) row(list, 0).findViewById(R.id.tv_label_draft_size)).getText().toString());

        PrinterDraftDetailActivity detail = openDetail(list, 0);
        assertEquals("Jar", ((TextView) detail.findViewById(R.id.tv_label_draft_name1)).getText().toString());
        assertEquals("9512", ((TextView) detail.findViewById(R.id.tv_label_draft_type1)).getText().toString());
        // Only that a preview image is set is checked, not its pixels.
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_label_draft_detail)).getDrawable());

        tap(detail, R.id.ll_label_draft_bottom_edit);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // A quick draft reopens in the quick editor, not the free-form one.
        assertEquals(LabelQuickEditActivity.class.getName(), edit.getComponent().getClassName());
        LabelQuickEditActivity editor = Robolectric.buildActivity(LabelQuickEditActivity.class, edit).setup().get();
        idle(100);
        // The two-field layout is shown and refilled with the saved texts.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_label_quick_edit_layout_two).getVisibility());
        assertEquals("Sugar", ((EditText) editor.findViewById(R.id.et_label_quick_edit_layout_two_left)).getText().toString());
        assertEquals("1kg", ((EditText) editor.findViewById(R.id.et_label_quick_edit_layout_two_right)).getText().toString());
    }

    @Test
    public void creativeDraftReopensInTheFreeFormEditorWithItsElements() throws Exception {
        LabelEditActivity first = openEditor("9512", -1);
        tap(first, R.id.ll_tl_label_edit_component_bar_menu_text);
        tap(first, R.id.ll_label_edit_bottom_bar_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_label_edit_save).performClick();
        idle(10);

        PrinterDraftDetailActivity detail = openDetail(openList(1), 0);
        tap(detail, R.id.ll_label_draft_bottom_edit);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(LabelEditActivity.class.getName(), edit.getComponent().getClassName());
        LabelEditActivity editor = Robolectric.buildActivity(LabelEditActivity.class, edit).setup().get();
        idle(100);
        LabelDragViewGroup canvas = editor.findViewById(R.id.dvg_label_edit);
        // The paper plus the one text element.
        assertEquals(2, canvas.getChildCount());
        // The text kept is the hint a new text element starts with.
        assertEquals(editor.getString(R.string.ct_sticker_txt_double_click_hint), ((LabelTextView) canvas.getChildAt(1)).getText());
    }

    @Test
    public void listShowsNewestFirstAndSwipeDeletes() throws Exception {
        quickDraft("9512", "Old", "one");
        // Sleeps 5 ms so the two drafts cannot share a time stamp and their order is fixed.
        Thread.sleep(5);
        quickDraft("9510", "New", "one");
        LabelDraftsActivity list = openList(2);
        // The later draft, made with model 9510, is at the top.
        assertEquals("9510", ((TextView) row(list, 0).findViewById(R.id.tv_label_draft_type)).getText().toString());
        // The query's first draft is taken as the one in row 0, and must be gone after the delete.
        long newest = DbUtils.getAllLabelDraftInfoTables().get(0).id;

        // Swiped to the left, the row shows its delete item; deleting asks first.
        View row = row(list, 0);
        SwipeRecyclerView recycler = list.findViewById(R.id.rv_label_draft);
        float y = row.getTop() + row.getHeight() / 2F;
        long t = SystemClock.uptimeMillis();
        // The press lands at x = 300 inside the row.
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Ten moves from 280 to 100, 20 px and 16 ms apart, make a steady leftward drag of 200 px;
        // t is advanced inside the call so each event is later than the last.
        for (int x = 280; x >= 100; x -= 20) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 100, y, 0));
        // 500 ms lets the menu finish settling open.
        idle(500);
        assertTrue(((SwipeMenuLayout) row).isRightMenuOpen());
        // The first item of the right menu is the delete item.
        rightMenu(row).getChildAt(0).performClick();
        idle(10);
        // The delete waits for this confirm dialog, found as the latest one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog_confirm).performClick();
        idle(100);

        // The row leaves the adapter, and both the draft and its view attributes leave the
        // database.
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals(1, DbUtils.getAllLabelDraftInfoTables().size());
        assertNull(DbUtils.getLabelDraftInfoById(String.valueOf(newest)));
        assertEquals(0, DbUtils.getLabelDraftViewAttrsByDraftId(newest).size());
    }

    static ViewGroup rightMenu(View row) {
        // Stays null if no menu view has items.
        ViewGroup menu = null;
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View child = ((ViewGroup) row).getChildAt(i);
            // A swipe row may hold menu views on both sides; only one with items counts, and a
            // later match replaces an earlier one.
            if (child instanceof SwipeMenuView && ((ViewGroup) child).getChildCount() > 0) {
                menu = (ViewGroup) child;
            }
        }
        return menu;
    }

    @Test
    public void deleteOnTheDetailScreenRemovesTheDraftAndItsRow() throws Exception {
        quickDraft("9512", "Tea", "200g");
        LabelDraftsActivity list = openList(1);
        long id = DbUtils.getAllLabelDraftInfoTables().get(0).id;
        PrinterDraftDetailActivity detail = openDetail(list, 0);

        // Delete from the detail screen also asks first, then finishes the screen.
        tap(detail, R.id.ll_label_draft_bottom_delete);
        idle(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog_confirm).performClick();
        idle(100);
        assertTrue(detail.isFinishing());
        assertNull(DbUtils.getLabelDraftInfoById(String.valueOf(id)));
        assertEquals(0, DbUtils.getLabelDraftViewAttrsByDraftId(id).size());
        SwipeRecyclerView recycler = list.findViewById(R.id.rv_label_draft);
        // The list, still open behind the detail screen, drops the row as well.
        assertEquals(0, recycler.getAdapter().getItemCount());
    }
}
