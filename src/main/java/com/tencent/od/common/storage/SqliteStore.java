/*
 * Opens SQLite files in write-ahead-log mode and stores integer values keyed by (type, key) in
 * named tables. putValue creates the table and its (type,key) index on first use, then chooses
 * UPDATE or INSERT by counting matching rows, and getValue reads back the first match. Table names
 * are concatenated into the SQL text, while key and type are bound as parameters.
 */
package com.tencent.od.common.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import java.io.File;
import java.io.IOException;

public final class SqliteStore {
    /**
     * Creates the directory and an empty file if needed, then opens it; returns null if the file
     * cannot be created or SQLite raises an SQLException.
     */
    public final synchronized SQLiteDatabase openDb(String path, String name) {
        SQLiteDatabase dbObj = null;
        File file = createDbFile(path, name);
        if (file != null) {
            try {
                dbObj = SQLiteDatabase.openOrCreateDatabase(file, null);
                dbObj.enableWriteAheadLogging();
            } catch (SQLException e) {
                return null;
            }
        }
        return dbObj;
    }

    public final synchronized boolean putValue(SQLiteDatabase db, String table, int type, String key) {
        boolean result = true;
        table = ensureTable(db, table);
        // An existing (type, key) row is updated rather than inserted again, so repeated puts of
        // the same pair add no new row.
        String sql = recordExists(db, table, type, key) ? "UPDATE " + table + " set value=? where type=? and key=?" : "INSERT INTO " + table + "(value,type, key) values(?,?,?)";
        db.beginTransaction();
        try {
            // The stored value is always 1.
            db.execSQL(sql, new Object[]{Integer.valueOf(1), Integer.valueOf(type), key});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            result = false;
        } finally {
            try {
                // endTransaction commits here, so a full disk surfaces as SQLiteFullException and
                // is reported as false.
                db.endTransaction();
            } catch (SQLiteFullException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns 0 when the table or row is missing or any exception occurs, so a stored 0 cannot be
     * told apart from absence. String.valueOf turns a null key into the text "null", which is then
     * matched literally.
     */
    public static int getValue(SQLiteDatabase db, String table, int type, String key) {
        int value = 0;
        try {
            if (tableExists(db, table) && recordExists(db, table, type, key)) {
                Cursor cursor = db.rawQuery("SELECT value FROM " + table + " WHERE key=? and type=?",
                        new String[]{String.valueOf(key), String.valueOf(type)});
                if (cursor.moveToNext()) {
                    value = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the table name unchanged, or an empty string when db is null; putValue uses the
     * returned name in its SQL.
     */
    private static String ensureTable(SQLiteDatabase db, String table) {
        if (db == null) {
            table = "";
        } else if (!tableExists(db, table)) {
            String createTable = "";
            // KV_TABLE_INT gets an untyped value column, and the string and object tables get a
            // BLOB column; for example, KV_TABLE_INT also gets the index KV_TABLE_INT_idx2 on
            // (type,key).
            if (table.equals("KV_TABLE_INT")) {
                createTable = "CREATE TABLE " + table + " (type INTEGER,key VARCHAR, value)";
            } else if (table.equals("KV_TABLE_STRING") || table.equals("KV_TABLE_OBJECT")) {
                createTable = "CREATE TABLE " + table + "(type INTEGER,key VARCHAR, value BLOB)";
            }
            String createIndex = "CREATE INDEX " + table + "_idx2 ON " + table + "(type,key)";
            // Table and index are created in one transaction, so a failure in either rolls back
            // both.
            db.beginTransaction();
            try {
                db.execSQL(createTable);
                db.execSQL(createIndex);
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (SQLiteFullException e) {
                    return table;
                }
            }
        }
        return table;
    }

    public static void closeDb(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master where type='table' AND name=?",
                new String[]{String.valueOf(table)});
        boolean result = false;
        if (cursor.moveToNext() && cursor.getInt(0) > 0) {
            result = true;
        }
        cursor.close();
        return result;
    }

    private static boolean recordExists(SQLiteDatabase db, String table, int type, String key) {
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + table + " WHERE key=? and  type =?",
                new String[]{String.valueOf(key), String.valueOf(type)});
        boolean result = false;
        if (cursor.moveToNext() && cursor.getInt(0) > 0) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * Builds path/name, so dataDir/123 and kv.db give dataDir/123/kv.db; returns null only when
     * the file is absent and createNewFile fails or throws.
     */
    private static File createDbFile(String path, String name) {
        File dir = new File(path);
        File dbFile = new File(path + "/" + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        boolean exists = dbFile.exists();
        if (!exists) {
            try {
                exists = dbFile.createNewFile();
            } catch (IOException e) {
            }
        }
        return exists ? dbFile : null;
    }
}
