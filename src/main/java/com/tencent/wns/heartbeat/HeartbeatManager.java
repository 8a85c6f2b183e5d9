/*
 * Holds one shared heartbeat strategy and defines the task that carries out a single heartbeat.
 * The task notifies the servant, prepares SessionManager for a heartbeat on the servant's uin, and
 * then either opens a session (state 0) or sends the heartbeat on the session that the state
 * selects. If the heartbeat went out in the background while in state 4, the slaver session is
 * closed. The period is reset when the strategy asks for it, and the task always ends by calling
 * finishHeartbeat with its serial.
 */
package com.tencent.wns.heartbeat;

import com.tencent.wns.log.WnsLog;
import com.tencent.wns.service.AbstractBizServant;
import com.tencent.wns.service.ServiceController;
import com.tencent.wns.service.ServiceHelper;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.session.Session;
import com.tencent.wns.session.SessionManager;

/**
 * Manage heartbeat features
 * 
 */
public final class HeartbeatManager {

    private static HeartbeatManager INSTANCE = new HeartbeatManager();

    public static HeartbeatManager getInstance() {
        return INSTANCE;
    }

    /**
     * The field is public and mutable. Whichever strategy it holds when run() executes decides
     * whether the period is reset.
     */
    public HeartbeatStrategy strategy = HeartbeatStrategyFactory.getDefault();

    public final class HeartbeatRunnable implements Runnable {
        /**
         * The default 3 is always overwritten by the constructor.
         */
        byte type = 3;
        AbstractBizServant servant;
        int serial;

        public HeartbeatRunnable(byte type, AbstractBizServant servant, int serial) {
            this.type = type;
            this.servant = servant;
            this.serial = serial;
        }

        @Override
        public final void run() {
            Session session = null;
            servant.onHeartbeat();
            SessionManager sessionManager = SessionManager.getInstance();
            long uin = servant.getUin();
            byte heartbeatType = type;
            sessionManager.prepareHeartbeat();
            sessionManager.heartbeatUin = uin;
            // The retry count is cleared on every heartbeat before anything is sent.
            sessionManager.heartbeatRetryCount = 0;
            if (sessionManager.state == 0) {
                // no session yet
                sessionManager.openSession(uin);
            } else {
                // State 2 uses the master session, and states 3 and 4 use the slaver session. Any
                // other non-zero state sends with a null session.
                switch (sessionManager.state) {
                    case 2:
                        session = sessionManager.masterSession;
                        break;
                    case 3:
                        session = sessionManager.slaverSession;
                        break;
                    case 4:
                        session = sessionManager.slaverSession;
                        break;
                    default:
                        break;
                }
                sessionManager.sendHeartbeat(uin, session, 0, true, heartbeatType);
                // The slaver session is closed only after a heartbeat sent from state 4 while the
                // runtime state is Background.
                if (sessionManager.runtimeState == WnsGlobal.RuntimeState.Background && sessionManager.state == 4) {
                    WnsLog.debug("SessionManager", "sendHeartBeat under background to close SlaverSession");
                    sessionManager.closeSlaverSession();
                }
            }

            if (strategy.needsHeartbeat(type)) {
                WnsLog.debug("HeartbeatManager", "reset heartbeat period");
                ServiceHelper.resetHeartbeatPeriod();
            }

            // This runs after both branches, so the controller is told about every completed run.
            // An exception thrown earlier skips it.
            ServiceController.getInstance().finishHeartbeat(serial);
        }
    }
}
