package com.tencent.od.app.gift;

import com.tencent.od.app.UserUtils;
import com.tencent.od.app.fragment.vipseats.VipSeatPairManager;
import com.tencent.od.app.fragment.vipseats.VipSeatSessionAdapter;
import com.tencent.od.app.fragment.vipseats.VipSeatsRequester;
import com.tencent.od.kernel.dating.DatingRoom;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The VIP seats of one room as the screens use them: follows the room's dating stage (0 not
 * started, 1 self introduction, 2 choosing lovers, 3 showing the result) with the state of that
 * stage (a VipSeatSessionAdapter while lovers are chosen, a VipSeatPairManager while the result
 * shows), tells listeners each stage and each move of the current user between seats, and hands
 * out the room's services by class name (SeatRequestApi: the seat requests).
 */
public final class SeatPresenter {
    private final DatingRoom room;
    private final Map<String, Object> services = new HashMap<>();
    private final List<PresenterListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Seat> watchedSeats = new ArrayList<>();
    private int progress = -1;
    private ProgressState state;
    private Seat currentSeat;

    private final DatingRoom.DatingObserver stageObserver = new DatingRoom.DatingObserver() {
        @Override
        protected void onDatingStageChanged(DatingRoom datingRoom, int stage) {
            changeProgress(stage);
        }

        @Override
        protected void onDatingModeChanged(int oldMode, int newMode) {
            watchSeats();
        }
    };

    private final Seat.SeatListener seatListener = new Seat.SeatListener() {
        @Override
        public void onUserChanged(Seat seat, IODUser user) {
            checkCurrentSeat();
        }

        @Override
        public void onLoverChange(Seat seat, long loverId) {
        }

        @Override
        public void onSeatEvent(int oldStatus, int newStatus) {
        }

        @Override
        public void onEmotion(Seat seat, int emotionId) {
        }
    };

    public SeatPresenter(long roomId, DatingRoom room) {
        this.room = room;
        SeatRequestApi requester = new VipSeatsRequester();
        requester.setRoomId(roomId);
        services.put(SeatRequestApi.class.getName(), requester);
    }

    public void start() {
        if (room != null) {
            room.getObManager().register(stageObserver);
            watchSeats();
            changeProgress(room.getDatingStage());
        }
    }

    /** Stops following the room: the stage state is destroyed and listeners hear nothing more. */
    public void release() {
        if (room != null) {
            room.getObManager().unregister(stageObserver);
        }
        for (Seat seat : watchedSeats) {
            seat.getObManager().unregister(seatListener);
        }
        watchedSeats.clear();
        if (state != null) {
            state.destroy();
            state = null;
        }
        listeners.clear();
    }

    /** The listener hears the current stage at once, then every change. */
    public void addListener(PresenterListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            if (progress >= 0) {
                listener.onProgressChanged(progress, state);
            }
        }
    }

    public void removeListener(PresenterListener listener) {
        listeners.remove(listener);
    }

    /** The service registered under a class name, or null. */
    public Object getService(String name) {
        return services.get(name);
    }

    private void watchSeats() {
        for (Seat seat : watchedSeats) {
            seat.getObManager().unregister(seatListener);
        }
        watchedSeats.clear();
        watchedSeats.addAll(room.getAllUsers());
        for (Seat seat : watchedSeats) {
            seat.getObManager().register(seatListener);
        }
        checkCurrentSeat();
    }

    private void changeProgress(int stage) {
        if (stage == progress) {
            return;
        }
        if (state != null) {
            state.destroy();
        }
        progress = stage;
        if (stage == 2) {
            state = new VipSeatSessionAdapter(room);
        } else if (stage == 3) {
            state = new VipSeatPairManager(room);
        } else {
            state = null;
        }
        // the listeners attach their observers to the state before it starts and tells its seats
        for (PresenterListener listener : listeners) {
            listener.onProgressChanged(stage, state);
        }
        if (state != null) {
            state.start();
        }
    }

    private void checkCurrentSeat() {
        Seat seat = UserUtils.findItemForCurrentUser(room);
        Seat previous = currentSeat;
        if (seat == previous) {
            return;
        }
        currentSeat = seat;
        for (PresenterListener listener : listeners) {
            listener.onSeatChanged(previous, seat);
        }
    }

    /** Hears the dating stage with its state, and the current user's moves between seats. */
    public abstract static class PresenterListener {
        public abstract void onProgressChanged(int progress, ProgressState state);

        public void onSeatChanged(Seat previous, Seat current) {
        }
    }
}
