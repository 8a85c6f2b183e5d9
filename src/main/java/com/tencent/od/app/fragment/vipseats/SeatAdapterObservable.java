package com.tencent.od.app.fragment.vipseats;

import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.kernel.dating.Seat;

/**
 * The lover choice of the current user's seat: listeners hear the seat now chosen and the one
 * chosen before (either may be null).
 */
public interface SeatAdapterObservable extends IODObservable<SeatAdapterObservable.SeatAdapterListener> {
    interface SeatAdapterListener extends IODObservable.Observer {
        void onSeatChanged(Seat current, Seat previous);
    }
}
