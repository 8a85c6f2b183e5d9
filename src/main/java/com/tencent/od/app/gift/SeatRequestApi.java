package com.tencent.od.app.gift;

import com.tencent.od.kernel.usermgr.IODUser;

/**
 * The VIP seat requests of one room: asking for a seat (2005), leaving the waiting list (2006),
 * leaving the seat (2007) and choosing a lover (3002). Each callback hears the result of its own
 * request.
 */
public interface SeatRequestApi {
    boolean requestSeatInfo(RequestCallbacks.SeatCallback cb);

    boolean requestSeatStatus(RequestCallbacks.SeatCallback cb);

    boolean requestSeatUpdate(RequestCallbacks.SeatCallback cb);

    boolean requestUserSeat(IODUser user, RequestCallbacks.SeatCallback cb);

    void setRoomId(long roomId);
}
