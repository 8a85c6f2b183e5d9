package com.tencent.wns.client;

import com.tencent.wns.data.AccountUid;
import com.tencent.wns.data.ProfileInfo;
import com.tencent.wns.ticket.WnsUtil;

/**
 * A client account that logged in through the WNS service: its id (uin text), the account it has,
 * its uid, login type, app, ticket and access token. AuthManager keeps the records, stored as
 * "|"-separated fields (toString, parse).
 */
public class ClientRecord {

    public String uin;
    public String account;
    public AccountUid accountUid;
    public int loginType;
    public int appId;
    public boolean registered;
    public ClientTicket ticket;
    public ClientTicket accessTicket;
    public ProfileInfo profileInfo;

    /** The key it is stored under: its id. */
    public String getKey() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    /** The WNS uin: the uid's, else the id's decimal value. */
    public long getUin() {
        return accountUid != null ? accountUid.uin : WnsUtil.parseUin(uin);
    }

    public void setAccount(long account) {
        this.account = String.valueOf(account);
    }

    public long getAccount() {
        return WnsUtil.parseUin(account);
    }

    private static String text(String s) {
        return s == null ? "" : s.replace("|", "").replace(";", "");
    }

    private static String ticketText(ClientTicket t) {
        return t == null ? "|" : text(t.token) + "|" + t.expireTime;
    }

    private static ClientTicket parseTicket(String token, String expire) {
        if (token.isEmpty()) {
            return null;
        }
        ClientTicket t = new ClientTicket(token, 0L);
        t.expireTime = Long.parseLong(expire);
        return t;
    }

    @Override
    public String toString() {
        return text(uin) + "|" + text(account) + "|" + (accountUid == null ? "" : text(accountUid.uid)) + "|"
                + (accountUid == null ? "" : String.valueOf(accountUid.uin)) + "|" + loginType + "|" + appId + "|"
                + registered + "|" + ticketText(ticket) + "|" + ticketText(accessTicket);
    }

    public String toLogString() {
        return "ClientRecord[uin=" + uin + ", account=" + account + ", uid=" + accountUid + ", loginType=" + loginType + "]";
    }

    /** The record that toString wrote, or null for fields it did not write. */
    public static ClientRecord parse(String[] fields) {
        if (fields == null || fields.length < 11) {
            return null;
        }
        try {
            ClientRecord r = new ClientRecord();
            r.uin = fields[0];
            r.account = fields[1];
            if (!fields[3].isEmpty()) {
                r.accountUid = new AccountUid(fields[2], Long.parseLong(fields[3]));
            }
            r.loginType = Integer.parseInt(fields[4]);
            r.appId = Integer.parseInt(fields[5]);
            r.registered = Boolean.parseBoolean(fields[6]);
            r.ticket = parseTicket(fields[7], fields[8]);
            r.accessTicket = parseTicket(fields[9], fields[10]);
            return r;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
