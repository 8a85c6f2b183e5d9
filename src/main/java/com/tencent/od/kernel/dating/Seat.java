package com.tencent.od.kernel.dating;

import com.tencent.od.common.Identifiable;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.core.av.Endpoint;
import com.tencent.od.kernel.usermgr.IODUser;

/**
 * One seat of a dating room: its number and type, the user on it, that user's voice endpoint, the
 * lover chosen from it and its status. Listeners hear of each change.
 */
public interface Seat extends Identifiable<Number>, IODObservable<Seat.SeatListener> {

    /** Told of the changes of one seat. */
    interface SeatListener extends IODObservable.Observer {
        void onUserChanged(Seat seat, IODUser user);

        /** The seat's lover id changed. */
        void onLoverChange(Seat seat, long loverId);

        /** The seat's status changed from the first value to the second. */
        void onSeatEvent(int oldStatus, int newStatus);

        /** The seat was sent an emotion (notifyEmotion). */
        void onEmotion(Seat seat, int emotionId);
    }

    boolean matchesSeatId(Identifiable<Integer> other);

    boolean matchesId(Number candidateId);

    /** Whether the other seat has this seat's number; false for null. */
    boolean isSameSeat(Seat other);

    int getSeatType();

    void setMute(boolean mute);

    boolean setLoverId(long uid);

    long getLoverId();

    IODUser getUser();

    /** Puts a user on the seat (null empties it) and returns the one who sat there before. */
    IODUser setUser(IODUser user);

    Endpoint getAvChannel();

    void setStatus(int status);

    int getStatus();

    void notifyEmotion(int emotionId);

    int getRank();

    void setRank(int rank);

    String getDisplayName();
}
