package com.tencent.wns.ticket;

import com.tencent.wns.data.LoginTicket;
import com.tencent.wns.data.PushData;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.report.ProtocolManager;
import com.tencent.wns.service.WnsGlobal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Ticket and push-cache helpers of the service over TicketManager's store. Tickets are kept per
 * account and WNS appId (the login type column holds the appId).
 */
public final class WnsUtil {

    private static final WnsUtil INSTANCE = new WnsUtil();

    public static WnsUtil getInstance() {
        return INSTANCE;
    }

    private static int currentAppId() {
        return WnsGlobal.getClientInfo().appId;
    }

    public static LoginTicket getTicket(long uin) {
        return TicketManager.getStore().loadLoginInfo(String.valueOf(uin), currentAppId());
    }

    public static boolean saveTicket(long uin, LoginTicket ticket) {
        return saveLoginTicket(uin, ticket, currentAppId());
    }

    public static boolean updateTicket(long uin, LoginTicket ticket) {
        return saveTicket(uin, ticket);
    }

    public static boolean saveLoginTicket(long uin, LoginTicket ticket, int appId) {
        return saveLoginTicket(String.valueOf(uin), ticket, appId);
    }

    public static boolean saveLoginTicket(String account, LoginTicket ticket, int appId) {
        if (ticket == null) {
            WnsLog.warn("WnsUtil", "no ticket to save for " + account);
            return false;
        }
        return TicketManager.getStore().saveLoginInfo(account, ticket, appId);
    }

    /** A B2 ticket is usable when its key and GT key are both stored for the account. */
    public static boolean isB2TicketValid(String account, long uin) {
        String key = account != null && account.length() > 0 ? account : String.valueOf(uin);
        LoginTicket ticket = TicketManager.getStore().loadLoginInfo(key, currentAppId());
        return ticket != null && ticket.b2Key != null && ticket.gtKeyB2 != null;
    }

    /** The uid stored with the uin's ticket, or null. */
    public static String getUid(long uin) {
        LoginTicket ticket = getTicket(uin);
        return ticket == null || ticket.uid == null ? null : new String(ticket.uid);
    }

    /** The decimal uin, 0 when the text is not one. */
    public static long parseUin(String uin) {
        try {
            return Long.parseLong(uin.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** A key given in decimal or 0x-hex, 0 when it is neither. */
    public static long parseKey(String key) {
        try {
            String k = key.trim();
            return k.startsWith("0x") || k.startsWith("0X") ? Long.parseLong(k.substring(2), 16) : Long.parseLong(k);
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** URL-encodes the text in UTF-8 (null as ""). */
    public static String encodeText(String text) {
        try {
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** Caches a push, stamped with the time it was cached. */
    public long savePush(long uin, PushData push, byte src) {
        push.time = System.currentTimeMillis();
        return TicketManager.getStore().insertPushData(uin, push, src);
    }

    /** The pushes cached since the given time, oldest first. */
    public PushData[] queryPushes(long uin, long since) {
        return TicketManager.getStore().queryPushData(uin, since);
    }

    /** Drops the pushes cached before the given time; how many went. */
    public int deleteExpiredPushes(long uin, long before) {
        return TicketManager.getStore().deleteOldPushData(uin, before);
    }

    /** Reports that a servant's VKey expired and its ticket is refreshed. */
    public static void onVKeyExpired() {
        ProtocolManager.report("wns.vkey.expired", 0L, -1234567);
    }
}
