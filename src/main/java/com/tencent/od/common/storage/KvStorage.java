/*
 * Keeps two SQLite handles backed by kv.db files: a per-user database under the data directory's
 * uid folder and a shared one under the common folder, both opened through the SqliteStore helper.
 * Each open method reuses its cached handle while it is usable and reopens it otherwise, then
 * reports whether a handle is now available.
 */
package com.tencent.od.common.storage;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.od.common.ODServices;

public final class KvStorage {
    public SQLiteDatabase commonDb;
    public SqliteStore helper = new SqliteStore();
    public SQLiteDatabase userDb;
    /**
     * Uid that the current userDb was opened for; each openUserDb call compares against it to
     * decide whether to switch files.
     */
    long userId = 0;

    public final boolean openUserDb(Long uid) {
        if (this.helper != null) {
            boolean bOpen = false;
            if (this.userDb == null) {
                this.userId = uid.longValue();
                bOpen = true;
            } else if (this.userId != uid.longValue()) {
                this.userDb.close();
                this.userDb = null;
                this.userId = uid.longValue();
                bOpen = true;
            } else if (!this.userDb.isOpen()) {
                SqliteStore.closeDb(this.userDb);
                this.userDb = null;
                this.userId = uid.longValue();
                bOpen = true;
            }
            if (bOpen) {
                this.userDb = this.helper.openDb(ODServices.getDataDir() + "/" + uid, "kv.db");
            }
            if (this.userDb != null && this.userDb.isOpen()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final boolean openCommonDb() {
        if (this.helper != null) {
            boolean bOpen = this.commonDb == null;
            if (!bOpen && !this.commonDb.isOpen()) {
                SqliteStore.closeDb(this.commonDb);
                this.commonDb = null;
                bOpen = true;
            }
            if (bOpen) {
                this.commonDb = this.helper.openDb(ODServices.getDataDir() + "/" + StorageMgr.commonFolder, "kv.db");
            }
            if (this.commonDb != null) {
                return true;
            }
            return false;
        }
        return false;
    }
}
