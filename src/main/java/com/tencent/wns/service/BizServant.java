package com.tencent.wns.service;

import com.tencent.wns.log.WnsLog;
import com.tencent.wns.ticket.WnsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A servant of an account that logged in through a WNS login (B2 ticket or anonymous). When its
 * ticket is found expired, the client is told that the server login failed (event 7) and the work
 * that waited for a fresh ticket is dropped.
 */
public class BizServant extends AbstractBizServant {

    public volatile String anonymousId;
    protected volatile boolean loggedIn;

    public BizServant(BizServantHolder owner, String account, boolean guestMode, boolean pushEnabled, int pushFlag) {
        super(owner, account, guestMode, pushEnabled, pushFlag);
    }

    public BizServant(BizServantHolder owner, String[] args) {
        super(owner, args);
    }

    /** A guest's or anonymous uin needs no ticket; an account needs its B2 ticket and keys. */
    @Override
    public boolean isTicketValid() {
        return uin < 10000 || WnsUtil.isB2TicketValid(account, uin);
    }

    /** A login registers for pushes with the scene given; a logout marks the account as out. */
    public void setLoginState(boolean loggedIn, short scene) {
        this.loggedIn = loggedIn;
        WnsLog.info(logTag, "login state of " + uin + " => " + loggedIn + ", scene=" + scene);
        if (loggedIn) {
            registerPush(true, scene);
        }
    }

    @Override
    protected void handleTicketError(int ticketError) {
        List<Runnable> dropped;
        synchronized (ticketExpiredCallbacks) {
            dropped = new ArrayList<Runnable>(ticketExpiredCallbacks);
            ticketExpiredCallbacks.clear();
            expiredCheckPending = false;
        }
        loggedIn = false;
        WnsLog.error(logTag, "ticket of " + uin + " expired (" + ticketError + "), " + dropped.size() + " tasks dropped");
        EventNotifier.sendEventFull(7, ticketError, Long.valueOf(uin), account);
    }
}
