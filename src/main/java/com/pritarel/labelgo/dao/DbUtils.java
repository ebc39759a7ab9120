/*
 * Static helpers reach the greenDAO session through AppContext.getInstance().getDaoSession() to
 * insert rows, bulk-delete rows by a column, look up one row, and list or count rows over the
 * app's tables. Each helper first checks the application instance and its session; when either is
 * null it returns -1, null or 0, or simply returns, without querying. Single-row lookups share one
 * pattern: they call unique(), and if that throws they take the first row of the same query's
 * list(). loadDrawPens is the one asynchronous path: it parses a DrawTable's pen JSON in pages on
 * ThreadPoolUtils tasks and hands the joined list to a DrawLoadCallback.
 */
package com.pritarel.labelgo.dao;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.drawpadview.DrawPerPen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.Query;

public class DbUtils {

    /**
     * insertOrReplace writes a row, or overwrites the one with the same primary key, and returns
     * its row id. The object's class must be registered in DaoSession.
     */
    public static long insertObject(Object obj) {
        long id = -1;
        try {
            if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return id;
            id = AppContext.getInstance().getDaoSession().insertOrReplace(obj);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the caller sees -1 exactly as when no
            // session exists.
            debug.helper.base.ErrorLogger.logError("saveObjectToDb-->" + e.toString());
        }
        return id;
    }


    /**
     * Deletes every DrawTable row with this PicName in one statement. Entities already cached in
     * the identity scope are not detached, so DaoSession.clearAllIdentityScopes is needed if stale
     * copies matter.
     */
    public static void deleteDrawByPicName(String picName) {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return;
        AppContext.getInstance().getDaoSession().queryBuilder(DrawTable.class).where(DrawTableDao.Properties.PicName.eq(picName))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes by the primary key of the given entity through the DAO registered for its class.
     */
    public static void deleteObject(Object object) {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return;
        AppContext.getInstance().getDaoSession().delete(object);
    }


    /**
     * Bulk delete of all ErrorTable rows with this ErrorSubjectTime; cached entities stay
     * attached, as in deleteDrawByPicName.
     */
    public static void deleteErrorTableBySubjectTime(long subjectTime) {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return;
        AppContext.getInstance().getDaoSession().queryBuilder(ErrorTable.class).where(ErrorTableDao.Properties.ErrorSubjectTime.eq(subjectTime))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes every view-attribute row that belongs to one draft. Cached entities stay attached.
     */
    public static void deleteLabelDraftViewAttrsByDraftId(long labelDraftId) {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return;
        AppContext.getInstance().getDaoSession().queryBuilder(LabelDraftViewAttrsTable.class).where(LabelDraftViewAttrsTableDao.Properties.DraftId.eq(labelDraftId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns every row with no filter or ordering, or null when there is no session.
     */
    public static List<CustomScheduleTable> getCustomScheduleTables() {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        return AppContext.getInstance().getDaoSession().queryBuilder(CustomScheduleTable.class).build().list();
    }

    /**
     * An empty or null picName returns null before the session is checked.
     */
    public static  DrawTable getDrawTableByPicName(String picName) {
        if (TextUtils.isEmpty(picName)) return null;
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        Query<DrawTable> drawTableQuery = AppContext.getInstance().getDaoSession().queryBuilder(DrawTable.class)
                .where(DrawTableDao.Properties.PicName.eq(picName))
                .build();
        DrawTable drawTable = null;
        try {
            // unique() returns null when no row matches and throws when more than one matches.
            drawTable = drawTableQuery.unique();
        } catch (Exception e) {
            // Duplicate rows fall back to the first entry of list(). The query has no ordering, so
            // which duplicate comes first is left to the database.
            List<DrawTable> drawTables = drawTableQuery.list();
            if (drawTables != null && !drawTables.isEmpty()) {
                drawTable = drawTables.get(0);
            }
        }

        return drawTable;
    }

    // Parses the pen data in pages of 100 on worker threads; the callback fires once all pages are filled.
    public static  void loadDrawPens(DrawTable drawTable,DrawLoadCallback drawLoadCallback) {
        List<DrawPerPen> drawPerPenList = new ArrayList<>();
        // With no table or an empty getI() string, the callback runs at once on the caller's
        // thread with the empty list and the drawTable as passed, which may be null.
        if (drawTable == null || TextUtils.isEmpty(drawTable.getI())){
            if (drawLoadCallback != null){
                drawLoadCallback.onDrawTableLoaded(drawTable,drawPerPenList);
            }
            return;
        }
        int pensPerPage = 100;
        // When the getI() string contains the picture name, the table is replaced by the one
        // AppPreferences returns for that string. Parsing then uses the replacement's getI()
        // value.
        if (!TextUtils.isEmpty(drawTable.getI()) && drawTable.getI().contains(drawTable.getPicName())) {
            drawTable = AppPreferences.getDrawTable(AppContext.getInstance(),drawTable.getI());
        }
        JSONArray jsonArray;
        try {
            // A parse failure also calls back synchronously with the empty list.
            jsonArray = JSON.parseArray(drawTable.getI());
        } catch (Exception e) {
            if (drawLoadCallback != null){
                drawLoadCallback.onDrawTableLoaded(drawTable,drawPerPenList);
            }
            return;
        }

        // Page count is the ceiling of size over 100. For example, 250 entries give 2 full pages
        // plus 1, which is 3 pages, and an empty array calls back at once with the empty list.
        int pageCount = jsonArray.size() / pensPerPage;
        if (jsonArray.size() % pensPerPage != 0) {
            pageCount += 1;
        }
        // After the ceiling step, pageCount is 0 only for an empty array.
        if (pageCount == 0) {
            if (drawLoadCallback != null){
                drawLoadCallback.onDrawTableLoaded(drawTable,drawPerPenList);
            }
            return;
        }
        // Every page key from 0 to pageCount-1 is inserted before any task starts. That way the
        // summing loop below never meets a null list, and drawPageMap.size() equals pageCount.
        Map<Integer, List<DrawPerPen>> drawPageMap = new HashMap<>();
        for (int i = 0; i < pageCount; i++) {
            List<DrawPerPen> v = new ArrayList<>();
            drawPageMap.put(i, v);
        }

        // The lambda needs effectively final copies of the table and the loop index.
        DrawTable finalDrawTable = drawTable;
        for (int i = 0; i < pageCount; i++) {
            int finalI = i;
            ThreadPoolUtils.executeTask(() -> {
                // Page finalI covers indices finalI*100 up to but not including (finalI+1)*100,
                // capped by the array size. With 250 entries, page 2 reads only indices 200 to
                // 249.
                for (int j = finalI * pensPerPage; j < (finalI + 1) * pensPerPage && j < jsonArray.size(); j++) {
                    // Each task appends only to its own page's list; the map is shared, but no two
                    // tasks write the same list.
                    List<DrawPerPen> penList = drawPageMap.get(finalI);
                    penList.add(jsonArray.getObject(j, DrawPerPen.class));
                }

                // Every task checks completion under this lock, so only one task at a time can sum
                // the pages and assemble the result.
                synchronized (drawPageMap) {
                int drawCount = 0;
                for (int k = 0; k < drawPageMap.size(); k++) {
                    drawCount += drawPageMap.get(k).size();
                }

                // A task finding fewer pens than array entries leaves, because other pages are
                // still being filled. An empty map means an earlier task already delivered the
                // result and cleared it, which stops a second callback.
                if (drawPageMap.isEmpty() || drawCount != jsonArray.size()) {
                    return;
                }

                // Concatenating pages by key from 0 upward keeps the pens in array order, whatever
                // order the tasks finished in.
                for (int k = 0; k < drawPageMap.size(); k++) {
                    drawPerPenList.addAll(drawPageMap.get(k));
                }
                // The callback runs on a pool thread while the lock is held, not on the thread
                // that called loadDrawPens.
                if (drawLoadCallback != null){
                    drawLoadCallback.onDrawTableLoaded(finalDrawTable,drawPerPenList);
                }
                // Clearing the map is what makes the isEmpty check above turn away any task that
                // enters the lock later.
                drawPageMap.clear();
                jsonArray.clear();
                System.gc();
                }
            });
        }
    }


    /**
     * Same lookup pattern as getDrawTableByPicName, keyed on ErrorSubjectTime. A missing row gives
     * null.
     */
    public static  ErrorTable getErrorTableBySubjectTime(long subjectTime) {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        Query<ErrorTable> errorTableQueries = AppContext.getInstance().getDaoSession().queryBuilder(ErrorTable.class)
                .where(ErrorTableDao.Properties.ErrorSubjectTime.eq(subjectTime))
                .build();
        ErrorTable errorTable = null;
        try {
            errorTable = errorTableQueries.unique();
        } catch (Exception e) {
            List<ErrorTable> errorTables = errorTableQueries.list();
            if (errorTables != null && !errorTables.isEmpty()) {
                errorTable = errorTables.get(0);
            }
        }

        return errorTable;
    }

    /**
     * Sorted by ErrorSubjectTime with the largest value first.
     */
    public static  List<ErrorTable> getAllErrorTables() {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        return AppContext.getInstance().getDaoSession().queryBuilder(ErrorTable.class)
                .orderDesc(ErrorTableDao.Properties.ErrorSubjectTime)
                .build()
                .list();
    }

    /**
     * An empty name returns null rather than an empty list. Results are sorted by ErrorSubjectTime
     * descending.
     */
    public static  List<ErrorTable> getErrorTablesBySubjectName(String subjectName) {
        if (TextUtils.isEmpty(subjectName)) return null;
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        return AppContext.getInstance().getDaoSession().queryBuilder(ErrorTable.class)
                .where(ErrorTableDao.Properties.ErrorSubjectName.eq(subjectName))
                .orderDesc(ErrorTableDao.Properties.ErrorSubjectTime)
                .build()
                .list();
    }

    /**
     * Returns 0 without a session. The long count is cast to int. Unlike the getter above, an
     * empty name is not rejected before the query runs.
     */
    public static  int countErrorTablesBySubjectName(String subjectName) {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return 0;
        return (int) AppContext.getInstance().getDaoSession().queryBuilder(ErrorTable.class)
                .where(ErrorTableDao.Properties.ErrorSubjectName.eq(subjectName))
                .count();
    }

    /**
     * All drafts, sorted by Time with the largest value first.
     */
    public static List<LabelDraftInfoTable> getAllLabelDraftInfoTables() {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        return AppContext.getInstance().getDaoSession().queryBuilder(LabelDraftInfoTable.class)
                .orderDesc(LabelDraftInfoTableDao.Properties.Time)
                .build()
                .list();
    }

    /**
     * An empty id returns null. Otherwise the same unique-then-first-row fallback is used for the
     * Id match.
     */
    public static LabelDraftInfoTable getLabelDraftInfoById(String id) {
        if (TextUtils.isEmpty(id)) return null;
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        Query<LabelDraftInfoTable> labelDraftInfoTableQueries = AppContext.getInstance().getDaoSession().queryBuilder(LabelDraftInfoTable.class)
                .where(LabelDraftInfoTableDao.Properties.Id.eq(id))
                .build();

        LabelDraftInfoTable labelDraftInfoTable = null;
        try {
            labelDraftInfoTable = labelDraftInfoTableQueries.unique();
        } catch (Exception e) {
            List<LabelDraftInfoTable> labelDraftInfoTables = labelDraftInfoTableQueries.list();
            if (labelDraftInfoTables != null && !labelDraftInfoTables.isEmpty()) {
                labelDraftInfoTable = labelDraftInfoTables.get(0);
            }
        }

        return labelDraftInfoTable;
    }

    /**
     * All view-attribute rows of one draft, unordered.
     */
    public static  List<LabelDraftViewAttrsTable> getLabelDraftViewAttrsByDraftId(long draftId) {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        return AppContext.getInstance().getDaoSession().queryBuilder(LabelDraftViewAttrsTable.class)
                .where(LabelDraftViewAttrsTableDao.Properties.DraftId.eq(draftId))
                .build()
                .list();
    }

    /**
     * Looks up the saved edit for an image path. An empty path returns null, and duplicate rows
     * resolve to the first listed row.
     */
    public static  LabelEditSaveTable getLabelEditSaveByPicPath(String picPath) {
        if (TextUtils.isEmpty(picPath)) return null;
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        Query<LabelEditSaveTable> labelEditSaveTableQueries = AppContext.getInstance().getDaoSession().queryBuilder(LabelEditSaveTable.class)
                .where(LabelEditSaveTableDao.Properties.LabelEditSavePicPath.eq(picPath))
                .build();


        LabelEditSaveTable labelEditSaveTable = null;
        try {
            labelEditSaveTable = labelEditSaveTableQueries.unique();
        } catch (Exception e) {
            List<LabelEditSaveTable> labelEditSaveTables = labelEditSaveTableQueries.list();
            if (labelEditSaveTables != null && !labelEditSaveTables.isEmpty()) {
                labelEditSaveTable = labelEditSaveTables.get(0);
            }
        }

        return labelEditSaveTable;
    }


    /**
     * No empty-string check here, so any noteNameSd value reaches the query. The
     * unique-then-first-row fallback applies.
     */
    public static  NoteDbTable getNoteDbTableByNameSd(String noteNameSd) {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        Query<NoteDbTable> noteDbTableQueries = AppContext.getInstance().getDaoSession().queryBuilder(NoteDbTable.class)
                .where(NoteDbTableDao.Properties.NoteNameSd.eq(noteNameSd))
                .build();
        NoteDbTable noteDbTable = null;

        try {
            noteDbTable = noteDbTableQueries.unique();
        } catch (Exception e) {
            List<NoteDbTable> noteDbTables = noteDbTableQueries.list();
            if (noteDbTables != null && !noteDbTables.isEmpty()) {
                noteDbTable = noteDbTables.get(0);
            }
        }

        return noteDbTable;
    }

    /**
     * Every NoteDbTable row, unordered.
     */
    public static List<NoteDbTable> getAllNoteDbTables() {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        return AppContext.getInstance().getDaoSession().queryBuilder(NoteDbTable.class)
                .build()
                .list();
    }

    /**
     * An empty subject name returns null. Otherwise the result is all notes whose NoteSubjectName
     * matches.
     */
    public static List<NoteDbTable> getNoteDbTablesBySubjectName(String subjectName) {
        if (TextUtils.isEmpty(subjectName)) return null;
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        return AppContext.getInstance().getDaoSession().queryBuilder(NoteDbTable.class)
                .where(NoteDbTableDao.Properties.NoteSubjectName.eq(subjectName))
                .build()
                .list();
    }

    /**
     * Single subject lookup by NoteSubjectName with the usual duplicate fallback.
     */
    public static  NoteSubjectTable getNoteSubjectTableByName(String subjectName) {
        if (TextUtils.isEmpty(subjectName)) return null;
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        Query<NoteSubjectTable> noteSubjectTableQueries = AppContext.getInstance().getDaoSession().queryBuilder(NoteSubjectTable.class)
                .where(NoteSubjectTableDao.Properties.NoteSubjectName.eq(subjectName))
                .build();
        NoteSubjectTable noteSubjectTable = null;
        try {
            noteSubjectTable = noteSubjectTableQueries.unique();
        } catch (Exception e) {
            List<NoteSubjectTable> noteSubjectTables = noteSubjectTableQueries.list();
            if (noteSubjectTables != null && !noteSubjectTables.isEmpty()) {
                noteSubjectTable = noteSubjectTables.get(0);
            }
        }

        return noteSubjectTable;
    }

    /**
     * Returns null only when there is no session. When the query yields nothing, an empty list is
     * returned instead.
     */
    public static List<NoteSubjectTable> getAllNoteSubjectTables() {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        // The query result is copied into this new list, so the caller gets its own ArrayList.
        List<NoteSubjectTable> noteSubjectTableList = new ArrayList<>();
        Query<NoteSubjectTable> noteSubjectTableQueries = AppContext.getInstance().getDaoSession()
                .queryBuilder(NoteSubjectTable.class)
                .build();
        List<NoteSubjectTable> noteSubjectTables = noteSubjectTableQueries.list();
        if (noteSubjectTables != null && !noteSubjectTables.isEmpty()) {
            noteSubjectTableList.addAll(noteSubjectTables);
        }
        return noteSubjectTableList;
    }


    /**
     * Counts every NoteSubjectTable row, cast from long to int.
     */
    public static  int countNoteSubjectTables() {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return 0;
        return (int) AppContext.getInstance().getDaoSession().queryBuilder(NoteSubjectTable.class)
                .count();
    }


    /**
     * SubjectTable rows are matched on their ErrorSubjectName column.
     */
    public static  SubjectTable getSubjectTableByName(String subjectName) {
        if (TextUtils.isEmpty(subjectName)) return null;
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        Query<SubjectTable> subjectTableQueries = AppContext.getInstance().getDaoSession().queryBuilder(SubjectTable.class)
                .where(SubjectTableDao.Properties.ErrorSubjectName.eq(subjectName))
                .build();
        SubjectTable subjectTable = null;
        try {
            subjectTable = subjectTableQueries.unique();
        } catch (Exception e) {
            List<SubjectTable> subjectTables = subjectTableQueries.list();
            if (subjectTables != null && !subjectTables.isEmpty()) {
                subjectTable = subjectTables.get(0);
            }
        }

        return subjectTable;
    }


    /**
     * Counts all SubjectTable rows with no filter.
     */
    public static  int countSubjectTables() {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return 0;
        return (int) AppContext.getInstance().getDaoSession()
                .queryBuilder(SubjectTable.class)
                .count();
    }

    /**
     * Every SubjectTable row, unordered, or null without a session.
     */
    public static  List<SubjectTable> getAllSubjectTables() {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return null;
        return AppContext.getInstance().getDaoSession()
                .queryBuilder(SubjectTable.class)
                .build()
                .list();
    }

    /**
     * The same unfiltered SubjectTable count, truncated to int.
     */
    public static int countAllSubjectTables() {
        if (AppContext.getInstance() == null || AppContext.getInstance().getDaoSession() == null) return 0;
        return (int) AppContext.getInstance().getDaoSession().queryBuilder(SubjectTable.class)
                .count();
    }




    /**
     * Receives the table that was used and the pens in array order. The early exits call it on the
     * caller's thread; a completed parse calls it on a pool thread.
     */
    public interface DrawLoadCallback {
        void onDrawTableLoaded(DrawTable drawTable,List<DrawPerPen> drawPerPenList);
    }



}
