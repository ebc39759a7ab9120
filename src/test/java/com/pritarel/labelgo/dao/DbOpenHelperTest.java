/*
 * Builds labelgodb as it looked one schema version earlier, using a plain SQLiteOpenHelper, and
 * fills a row into each old table. The helper is then closed and the app's DAO session is cleared.
 * The next DbUtils call makes AppContext open the file at the current version, which runs
 * DbOpenHelper.onUpgrade. The test then reads the old rows back through DbUtils, checks the
 * defaults of the added columns, and writes to a new table and to an old one.
 */
package com.pritarel.labelgo.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarel.labelgo.bean.DrawTable;
import com.pritarel.labelgo.bean.ErrorTable;
import com.pritarel.labelgo.bean.LabelDraftInfoTable;
import com.pritarel.labelgo.ui.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * When AppContext opens a labelgodb of an older schema version, DbOpenHelper.onUpgrade must keep
 * the rows of every table while adding the new columns and tables.
 */
@RunWith(RobolectricTestRunner.class)
public class DbOpenHelperTest {

    @Test
    public void upgradeFromOldSchemaKeepsRows() {
        Context context = AppContext.getInstance();
        // Version 1: no PM column in DRAW_TABLE, no search/OCR columns in ERROR_TABLE, no draft tables.
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, AppContext.DB_NAME, null, DaoMaster.SCHEMA_VERSION - 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE \"DRAW_TABLE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"E\" TEXT,"
                        + " \"W\" INTEGER NOT NULL, \"H\" INTEGER NOT NULL, \"S\" INTEGER NOT NULL, \"I\" TEXT,"
                        + " \"PIC_NAME\" TEXT)");
                db.execSQL("CREATE TABLE \"ERROR_TABLE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " \"ERROR_SUBJECT_TIME\" INTEGER NOT NULL, \"ERROR_SUBJECT_NAME\" TEXT,"
                        + " \"ERROR_SUBJECT_MORE\" TEXT, \"ERROR_SUBJECT_PIC_BLOB\" BLOB)");
                db.execSQL("CREATE TABLE \"SUBJECT_TABLE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " \"ERROR_SUBJECT_NAME\" TEXT, \"ERROR_SUBJECT_PIC_RES_STR\" TEXT,"
                        + " \"ERROR_SUBJECT_PIC_DATA\" BLOB, \"ERROR_SUBJECT_NUM\" INTEGER NOT NULL)");
            }

            // Left empty because this helper only ever creates the file fresh at the old version.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase oldDb = old.getWritableDatabase();
        // No value is given for column E, so the old row also keeps a null through the upgrade.
        ContentValues draw = new ContentValues();
        draw.put("W", 384);
        draw.put("H", 500);
        draw.put("S", 1000L);
        draw.put("I", "[]");
        draw.put("PIC_NAME", "/pics/a.png");
        oldDb.insert("DRAW_TABLE", null, draw);
        ContentValues error = new ContentValues();
        error.put("ERROR_SUBJECT_TIME", 1700000000000L);
        error.put("ERROR_SUBJECT_NAME", "math");
        error.put("ERROR_SUBJECT_PIC_BLOB", new byte[]{1, 2, 3});
        oldDb.insert("ERROR_TABLE", null, error);
        ContentValues subject = new ContentValues();
        subject.put("ERROR_SUBJECT_NAME", "math");
        subject.put("ERROR_SUBJECT_NUM", 1);
        oldDb.insert("SUBJECT_TABLE", null, subject);
        // Closing releases the file, so the app's own helper is the next to open it and upgrade
        // it.
        old.close();

        // Drops the session of an earlier test, so the app opens this database again.
        AppContext.getInstance().setDaoSession(null);

        DrawTable kept = DbUtils.getDrawTableByPicName("/pics/a.png");
        assertEquals(384, kept.getW());
        assertEquals("[]", kept.getI());
        // The PM column added by the upgrade must read 0 for rows that existed before it.
        assertEquals(0, kept.getPm());
        List<ErrorTable> errors = DbUtils.getErrorTablesBySubjectName("math");
        assertEquals(1, errors.size());
        assertEquals(1700000000000L, errors.get(0).getErrorSubjectTime());
        assertArrayEquals(new byte[]{1, 2, 3}, errors.get(0).getErrorSubjectPicBlob());
        // The search column added by the upgrade is null for old rows.
        assertNull(errors.get(0).getErrorSearchResult());
        assertEquals(1, DbUtils.getSubjectTableByName("math").getErrorSubjectNum());
        // The tables new in this version exist, and the kept ids go on counting.
        LabelDraftInfoTable draft = new LabelDraftInfoTable();
        draft.name = "draft";
        assertTrue(DbUtils.insertObject(draft) > 0);
        // The new row's id must be above the kept row's id, so the upgrade kept the ids and the
        // counter did not restart below them.
        assertTrue(DbUtils.insertObject(new DrawTable(1, 1, 0, "[]", "/pics/b.png", 1023)) > kept.getId());
    }
}
