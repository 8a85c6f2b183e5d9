/*
 * Ensures a ticket exists for the session's account, which is "0" without a login. TicketManager
 * is initialized with that account; if it holds no ticket, a login request starts, and a
 * successful result is stored as the ticket. As a Refreshable, it can be queued via
 * enqueueCallback.
 */
package com.tencent.od.core.impl;

import com.tencent.hyodcommon.TicketManager;
import com.tencent.od.ODApplication;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.core.Refreshable;

public final class SessionRefresher implements Refreshable {
    final LoginSession session;

    public SessionRefresher(LoginSession session) {
        this.session = session;
    }

    @Override
    public final void refresh() {
        TicketManager.getInstance().init(ODApplication.getInstance(), session.getAccountId());
        if (!TicketManager.getInstance().hasTicket) {
            new LoginStatusHelper().requestLogin(ODApplication.getInstance(), new LoginStatusHelper.LoginCallback() {
                @Override
                public final void onResult(boolean succ, String account, String tgt) {
                    if (succ) TicketManager.getInstance().setTicket(account, tgt);
                }
            });
        }
    }
}
