package com.tencent.od.app.fragment.vipseats;

import com.tencent.od.app.gift.ProgressState;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.dating.DatingRoom;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A dating stage's view of the room's seats: while started it listens to every seat and hears,
 * through onSeatUserChanged, each lover id that a seat reports (the current ones first).
 */
public abstract class BaseSeatAdapter implements ProgressState {
    protected final DatingRoom room;
    private final List<Seat> watchedSeats = new ArrayList<>();
    private final Seat.SeatListener seatListener = new Seat.SeatListener() {
        @Override
        public void onUserChanged(Seat seat, IODUser user) {
        }

        @Override
        public void onLoverChange(Seat seat, long userId) {
            onSeatUserChanged(seat, userId);
        }

        @Override
        public void onSeatEvent(int oldStatus, int newStatus) {
        }

        @Override
        public void onEmotion(Seat seat, int emotionId) {
        }
    };

    protected BaseSeatAdapter(DatingRoom room) {
        this.room = room;
    }

    @Override
    public boolean start() {
        if (room == null || !watchedSeats.isEmpty()) {
            return false;
        }
        watchedSeats.addAll(room.getAllUsers());
        for (Seat seat : watchedSeats) {
            seat.getObManager().register(seatListener);
        }
        for (Seat seat : watchedSeats) {
            onSeatUserChanged(seat, seat.getLoverId());
        }
        return true;
    }

    @Override
    public boolean destroy() {
        for (Seat seat : watchedSeats) {
            seat.getObManager().unregister(seatListener);
        }
        watchedSeats.clear();
        return true;
    }

    /** A seat reported the user id of its lover (0 for none). */
    protected void onSeatUserChanged(Seat seat, long userId) {
        ODLog.logDebug("ODSeatAdapter", "seat " + (seat == null ? null : seat.getId()) + " lover " + userId);
    }
}
