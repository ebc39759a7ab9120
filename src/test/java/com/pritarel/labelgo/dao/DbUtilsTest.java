/*
 * Runs the DbUtils reads, writes, counts and deletes for each kind of row against a fresh
 * labelgodb per test. Each test clears the static DAO session first, so AppContext opens the
 * database again. Rows go in through insertObject, which returns the row id, and come back out
 * through the lookups. A later insertObject of a row that already has an id replaces it. Pen data
 * is loaded through a callback, and loadPens turns that into a plain list and checks that the
 * callback fires exactly once.
 */
package com.pritarel.labelgo.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pritarel.labelgo.bean.CustomScheduleTable;
import com.pritarel.labelgo.bean.DrawTable;
import com.pritarel.labelgo.bean.ErrorTable;
import com.pritarel.labelgo.bean.LabelDraftInfoTable;
import com.pritarel.labelgo.bean.LabelDraftViewAttrsTable;
import com.pritarel.labelgo.bean.LabelEditSaveTable;
import com.pritarel.labelgo.bean.NoteDbTable;
import com.pritarel.labelgo.bean.NoteSubjectTable;
import com.pritarel.labelgo.bean.SubjectTable;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.widget.drawpadview.DrawPerPen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rows the screens keep in labelgodb, written and read through DbUtils on the session that
 * AppContext opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    @Before
    public void freshSession() {
        // The session is static; null makes the first DbUtils call open this test's database.
        AppContext.getInstance().setDaoSession(null);
    }

    @Test
    public void drawRowIsFoundByPicNameAndDeleted() {
        // The row ids start at 1, so a successful insert returns a positive id.
        assertTrue(DbUtils.insertObject(new DrawTable(384, 500, 1000, "[]", "/pics/a.png", 1023)) > 0);
        // A second row for the same picture does not make the lookup fail.
        DbUtils.insertObject(new DrawTable(200, 300, 0, "[]", "/pics/a.png", 1023));
        // The first row saved for the picture is the one returned (width 384, not 200).
        DrawTable found = DbUtils.getDrawTableByPicName("/pics/a.png");
        assertEquals(384, found.getW());
        assertEquals(1023, found.getPm());
        assertNull(DbUtils.getDrawTableByPicName("/pics/b.png"));

        DbUtils.deleteDrawByPicName("/pics/a.png");
        // Both rows for the picture are gone after the delete; otherwise the second one would be
        // found here.
        assertNull(DbUtils.getDrawTableByPicName("/pics/a.png"));
        // A write the session cannot take is reported as -1.
        assertEquals(-1, DbUtils.insertObject(new Object()));
    }

    @Test
    public void pensLoadInOrderFromRowOrFromPreferences() throws Exception {
        // 150 pens stored directly in the row also load. Each pen's width equals its index, so the
        // loop checks that the order is kept.
        List<DrawPerPen> pens = loadPens(new DrawTable(384, 500, 0, pensJson(150), "/pics/a.png", 1023));
        assertEquals(150, pens.size());
        for (int i = 0; i < pens.size(); i++) {
            assertEquals(i, pens.get(i).getW());
        }
        // Over 100 pens the row holds the picture name and the JSON lives in preferences.
        AppPreferences.saveDrawTable(AppContext.getInstance(), "", 384, 500, pensJson(120), "/pics/b.png", 1023);
        // The row's pen field holds the picture name, and the loader must find the 120-pen JSON
        // saved under that name in preferences.
        assertEquals(120, loadPens(new DrawTable(384, 500, 0, "/pics/b.png", "/pics/b.png", 1023)).size());
        // Without pen data the callback comes at once with no pens.
        assertEquals(0, loadPens(new DrawTable()).size());
    }

    @Test
    public void errorBookRows() {
        DbUtils.insertObject(new SubjectTable("math", "study_icon_math", new byte[]{1}));
        DbUtils.insertObject(new ErrorTable(1000L, "math", "first", new byte[]{2}));
        DbUtils.insertObject(new ErrorTable(3000L, "math", "second", new byte[]{3}));
        DbUtils.insertObject(new ErrorTable(2000L, "english", "", new byte[]{4}));

        List<ErrorTable> math = DbUtils.getErrorTablesBySubjectName("math");
        // Rows of one subject come newest first: 3000 before 1000.
        assertEquals(3000L, math.get(0).getErrorSubjectTime());
        assertEquals(1000L, math.get(1).getErrorSubjectTime());
        assertEquals(2, DbUtils.countErrorTablesBySubjectName("math"));
        // All rows are also sorted newest first (3000, 2000, 1000), so the english row at 2000
        // sits at index 1.
        assertEquals(2000L, DbUtils.getAllErrorTables().get(1).getErrorSubjectTime());

        // Edits are saved by writing the loaded row again.
        ErrorTable first = DbUtils.getErrorTableBySubjectTime(1000L);
        first.setErrorSubjectMore("edited");
        DbUtils.insertObject(first);
        SubjectTable subject = DbUtils.getSubjectTableByName("math");
        subject.setErrorSubjectName("maths");
        subject.setErrorSubjectNum(2);
        DbUtils.insertObject(subject);
        // Clearing the identity scopes makes the next reads come from the database instead of
        // returning the same cached objects. Without this, the asserts would pass even if the
        // writes never happened.
        AppContext.getInstance().getDaoSession().clearAllIdentityScopes();
        assertEquals("edited", DbUtils.getErrorTableBySubjectTime(1000L).getErrorSubjectMore());
        // The count stays 1, so the renamed subject replaced its row instead of adding a second
        // one.
        assertEquals(1, DbUtils.countSubjectTables());
        assertEquals(2, DbUtils.getSubjectTableByName("maths").getErrorSubjectNum());

        DbUtils.deleteErrorTableBySubjectTime(3000L);
        assertNull(DbUtils.getErrorTableBySubjectTime(3000L));
        assertEquals(1, DbUtils.countErrorTablesBySubjectName("math"));
        DbUtils.deleteObject(DbUtils.getSubjectTableByName("maths"));
        assertTrue(DbUtils.getAllSubjectTables().isEmpty());
    }

    @Test
    public void labelDraftRows() {
        // A null id lets the database give the draft a new id, which the elements below point to.
        long id = DbUtils.insertObject(draft(null, "old", 100L));
        DbUtils.insertObject(attrs(id, "{\"viewId\":1}"));
        DbUtils.insertObject(attrs(id, "{\"viewId\":2}"));
        DbUtils.insertObject(draft(null, "other", 50L));

        // Saving again under the same id replaces the draft and its elements.
        assertEquals(id, DbUtils.insertObject(draft(id, "new", 200L)));
        // Replacing the draft does not touch its elements, so the old ones are deleted before the
        // new one is written. This leaves only viewId 3.
        DbUtils.deleteLabelDraftViewAttrsByDraftId(id);
        DbUtils.insertObject(attrs(id, "{\"viewId\":3}"));

        List<LabelDraftInfoTable> drafts = DbUtils.getAllLabelDraftInfoTables();
        assertEquals(2, drafts.size());
        assertEquals("new", drafts.get(0).getName());
        // The lookup takes the id as a string.
        LabelDraftInfoTable loaded = DbUtils.getLabelDraftInfoById(String.valueOf(id));
        assertEquals(40, loaded.getWidth());
        assertTrue(loaded.isSNView());
        assertEquals(1, loaded.getImg().length);
        List<LabelDraftViewAttrsTable> views = DbUtils.getLabelDraftViewAttrsByDraftId(id);
        assertEquals(1, views.size());
        assertEquals("{\"viewId\":3}", views.get(0).getAttrs());

        // The elements are removed before the draft, the same way the screens delete a draft.
        DbUtils.deleteLabelDraftViewAttrsByDraftId(loaded.id);
        DbUtils.deleteObject(loaded);
        assertNull(DbUtils.getLabelDraftInfoById(String.valueOf(id)));
        assertTrue(DbUtils.getLabelDraftViewAttrsByDraftId(id).isEmpty());
    }

    @Test
    public void noteCourseAndLabelPictureRows() {
        // Checks that note subjects, notes, custom courses and saved label pictures can be written
        // and then found by name, subject or path.
        DbUtils.insertObject(new NoteSubjectTable("chinese", "study_icon_chinese", new byte[]{1}));
        NoteDbTable note = new NoteDbTable();
        note.setNoteNameSd("note1");
        note.setNoteSubjectName("chinese");
        DbUtils.insertObject(note);
        assertEquals(1, DbUtils.countNoteSubjectTables());
        assertEquals("study_icon_chinese", DbUtils.getNoteSubjectTableByName("chinese").getNoteSubjectPicResStr());
        assertEquals("chinese", DbUtils.getNoteDbTableByNameSd("note1").getNoteSubjectName());
        assertEquals(1, DbUtils.getNoteDbTablesBySubjectName("chinese").size());

        CustomScheduleTable course = new CustomScheduleTable();
        course.scheduleName = "Art";
        DbUtils.insertObject(course);
        assertEquals("Art", DbUtils.getCustomScheduleTables().get(0).scheduleName);
        DbUtils.deleteObject(DbUtils.getCustomScheduleTables().get(0));
        assertTrue(DbUtils.getCustomScheduleTables().isEmpty());

        LabelEditSaveTable picture = new LabelEditSaveTable();
        picture.setLabelEditSavePicPath("/pics/label.png");
        DbUtils.insertObject(picture);
        assertNotNull(DbUtils.getLabelEditSaveByPicPath("/pics/label.png"));
        assertNull(DbUtils.getLabelEditSaveByPicPath("/pics/none.png"));
    }

    /**
     * Builds a draft whose size, picture and SN flag labelDraftRows reads back. A null id leaves
     * the choice of id to the database.
     */
    private static LabelDraftInfoTable draft(Long id, String name, long time) {
        LabelDraftInfoTable draft = new LabelDraftInfoTable();
        draft.id = id;
        draft.name = name;
        draft.width = 40;
        draft.height = 30;
        draft.time = time;
        draft.img = new byte[]{7};
        draft.isSNView = true;
        return draft;
    }

    private static LabelDraftViewAttrsTable attrs(long draftId, String json) {
        LabelDraftViewAttrsTable attrs = new LabelDraftViewAttrsTable();
        attrs.setDraftId(draftId);
        attrs.setAttrs(json);
        return attrs;
    }

    /**
     * Builds a JSON array of pens whose width equals their index. For example, pensJson(2) gives
     * [{"w":0,"s":10},{"w":1,"s":10}].
     */
    private static String pensJson(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"w\":").append(i).append(",\"s\":10}");
        }
        return json.append("]").toString();
    }

    /**
     * The latch only proves that the first callback arrived. The 50 ms pause then gives a second
     * callback time to show up, so the calls check catches a loader that reports twice. Waiting on
     * the latch also makes the list filled by the callback's thread visible to this one.
     */
    private static List<DrawPerPen> loadPens(DrawTable table) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger calls = new AtomicInteger();
        List<DrawPerPen> result = new ArrayList<>();
        DbUtils.loadDrawPens(table, (drawTable, pens) -> {
            calls.incrementAndGet();
            result.addAll(pens);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Thread.sleep(50);
        assertEquals(1, calls.get());
        return result;
    }
}
