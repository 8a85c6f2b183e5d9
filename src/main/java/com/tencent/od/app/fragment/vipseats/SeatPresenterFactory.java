package com.tencent.od.app.fragment.vipseats;

import com.tencent.od.app.gift.SeatPresenter;
import com.tencent.od.kernel.dating.DatingRoom;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the SeatPresenter of each room while the app is in rooms: the screens of one room share
 * its presenter. release() lets go of them all (on leaving the room, or when forced offline).
 */
public final class SeatPresenterFactory {
    private static SeatPresenterFactory instance;
    private final Map<Long, SeatPresenter> presenters = new HashMap<>();

    private SeatPresenterFactory() {
    }

    /** The factory while presenters are held, else null. */
    public static synchronized SeatPresenterFactory getInstance() {
        return instance;
    }

    /** The room's presenter, made and started on first use. room may be null (not found). */
    public static synchronized SeatPresenter create(long roomId, DatingRoom room) {
        if (instance == null) {
            instance = new SeatPresenterFactory();
        }
        SeatPresenter presenter = instance.presenters.get(roomId);
        if (presenter == null) {
            presenter = new SeatPresenter(roomId, room);
            instance.presenters.put(roomId, presenter);
            presenter.start();
        }
        return presenter;
    }

    public void release() {
        synchronized (SeatPresenterFactory.class) {
            for (SeatPresenter presenter : presenters.values()) {
                presenter.release();
            }
            presenters.clear();
            if (instance == this) {
                instance = null;
            }
        }
    }
}
