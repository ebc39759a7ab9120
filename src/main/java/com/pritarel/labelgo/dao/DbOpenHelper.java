/*
 * Opens the app database through the generated DevOpenHelper and replaces its upgrade step. When
 * the schema version rises, MigrationHelper carries the rows of the ten listed DAO tables across
 * the schema change.
 */
package com.pritarel.labelgo.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper  extends DaoMaster.DevOpenHelper {


    /**
     * Passes the database name and cursor factory straight to the generated helper, with no extra
     * setup.
     */
    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }


    /**
     * Does not call the superclass version. An equal or lower newVersion does nothing here.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Migrate the listed tables; the listener recreates and drops all tables through DaoMaster
        if (newVersion > oldVersion){
            // The listener routes MigrationHelper's schema rebuild to DaoMaster's create and drop
            // methods. Only the DAO classes passed after it have their rows migrated, so a new
            // table's DAO must be added to this list to keep its data.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    DaoMaster.createAllTables(database, ifNotExists);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    DaoMaster.dropAllTables(database, ifExists);
                }

            }, DrawTableDao.class,
                    ErrorTableDao.class,
                    NoteDbTableDao.class,
                    NoteSubjectTableDao.class,
                    CustomScheduleDao.class,
                    CustomScheduleTableDao.class,
                    LabelDraftInfoTableDao.class,
                    LabelDraftViewAttrsTableDao.class,
                    LabelEditSaveTableDao.class,
                    SubjectTableDao.class);
        }
    }
}
