package com.tencent.od.app.fragment.vipseats;

import android.util.Pair;

import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.kernel.dating.Seat;

/**
 * The seats linked by their lover choices: for a seat, the seat it chose and whether the choice is
 * mutual (a pair). Listeners hear each link change.
 */
public interface PairObservable extends IODObservable<PairObservable.PairListener> {
    /** The seat that this seat's user chose and whether that seat chose back; null for none. */
    Pair<Seat, Boolean> getLinkedSeat(Seat seat);

    interface PairListener extends IODObservable.Observer {
        void onSeatPairChanged(Seat seat, Seat linkedSeat, boolean paired);
    }
}
