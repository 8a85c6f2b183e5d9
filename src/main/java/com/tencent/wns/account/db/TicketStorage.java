/*
 * Abstract storage that subclasses implement. Login tickets are saved, loaded and deleted per
 * account and login type, and account info is loaded per account. Push data is kept per uin, with
 * a time bounding queries and deletes.
 */
package com.tencent.wns.account.db;

import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.LoginTicket;
import com.tencent.wns.data.PushData;

/** Where the service keeps login tickets, accounts and cached pushes. */
public abstract class TicketStorage {

    public abstract boolean deleteLoginInfo(String account, int loginType);

    public abstract boolean saveLoginInfo(String account, LoginTicket ticket, int loginType);

    public abstract LoginTicket loadLoginInfo(String account, int loginType);

    public abstract AccountInfo loadUserInfo(String account);

    public abstract long insertPushData(long uin, PushData pushData, byte src);

    public abstract PushData[] queryPushData(long uin, long time);

    public abstract int deleteOldPushData(long uin, long time);

    public abstract int deletePushDataBeforeTime(long uin, long time);
}
