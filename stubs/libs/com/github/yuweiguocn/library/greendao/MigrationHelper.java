/*
 * Stand-in for MigrationHelper of the GreenDaoUpgradeHelper library (com.github.yuweiguocn), which no registry here
 * serves. Written from its caller (dao/DbOpenHelper.onUpgrade): carries the rows of the given DAOs' tables over a
 * schema change. Each table is copied to a temporary table, all tables are dropped and created again through the
 * listener, then the columns both schemas have are copied back and the temporary table is dropped.
 */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    /** Drops and creates the tables of the new schema (DaoMaster.dropAllTables / createAllTables). */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
            Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> kept = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (!tableExists(db, table)) continue;
            db.execSQL("DROP TABLE IF EXISTS temp." + quote(table + TEMP_SUFFIX));
            db.execSQL("CREATE TEMPORARY TABLE " + quote(table + TEMP_SUFFIX) + " AS SELECT * FROM " + quote(table));
            kept.add(table);
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : kept) {
            restore(db, table);
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    /**
     * Copies the kept rows into the new table. A NOT NULL column without a default gets 0, "" or an empty blob
     * where the old table lacks it or held NULL.
     */
    private static void restore(Database db, String table) {
        String temp = "temp." + quote(table + TEMP_SUFFIX);
        Set<String> oldColumns = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA temp.table_info(" + quote(table + TEMP_SUFFIX) + ")", null)) {
            while (c.moveToNext()) {
                oldColumns.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        List<Object> args = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndexOrThrow("name"));
                String type = c.getString(c.getColumnIndexOrThrow("type"));
                boolean filled = c.getInt(c.getColumnIndexOrThrow("notnull")) != 0
                        && c.isNull(c.getColumnIndexOrThrow("dflt_value"))
                        && c.getInt(c.getColumnIndexOrThrow("pk")) == 0;
                boolean old = oldColumns.contains(name);
                if (!old && !filled) continue;
                if (names.length() > 0) {
                    names.append(", ");
                    values.append(", ");
                }
                names.append(quote(name));
                if (old && !filled) {
                    values.append(quote(name));
                } else {
                    values.append(old ? "IFNULL(" + quote(name) + ", ?)" : "?");
                    args.add(emptyValue(type));
                }
            }
        }
        if (names.length() > 0) {
            db.execSQL("INSERT INTO " + quote(table) + " (" + names + ") SELECT " + values + " FROM " + temp,
                    args.toArray());
        }
        db.execSQL("DROP TABLE " + temp);
    }

    private static Object emptyValue(String type) {
        String t = type == null ? "" : type.toUpperCase(Locale.ROOT);
        if (t.contains("INT") || t.contains("BOOL")) return 0L;
        if (t.contains("REAL") || t.contains("FLOA") || t.contains("DOUB")) return 0.0d;
        if (t.contains("BLOB")) return new byte[0];
        return "";
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
