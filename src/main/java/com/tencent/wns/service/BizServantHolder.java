package com.tencent.wns.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.wns.data.PreferenceHelper;
import com.tencent.wns.data.PushData;
import com.tencent.wns.data.push.ReceiveListener;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.args.LogoutArgs;
import com.tencent.wns.log.WnsLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The service's servants, one for each account that logged in, by uin; the latest is the current
 * one. Their records are kept in preferences ("BizServantHolder.SERVANTS", one a line) so that a
 * restarted service serves the same accounts.
 */
public final class BizServantHolder implements ReceiveListener {

    public static final BizServantHolder instance = new BizServantHolder();
    private static final String KEY = "BizServantHolder.SERVANTS";

    /** How the service was started (EmptyService's start_source). */
    public volatile int startSource;
    /** The heartbeat kind in use (2: with the mobile QQ report). */
    public volatile int heartbeatType;
    /** Set while a login runs; transfers wait on it. */
    public volatile CountDownLatch loginLatch;

    private final Map<Long, AbstractBizServant> servants = new LinkedHashMap<Long, AbstractBizServant>();
    private AbstractBizServant current;

    private BizServantHolder() {
    }

    public synchronized AbstractBizServant getServant(long uin) {
        return servants.get(uin);
    }

    /** The servant of the account that logged in last, null when none. */
    public synchronized AbstractBizServant getServant() {
        return current;
    }

    private synchronized void put(AbstractBizServant servant) {
        servants.put(servant.getUin(), servant);
        current = servant;
    }

    /**
     * Brings back the servants of the stored records; with guest, the anonymous account gets a
     * servant when it has none.
     */
    public void createServants(boolean guest) throws RemoteException {
        for (String record : PreferenceHelper.getString(KEY, "").split("\n")) {
            if (AbstractBizServant.isValidRecord(record)) {
                AbstractBizServant servant = AbstractBizServant.recoverFromRecord(this, record);
                if (servant != null && getServant(servant.getUin()) == null) {
                    put(servant);
                }
            }
        }
        if (guest && getServant(SimpleServant.ANONYMOUS_UIN) == null) {
            put(new SimpleServant(this, false));
        }
    }

    public synchronized void saveServants() {
        StringBuilder records = new StringBuilder();
        for (AbstractBizServant servant : servants.values()) {
            records.append(servant).append('\n');
        }
        PreferenceHelper.putString(KEY, records.toString()).commit();
    }

    /**
     * Takes the business pushes for a uin: its servant dispatches them; without one (a client's
     * push login) they go to the client's process as they are.
     */
    @Override
    public boolean onReceive(long uin, ArrayList<STMsg> msgs) {
        AbstractBizServant servant = getServant(uin);
        if (servant != null) {
            return servant.receivePushes(msgs);
        }
        PushData[] pushes = new PushData[msgs.size()];
        for (int i = 0; i < pushes.length; i++) {
            pushes[i] = PushData.obtain();
            pushes[i].time = System.currentTimeMillis();
            pushes[i].addTime = msgs.get(i).getAddTime();
            pushes[i].data = msgs.get(i).getData();
            pushes[i].flag = (byte) msgs.get(i).getFlag();
        }
        EventNotifier.broadcastTickets(pushes, uin);
        return true;
    }

    /** Records the account that logged in as uin, with a servant of its own from now on. */
    public void setAccountInfo(long uin, String account) {
        AbstractBizServant servant = getServant(uin);
        if (servant == null) {
            servant = new B2Servant(this, account, false, false, 0);
        }
        servant.setAccount(account);
        servant.setUin(uin);
        put(servant);
        saveServants();
        WnsLog.info("BizServantHolder", "account of " + uin + " => " + account);
    }

    /** Logs the account out (uin -1: the current one) and forgets its servant; the callback gets code 0. */
    public void logout(LogoutArgs args, RemoteCallback callback) throws RemoteException {
        AbstractBizServant servant;
        synchronized (this) {
            servant = args.getUin() == -1 ? current : servants.get(args.getUin());
            if (servant != null) {
                servants.remove(servant.getUin());
                if (current == servant) {
                    current = servants.isEmpty() ? null : servants.values().iterator().next();
                }
            }
        }
        if (servant != null) {
            servant.logout(args.isTellServer());
            saveServants();
        }
        if (callback != null) {
            Bundle result = new Bundle();
            result.putInt("code", 0);
            callback.onResult(result);
        }
    }
}
