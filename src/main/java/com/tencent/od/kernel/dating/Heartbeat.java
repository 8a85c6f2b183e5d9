/*
 * Keeps a periodic heartbeat request going while its room is in state 2, and feeds each answer
 * back to the room's observers. The constructor registers a room observer. When the room first
 * enters state 2, that observer sets `active`, registers the push listener, stamps
 * `lastHeartbeatTime` and schedules `HeartbeatTask`. The task sends request 2101. Either the reply
 * callback or a 4009 push parses a `RoomStateInfo`, adopts the server's interval, reschedules, and
 * passes the state to every room observer. State 0 clears `active` and unregisters the push
 * listener, so pending work stops at the next check.
 */
package com.tencent.od.kernel.dating;

import android.os.SystemClock;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.HeartbeatPush;
import com.tencent.jungle.love.proto.nano.HeartbeatReq;
import com.tencent.jungle.love.proto.nano.RoomStateInfo;
import com.tencent.jungle.love.proto.nano.UserInfoPush;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.ODThreads;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.BinaryMessageListener;

public final class Heartbeat {
    /**
     * Uptime in milliseconds of the last request sent, or of the moment the loop started;
     * `scheduleHeartbeat` subtracts the time since then from the interval.
     */
    long lastHeartbeatTime;
    /**
     * Reset to 0 by every parsed reply or push and incremented after every send, so it counts
     * sends since the last answer.
     */
    int missedHeartbeats;
    /**
     * Starts at 5 seconds; replaced only by a nonzero server value, with a floor of 1.
     */
    private long heartbeatIntervalSec = 5;
    /**
     * Gate checked by the task, the reply callback and `scheduleHeartbeat`. Clearing it ends the
     * loop without cancelling anything already posted.
     */
    boolean active;
    private OdRoom.RoomObserver roomObserver = new OdRoom.RoomObserver() {
        @Override
        public final void onRoomStateChanged(int new_state, int flag) {
            // Only the first change into state 2 starts the loop; a repeated state 2 while active
            // returns early, so the push listener is not registered twice.
            if (new_state == 2) {
                if (!Heartbeat.this.active) {
                    Heartbeat.this.active = true;
                    Heartbeat.this.missedHeartbeats = 0;
                    ODServices.registerEventWithPriority("event_svr_push", 1, Heartbeat.this.heartbeatPush);
                    // Stamping before scheduling makes the first delay the full interval: with 5 s
                    // and nearly no elapsed time, the task is posted about 5000 ms out.
                    Heartbeat.this.lastHeartbeatTime = SystemClock.uptimeMillis();
                    Heartbeat.this.scheduleHeartbeat();
                    return;
                }
                return;
            }
            if (new_state == 0) {
                // Any state other than 0 or 2 leaves the loop running as it is.
                Heartbeat.this.active = false;
                ODServices.unregisterEvent("event_svr_push", Heartbeat.this.heartbeatPush);
            }
        }

        @Override
        public final void onRoomInfoUpdated(OdRoom room, UserInfoPush rsp_message) {
        }
    };
    Room room;
    private HeartbeatTask heartbeatTask = new HeartbeatTask();
    ODCSChannel.SendCallback heartbeatReply = new ODCSChannel.SendCallback() {
        @Override
        public final boolean onDataWithStatus(byte[] data, byte[] trace_id, int cmdId, int retCode, String retMsg) {
            // Replies that arrive after the room left state 2 are dropped without rescheduling,
            // which lets the loop end.
            if (!Heartbeat.this.active) {
                return false;
            }
            // A failed request keeps the current interval and miss count but still schedules the
            // next attempt.
            if (retCode != 0) {
                Heartbeat.this.scheduleHeartbeat();
                return false;
            }
            RoomStateInfo rsp = null;
            try {
                // A parse failure leaves `rsp` null and is handled like an error code below.
                rsp = com.google.protobuf.nano.MessageNano.mergeFrom(new RoomStateInfo(), data, 0, data.length);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
            if (rsp == null) {
                Heartbeat.this.scheduleHeartbeat();
                return false;
            }
            Heartbeat.this.missedHeartbeats = 0;
            // Zero keeps the current interval, and anything below 1 is clamped: 10 gives 10 s, -3
            // gives 1 s.
            if (rsp.heartbeatIntervalSec != 0) {
                Heartbeat.this.heartbeatIntervalSec = rsp.heartbeatIntervalSec;
                if (Heartbeat.this.heartbeatIntervalSec < 1) {
                    Heartbeat.this.heartbeatIntervalSec = 1;
                }
            }
            Heartbeat.this.scheduleHeartbeat();
            ODLog.logDebug("ODKernel|ODRoom", "on receive heartbeat rsp [ essentialDatingSeq = " + rsp.seq + ", memberListSeq = " + rsp.sequence + ", user amount = " + rsp.userAmount + "]");
            // Observers get the state only after the next heartbeat is already scheduled.
            for (OdRoom.RoomObserver observer : Heartbeat.this.room.getObManager().getObservers()) {
                observer.onStateUpdate(rsp);
            }
            return true;
        }

        @Override
        public final boolean onRawData(byte[] data, int cmdId) {
            // The raw-data path, which `Room` logs as a timeout, only reschedules.
            Heartbeat.this.scheduleHeartbeat();
            return true;
        }
    };
    BinaryMessageListener heartbeatPush = new BinaryMessageListener() {
        @Override
        public final void onBinaryMessage(byte[] data, int cmd) {
            // The listener shares the "event_svr_push" channel with other listeners, so every
            // command except 4009 is ignored.
            if (cmd == 4009) {
                HeartbeatPush pushObj = null;
                try {
                    pushObj = com.google.protobuf.nano.MessageNano.mergeFrom(new HeartbeatPush(), data, 0, data.length);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
                if (pushObj != null) {
                    // The push carries the same `RoomStateInfo` as a reply and goes through
                    // identical handling, so a server push also resets the countdown.
                    RoomStateInfo rsp = pushObj.info;
                    Heartbeat.this.missedHeartbeats = 0;
                    if (rsp.heartbeatIntervalSec != 0) {
                        Heartbeat.this.heartbeatIntervalSec = rsp.heartbeatIntervalSec;
                        if (Heartbeat.this.heartbeatIntervalSec < 1) {
                            Heartbeat.this.heartbeatIntervalSec = 1;
                        }
                    }
                    Heartbeat.this.scheduleHeartbeat();
                    ODLog.logDebug("ODKernel|ODRoom", "on receive heartbeat rsp [ essentialDatingSeq = " + rsp.seq + ", memberListSeq = " + rsp.sequence + ", user amount = " + rsp.userAmount + "]");
                    for (OdRoom.RoomObserver observer : Heartbeat.this.room.getObManager().getObservers()) {
                        observer.onStateUpdate(rsp);
                    }
                }
            }
        }
    };

    /**
     * Registering here does not start anything; the loop waits for the room to report state 2.
     */
    public Heartbeat(Room room) {
        this.room = room;
        this.room.getObManager().register(this.roomObserver);
    }

    /**
     * The delay is the interval minus the time since the last send, floored at 0. For example, a 5
     * s interval with a reply after 1200 ms posts at 3800 ms, while a reply after 6000 ms posts
     * immediately. Any pending post is removed first, so at most one task waits on the handler.
     */
    final void scheduleHeartbeat() {
        if (this.active) {
            long delta = this.heartbeatIntervalSec * 1000;
            long current = SystemClock.uptimeMillis();
            long process_cost = current - this.lastHeartbeatTime;
            if (delta > process_cost) {
                delta -= process_cost;
            } else {
                delta = 0;
            }
            if (this.heartbeatTask.scheduled) {
                ODThreads.getHandler().removeCallbacks(this.heartbeatTask);
                this.heartbeatTask.scheduled = false;
            }
            // `postDelayed` returns false when the task was not queued, so the flag tracks whether
            // a post is really pending.
            this.heartbeatTask.scheduled = ODThreads.getHandler().postDelayed(this.heartbeatTask, delta);
        }
    }

    /**
     * One reused instance, so `removeCallbacks` in `scheduleHeartbeat` can find and cancel a
     * pending run.
     */
    private final class HeartbeatTask implements Runnable {
        boolean scheduled;

        private HeartbeatTask() {
        }

        @Override
        public final void run() {
            // The post has been consumed, so the flag is cleared even when the room is no longer
            // active.
            this.scheduled = false;
            if (Heartbeat.this.active) {
                HeartbeatReq req = new HeartbeatReq();
                // The long room id goes through a string parse into an int; values outside the int
                // range throw `NumberFormatException`.
                req.roomId = Integer.parseInt(String.valueOf(Heartbeat.this.room.roomId));
                byte[] payload = com.google.protobuf.nano.MessageNano.toByteArray(req);
                // Stamped just before sending, so the next delay is measured from this send rather
                // than from when the answer arrives.
                Heartbeat.this.lastHeartbeatTime = SystemClock.uptimeMillis();
                ODCSChannel.sendRequest(payload, 2101, Heartbeat.this.heartbeatReply);
                Heartbeat.this.missedHeartbeats++;
            }
        }
    }
}
