/*
 * Stores per-account login tickets, user profiles and push messages in the SQLite database that
 * WnsDbHelper opens, behind the TicketStorage methods. Login tickets are kept per account and
 * login type, and their key fields are encrypted with a cipher chosen from a record version.
 * Loading a record stored at version 15 or below writes it back at version 19. Every method first
 * gets the database from the helper and returns a failure value (false, null, -1, 0 or an empty
 * array) when the handle is null or the arguments are invalid. The push-data methods are
 * synchronized on this instance; the ticket and user methods are not.
 */
package com.tencent.wns.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.base.AppContextProvider;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.AccountUid;
import com.tencent.wns.data.LoginTicket;
import com.tencent.wns.data.PushData;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.ticket.WnsUtil;
import com.tencent.wns.util.crypto.AccountCrypter;
import com.tencent.wns.util.crypto.ContextCrypter;
import com.tencent.wns.util.crypto.Crypter;
import com.tencent.wns.util.crypto.EncryptCrypter;
import com.tencent.wns.util.crypto.PlainCrypter;

public final class AccountTicketDb extends TicketStorage {
    /**
     * Supplies the database handle. Each method asks for it again on every call instead of keeping
     * the handle in a field.
     */
    private WnsDbHelper dbHelper;

    public AccountTicketDb(Context context) {
        this.dbHelper = new WnsDbHelper(context);
    }

    /**
     * Shared guard that returns true, after logging, when account is null or empty or value is
     * null. Callers pass the database handle or the ticket as value, so one call checks both the
     * account and that object.
     */
    private static boolean isInvalidArgs(String account, Object value) {
        if (value != null && !TextUtils.isEmpty(account)) {
            return false;
        }
        WnsLog.log(16, "Ticket/Account", "args is null", null);
        return true;
    }

    /**
     * Errors from closing are logged and swallowed, so a finally block never throws over the
     * method's real result.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                WnsLog.log(16, "Ticket/Account", "cursor close err", e);
            }
        }
    }

    /**
     * Deletes the row that matches both account and loginType. It returns true only when at least
     * one row was removed, so a missing record and a database error both give false.
     */
    @Override
    public final boolean deleteLoginInfo(String account, int loginType) {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if (isInvalidArgs(account, database)) {
            return false;
        }
        try {
            return database.delete("LoginInfo", "account=?  and  LOGIN_TYPE=?",
                    new String[]{account, String.valueOf(loginType)}) > 0;
        } catch (Exception e) {
            WnsLog.log(16, "Ticket/Account", "db exception", e);
            return false;
        }
    }

    /**
     * Keeps one row per (account, loginType) pair by trying an update first and inserting only
     * when no row matched. Fields are always encrypted with the version 19 cipher, and VERSION is
     * written as 19 whatever version the ticket was loaded with.
     */
    @Override
    public final boolean saveLoginInfo(String account, LoginTicket ticket, int loginType) {
        ContentValues contentValues = null;
        boolean saved = false;
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if (!isInvalidArgs(account, database)) {
            try {
                // A null ticket leaves contentValues null. The check below then turns the call
                // into a logged no-op that returns false.
                if (!isInvalidArgs(account, ticket)) {
                    contentValues = new ContentValues();
                    Crypter crypter = createCrypter(19, account);
                    contentValues.put("account", account);
                    contentValues.put("B2_KEY", crypter.encrypt(ticket.b2Key));
                    contentValues.put("GTKEY_B2", crypter.encrypt(ticket.gtKeyB2));
                    contentValues.put("UID", crypter.encrypt(ticket.uid));
                    contentValues.put("VERSION", Integer.valueOf(19));
                    contentValues.put("A2Hash", Integer.valueOf(ticket.a2Hash));
                    contentValues.put("LOGIN_TYPE", Integer.valueOf(loginType));
                }
                String[] whereArgs = new String[2];
                whereArgs[0] = account;
                whereArgs[1] = String.valueOf(loginType);
                SQLiteDatabase database2 = this.dbHelper.getDatabase();
                if (database2 == null || TextUtils.isEmpty("LoginInfo") || contentValues == null) {
                    WnsLog.log(16, "Ticket/Account", "atomicUpdateOrInsert args illegal", null);
                } else if (database2.update("LoginInfo", contentValues, "account=?   and  LOGIN_TYPE=? ", whereArgs) <= 0) {
                    database2.insertOrThrow("LoginInfo", null, contentValues);
                }
                // This line is reached only when the update or insert returned without throwing,
                // so any thrown database error leaves saved false.
                saved = database2 != null && contentValues != null;
            } catch (Exception e) {
                WnsLog.log(16, "Ticket/Account", "db exception", e);
            }
        }
        return saved;
    }

    /**
     * Reads the first row for (account, loginType) and decrypts its three blob columns with the
     * cipher that matches the row's stored VERSION, so rows written by older versions can still be
     * read. It returns null when no row exists, when the arguments are invalid, or when an
     * exception or a NoSuchMethodError occurs.
     */
    @Override
    public final LoginTicket loadLoginInfo(String account, int loginType) {
        LoginTicket loginTicket = null;
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if (isInvalidArgs(account, database)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select B2_KEY,GTKEY_B2,UID,VERSION,A2Hash from LoginInfo where account=?  and LOGIN_TYPE  =?", new String[]{account, String.valueOf(loginType)});
            if (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the select list: 0 is B2_KEY, 1 is GTKEY_B2, 2 is UID, 3
                // is VERSION and 4 is A2Hash.
                int version = cursor.getInt(3);
                Crypter crypter = createCrypter(version, account);
                loginTicket = new LoginTicket();
                loginTicket.b2Key = crypter.decrypt(cursor.getBlob(0));
                loginTicket.gtKeyB2 = crypter.decrypt(cursor.getBlob(1));
                loginTicket.uid = crypter.decrypt(cursor.getBlob(2));
                loginTicket.a2Hash = cursor.getInt(4);
                // The account is the decimal uin, or a name account (such as a WeChat one) that
                // gives uin 0.
                loginTicket.uin = WnsUtil.parseUin(account);
                // The ticket keeps the stored version, for example 12, even after the re-save
                // below writes the row back as 19.
                loginTicket.version = version;
                // Records written with an older cipher are saved again with the current one
                if (version <= 15) {
                    // Example: a row at version 12 is decrypted with AccountCrypter, then written
                    // again through EncryptCrypter at version 19. Rows at versions 16 to 18
                    // already use EncryptCrypter and are read without being rewritten.
                    saveLoginInfo(account, loginTicket, loginType);
                }
            }
        } catch (Exception e) {
            WnsLog.log(16, "Ticket/Account", "db exception", e);
            loginTicket = null;
        } catch (NoSuchMethodError e2) {
            WnsLog.log(16, "Ticket/Account", "db exception", e2);
            loginTicket = null;
        } finally {
            closeCursor(cursor);
        }
        return loginTicket;
    }

    /**
     * Looks up a user with one string that may be a uid, a uin or an account, matching it against
     * all three columns. Only the first matching row is used; no match gives null.
     */
    @Override
    public final AccountInfo loadUserInfo(String account) {
        Cursor cursor = null;
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if (isInvalidArgs(account, database)) {
            return null;
        }
        try {
            cursor = database.query("UserInfo", null, "uid=? or uin = ? or account=?", new String[]{account, account, account}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // Columns are read by name, so their order in UserInfo does not matter. The
                    // names, including longinTime, must match the table exactly as spelled.
                    AccountInfo accountInfo = new AccountInfo(cursor.getString(cursor.getColumnIndex("account")), cursor.getString(cursor.getColumnIndex("uin")), cursor.getInt(cursor.getColumnIndex("loginType")), cursor.getLong(cursor.getColumnIndex("longinTime")), cursor.getInt(cursor.getColumnIndex("age")), cursor.getInt(cursor.getColumnIndex("gender")), cursor.getInt(cursor.getColumnIndex("faceId")), cursor.getString(cursor.getColumnIndex("nickName")), cursor.getBlob(cursor.getColumnIndex("sig")), cursor.getBlob(cursor.getColumnIndex("skey")));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    accountInfo.uid = new AccountUid(uid, accountInfo.uin);
                    accountInfo.localLoginType = cursor.getInt(cursor.getColumnIndex("local_loginType"));
                    // REGISTER and CLOSED are stored as numbers, and only a value of exactly 1
                    // counts as true.
                    accountInfo.registered = cursor.getLong(cursor.getColumnIndex("REGISTER")) == 1;
                    accountInfo.city = cursor.getString(cursor.getColumnIndex("CITY"));
                    accountInfo.closed = cursor.getLong(cursor.getColumnIndex("CLOSED")) == 1;
                    accountInfo.country = cursor.getString(cursor.getColumnIndex("COUNTRY"));
                    accountInfo.logo = cursor.getString(cursor.getColumnIndex("LOGO"));
                    accountInfo.province = cursor.getString(cursor.getColumnIndex("PROVINCE"));
                    accountInfo.openId = cursor.getString(cursor.getColumnIndex("OPEN_ID"));
                    return accountInfo;
                }
            }
            return null;
        } catch (Exception e) {
            WnsLog.log(16, "Ticket/Account", "db exception", e);
            return null;
        } finally {
            closeCursor(cursor);
        }
    }

    // Picks the cipher that matches the stored record version
    private static Crypter createCrypter(int version, String account) {
        // Version ranges: below 8 uses the plain cipher, exactly 8 is keyed by the app context, 9
        // to 15 is keyed by the context and the account, and 16 or above uses EncryptCrypter.
        // saveLoginInfo always passes 19, so newly written rows always take the last branch.
        if (version < 8) {
            return new PlainCrypter();
        }
        if (version == 8) {
            return new ContextCrypter(AppContextProvider.getContext());
        }
        if (version <= 15) {
            return new AccountCrypter(AppContextProvider.getContext(), account);
        }
        return new EncryptCrypter();
    }

    /**
     * Returns the row id from insert, which is -1 when the insert fails, the same value returned
     * when there is no database.
     */
    @Override
    public final synchronized long insertPushData(long uin, PushData pushData, byte src) {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if (database == null) {
            return -1;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", Long.valueOf(pushData.time));
        contentValues.put("add_time", Long.valueOf(pushData.addTime));
        contentValues.put("data", pushData.data);
        contentValues.put("uin", Long.valueOf(uin));
        contentValues.put("src", Byte.valueOf(src));
        return database.insert("push_data", null, contentValues);
    }

    @Override
    public final synchronized PushData[] queryPushData(long uin, long time) {
        int count = 0;
        SQLiteDatabase database = this.dbHelper.getDatabase();
        PushData[] pushDataArr;
        if (database == null) {
            pushDataArr = new PushData[0];
        } else {
            Cursor rawQuery = null;
            try {
                // There is no catch here. A query or read failure goes to the caller after the
                // finally block closes the cursor.
                rawQuery = database.rawQuery("select * from push_data where uin=? and time>= ? order by time asc ", new String[]{String.valueOf(uin), String.valueOf(time)});
                // The array is sized from the row count before any row is read, and count records
                // how many slots have been filled.
                pushDataArr = new PushData[rawQuery.getCount()];
                while (rawQuery.moveToNext()) {
                    PushData pushData = PushData.create();
                    pushData.time = rawQuery.getLong(rawQuery.getColumnIndex("time"));
                    pushData.data = rawQuery.getBlob(rawQuery.getColumnIndex("data"));
                    pushData.addTime = rawQuery.getLong(rawQuery.getColumnIndex("add_time"));
                    pushData.src = (byte) rawQuery.getInt(rawQuery.getColumnIndex("src"));
                    pushDataArr[count] = pushData;
                    count++;
                }
            } finally {
                closeCursor(rawQuery);
            }
            if (count <= 0) {
                pushDataArr = new PushData[0];
            }
        }
        return pushDataArr;
    }

    @Override
    public final synchronized int deleteOldPushData(long uin, long time) {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if (database == null) {
            return 0;
        }
        return database.delete("push_data", "uin=? and time< ? ", new String[]{String.valueOf(uin), String.valueOf(time)});
    }

    @Override
    public final synchronized int deletePushDataBeforeTime(long uin, long time) {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if (database == null) {
            return -1;
        }
        return database.delete("push_data", "time<=" + time + " and uin=" + uin, null);
    }
}
