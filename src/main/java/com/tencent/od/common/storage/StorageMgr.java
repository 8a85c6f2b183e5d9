package com.tencent.od.common.storage;

import com.tencent.od.common.manager.BaseKernelManager;

/**
 * Owns the od key-value storage: the shared database under the data dir's common folder, and the
 * per-user one that KvStorage opens on demand.
 */
public final class StorageMgr extends BaseKernelManager {
    public static final String commonFolder = "common";
    public KvStorage kvStorage;

    /**
     * Keys of the int table; a key is stored by its ordinal.
     */
    public enum KeyType {
        KEY_OD_ADDFRIEND
    }

    private StorageMgr() {
    }

    @Override
    public void init() {
        kvStorage = new KvStorage();
        kvStorage.openCommonDb();
    }

    @Override
    public void release() {
        if (kvStorage != null) {
            SqliteStore.closeDb(kvStorage.commonDb);
            SqliteStore.closeDb(kvStorage.userDb);
            kvStorage.commonDb = null;
            kvStorage.userDb = null;
        }
        super.release();
    }
}
