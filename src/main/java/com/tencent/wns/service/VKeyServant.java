/*
 * Servant for VKey accounts that derives the uin from the account key and reacts to ticket errors.
 * When handleTicketError sees the expiry code, it starts a login task and sets
 * expiredCheckPending. When that task completes, the flag is cleared and the Runnables queued in
 * ticketExpiredCallbacks run only if the result code is 0; the list is emptied either way. Both
 * the error handler and the completion hold the lock on ticketExpiredCallbacks, so the flag and
 * the list change together.
 */
package com.tencent.wns.service;

import com.tencent.wns.log.WnsLog;
import com.tencent.wns.ticket.WnsUtil;
import com.tencent.wns.wtlogin.RequestCallback;
import com.tencent.wns.wtlogin.RequestResult;
import com.tencent.wns.wtlogin.WtLoginTask;

/**
 * VKey业务
 */
public final class VKeyServant extends AbstractBizServant {

    public VKeyServant(BizServantHolder holder, String[] vinfoStr) {
        super(holder, vinfoStr);
    }

    public VKeyServant(BizServantHolder holder, String appId, boolean noBitmap, boolean loginKey, int version) {
        super(holder, appId, noBitmap, loginKey, version);
    }

    public VKeyServant(BizServantHolder holder, String key) {
        super(holder, key);
    }

    @Override
    public final void setAccount(String key) {
        super.setAccount(key);
        // A null key gives uin 0; otherwise the uin is whatever WnsUtil.parseKey returns for the
        // key.
        if (key == null) {
            setUin(0L);
        } else {
            setUin(WnsUtil.parseKey(key));
        }
    }

    @Override
    protected final void handleTicketError(int error) {
        // Once stopped, errors are ignored: no refresh starts and any queued callbacks stay
        // untouched.
        if (stopped) {
            return;
        }

        synchronized (ticketExpiredCallbacks) {
            // -1234567：VKey已过期
            if (error == -1234567) {
                WnsUtil.onVKeyExpired();
            }
            if (error == -1234567) {
                WnsLog.e(logTag, "VKey Protection : VKey Expired, Refresh Ticket First");

                // The login task is built from the current account and the client build number.
                WtLoginTask loginTmp = new WtLoginTask(getAccount(), 102, null, 549000910L, 549000910L,
                        WnsGlobal.getClientInfo().build, null);
                loginTmp.callback = new RequestCallback() {

                    @Override
                    public void onComplete(WtLoginTask task, RequestResult message) {
                        synchronized (ticketExpiredCallbacks) {
                            expiredCheckPending = false;

                            if (ticketExpiredCallbacks == null) {
                                return;
                            }
                            // Callbacks run only for resultCode 0. On any other code they are
                            // discarded without running, because the list is cleared in both
                            // cases.
                            if (message.resultCode == 0) {
                                for (Runnable r : ticketExpiredCallbacks) {
                                    r.run();
                                }
                            }
                            ticketExpiredCallbacks.clear();
                        }
                    }
                    
                };
                // The flag is set before execute, so whenever the completion arrives it finds the
                // flag true and clears it.
                expiredCheckPending = true;
                loginTmp.execute();
            }
        }
    }

    @Override
    public final String toString() {
        // Account, guest mode and the two push fields joined by ';', followed by a constant 0.
        return account + ";" + guestMode + ";" + pushEnabled + ";" + pushFlag + ";" + 0;
    }

}
