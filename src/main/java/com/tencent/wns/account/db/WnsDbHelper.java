/*
 * Opens the account and ticket SQLite store at schema version 19 and keeps its schema current.
 * getDatabase lazily opens one shared writable handle. The framework then calls onCreate,
 * onUpgrade or onDowngrade, and then onOpen; both onCreate and onOpen run createTables, whose
 * CREATE TABLE IF NOT EXISTS statements restore any missing table on every open. Upgrades from
 * version 6 or later add columns step by step. Older versions, downgrades, and any SQLException
 * during the ALTER steps instead drop the tables and recreate them.
 */
package com.tencent.wns.account.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.wns.log.WnsLog;

/**
 * This class helps open, create, and upgrade the database file.
 */
public final class WnsDbHelper extends SQLiteOpenHelper {

	/**
	 * Public and non-final, and the constructor passes its current value to the superclass, so
	 * changing it points helpers built afterwards at a different database file.
	 */
	public static String dbName = "WnsDBHelper";
	/**
	 * Volatile so that the unsynchronized null check in getDatabase sees a handle another thread
	 * has fully published.
	 */
	private volatile SQLiteDatabase database;
	
	public WnsDbHelper(Context context) {
		// Passing version 19 makes the framework compare it with the version stored in the file
		// and call onUpgrade or onDowngrade before onOpen.
		super(context, dbName, null, 19);
	}

	/**
	 * Uses double-checked locking, so only the first caller opens the database inside the lock. If
	 * opening throws, the error is logged and null is returned; the field stays null, so the next
	 * call tries again.
	 */
	public final SQLiteDatabase getDatabase() {
		if (database == null) {
			synchronized (this) {
				try {
					if (database == null) {
						database = getWritableDatabase();
					}
				} catch (Throwable e) {
					WnsLog.log(16,"Ticket/Account", "Database getWritableDatabase exception", e);
				}
			}
		}
		return database;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public final void onOpen(SQLiteDatabase db) {
		// Running createTables on every open recreates any table that a partial upgrade or a drop
		// left missing.
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		// Read-only handles are skipped because CREATE would fail on them. The cached database is
		// set only by getDatabase once opening has finished.
		if (db == null || db.isReadOnly()) {
			return;
		}
		SQLiteDatabase database = db;
		if (database == null) {
			WnsLog.log(16,"Ticket/Account", "Database Object is NULL", null);
		} else {
			try {
				// Each table is created in its own try block, so one failing statement does not
				// stop the others from being created.
				database.execSQL("CREATE TABLE IF NOT EXISTS LoginInfo("
						+ "_id INTEGER PRIMARY KEY autoincrement,"
						+ "account TEXT , UID BLOB , B2_KEY BLOB , GTKEY_B2 BLOB , VERSION INTEGER , "
						+ "A2Hash INTEGER , LOGIN_TYPE INTEGER );");
			} catch (SQLException e) {
				WnsLog.log(16,"Ticket/Account", "Database createB2TicketListTable exception", e);
			}
		}

		if (database == null) {
			WnsLog.log(16,"Ticket/Account", "Database Object is NULL", null);
		} else {
			try {
				database.execSQL("CREATE TABLE IF NOT EXISTS UserInfo("
						+ "_id INTEGER PRIMARY KEY autoincrement,"
						+ "account TEXT,uin TEXT,loginType INTEGER,age INTEGER,faceId INTEGER,gender INTEGER,"
						+ "sig BLOB,skey BLOB,longinTime INTEGER,nickName TEXT,uid  TEXT, local_loginType  INTEGER,"
						+ "REGISTER INTEGER,CITY TEXT,COUNTRY TEXT,CLOSED INTEGER,LOGO TEXT,PROVINCE TEXT,OPEN_ID TEXT );");
			} catch (SQLException e) {
				WnsLog.log(16,"Ticket/Account", "Database createUserInfoTable exception", e);
			}
		}

		if (database == null) {
			WnsLog.log(16,"Ticket/Account", "Database Object is NULL", null);
		} else {
			try {
				database.execSQL("CREATE TABLE IF NOT EXISTS A2Tickets("
						+ "_id INTEGER PRIMARY KEY autoincrement,"
						+ "account TEXT,a2 BLOB,skey BLOB,vkey BLOB,openid BLOB,version TEXT,openkey BLOB);");
			} catch (SQLException e) {
				WnsLog.log(16,"Ticket/Account", "Database createA2InfoTable exception", e);
			}
		}

		if (database == null) {
			WnsLog.log(16,"Ticket/Account", "Database Object is NULL", null);
		} else {
			try {
				database.execSQL("CREATE TABLE IF NOT EXISTS IpInfo("
						+ "_id INTEGER PRIMARY KEY autoincrement,"
						+ "ip BLOB,port INTEGER,type INTEGER,mccmnc INTEGER );");
			} catch (SQLException e) {
				WnsLog.log(16,"Ticket/Account", "Database createIpInfoTable exception", e);
			}
		}

		if (database == null)
			WnsLog.log(16,"Ticket/Account", "Database Object is NULL", null);
		else {
			try {
				database.execSQL("CREATE TABLE IF NOT EXISTS push_data("
						+ "_id INTEGER PRIMARY KEY autoincrement,"
						+ "time INTEGER,data BLOB, uin INTEGER, add_time INTEGER, src INTEGER );");
			} catch (SQLException e) {
				WnsLog.log(16, "Ticket/Account", "", e);
			}
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		WnsLog.log(16,"Ticket/Account", "Upgrading database from version " + oldVersion + " to " + newVersion, null);
		if (db == null) {
			WnsLog.log(16,"Ticket/Account", "Database Object is NULL", null);
		} else {
			if (oldVersion > newVersion) {
				// A stored version higher than the new one goes through onDowngrade, which drops
				// and recreates the tables.
				onDowngrade(db, newVersion, oldVersion);
			} else {
				try {
					if (oldVersion < 6) {
						// Versions below 6 are not migrated: all dropped tables are rebuilt empty
						// and their rows are lost.
						dropAllTables(db);
						onCreate(db);
					} else {
						// The steps are cumulative. For example, an old version of 12 skips the
						// first two, adds the UserInfo columns (below 15), adds LOGIN_TYPE (below
						// 17) and then adds src (18 or less).
						if (oldVersion < 7) { // 添加列'VERSION'
							db.execSQL("ALTER TABLE LoginInfo ADD COLUMN VERSION INTEGER(6)");
						}
						if (oldVersion < 10) {// 添加列'A2Hash'
							db.execSQL("ALTER TABLE LoginInfo ADD COLUMN A2Hash INTEGER");
						}
						if (oldVersion < 15) { // 添加列
							// These seven ALTERs are not guarded, so if any of these columns
							// already exists the SQLException jumps to the outer catch, which
							// drops and recreates the tables.
							db.execSQL("ALTER TABLE UserInfo ADD COLUMN REGISTER INTEGER ");
							db.execSQL("ALTER TABLE UserInfo ADD COLUMN CITY TEXT ");
							db.execSQL("ALTER TABLE UserInfo ADD COLUMN COUNTRY TEXT ");
							db.execSQL("ALTER TABLE UserInfo ADD COLUMN CLOSED INTEGER ");
							db.execSQL("ALTER TABLE UserInfo ADD COLUMN LOGO TEXT ");
							db.execSQL("ALTER TABLE UserInfo ADD COLUMN PROVINCE TEXT ");
							db.execSQL("ALTER TABLE UserInfo ADD COLUMN OPEN_ID TEXT ");
							// uid and local_loginType are checked first because they may already
							// be present, and adding a duplicate column would throw.
							if (!hasColumn(db, "UserInfo", "uid")) {
								db.execSQL("ALTER TABLE UserInfo ADD COLUMN uid  TEXT"); // 加到db里面
							}
							if (!hasColumn(db, "UserInfo", "local_loginType")) {
								db.execSQL("ALTER TABLE UserInfo ADD COLUMN local_loginType  INTEGER");
							}
						}
						if (oldVersion < 17) {
							if (!hasColumn(db, "LoginInfo", "LOGIN_TYPE")) {
								db.execSQL("ALTER TABLE LoginInfo ADD COLUMN LOGIN_TYPE   INTEGER");
							}
						}
						// These push_data steps catch Throwable themselves, so a failure here
						// never reaches the drop-and-recreate fallback. If push_data is absent,
						// hasColumn returns false, the ALTER throws and is logged, and onOpen
						// later creates the table with all its columns.
						try {
							if (oldVersion == 17) {
								if (!hasColumn(db, "push_data", "add_time")) {
									db.execSQL("ALTER TABLE push_data ADD COLUMN add_time   INTEGER");
								}
							}
						} catch (Throwable e) {
							WnsLog.log(4, "db", "", e);
						}
						try {
							if (oldVersion <= 18) {
								if (!hasColumn(db, "push_data", "src")) {
									db.execSQL("ALTER TABLE push_data ADD COLUMN src   INTEGER");
								}
							}
						} catch (Throwable e) {
							WnsLog.log(4, "db", "", e);
						}
					}
				} catch (SQLException e) {
					WnsLog.log(16,"Ticket/Account", "Database Exception : ", e);
					// Fallback for any failed migration step: existing rows are discarded so that
					// the schema matches what createTables builds.
					try {
						dropAllTables(db);
						onCreate(db);
					} catch (SQLException ex) {
						WnsLog.log(16,"Ticket/Account", "WTF...", ex);
					}
				}
			}
		}
	}

	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		WnsLog.log(16,"Ticket/Account", "Downgrade database from version " + oldVersion + " to " + newVersion, null);
		if (db == null) {
			WnsLog.log(16,"Ticket/Account", "Database Object is NULL", null);
		} else {
			try {
				// No downward migration is attempted; tables are dropped and rebuilt through
				// onCreate.
				dropAllTables(db);
				onCreate(db);
			} catch (SQLException e) {
				WnsLog.log(16,"Ticket/Account", "Database onDowngrade exception", e);
			}
		}
	}

	/**
	 * Drop tables
	 */
	private static void dropAllTables(SQLiteDatabase db) {
		if (db == null) {
			WnsLog.log(16,"Ticket/Account", "Database Object is NULL", null);
		} else {
			try {
				// The drops run in one transaction. If any of them throws,
				// setTransactionSuccessful is skipped and endTransaction rolls all of them back.
				db.beginTransaction();
				db.execSQL("DROP TABLE IF EXISTS UserInfo");
				db.execSQL("DROP TABLE IF EXISTS LoginInfo");
				db.execSQL("DROP TABLE IF EXISTS A2Tickets");
				db.execSQL("DROP TABLE IF EXISTS push_data");
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				WnsLog.log(16,"Ticket/Account", "Database deleteAllTable exception", e);
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 判断表某一列是否存在
	 */
	private static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
		boolean has = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names,
			// which getColumnIndex searches. A missing table or any other error yields false.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(columnName) != -1) {
					has = true;
				}
			}
		} catch (Throwable e) {
			WnsLog.log(4, "db", "", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return has;
	}

}
