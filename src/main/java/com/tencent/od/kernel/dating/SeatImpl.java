/*
 * Holds one seat's state (type, number, occupant, paired lover id, rank, status and mute flag) and
 * reports changes to SeatListeners registered through its ObManager. Replacing the occupant looks
 * up the current audio room from the core AV manager, moves the seat onto the new occupant's
 * endpoint and resets the lover id. Listeners therefore get a lover-change callback (when the id
 * was not already 0) before the user-change callback. The mute flag is applied to the seat's
 * current endpoint both when the flag is set and when setUser switches to a new endpoint.
 */
package com.tencent.od.kernel.dating;

import com.tencent.od.common.Identifiable;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVManager;
import com.tencent.od.core.av.Endpoint;
import com.tencent.od.core.av.Room;
import com.tencent.od.kernel.usermgr.IODUser;

public final class SeatImpl implements Seat {

    protected int seatId = 0;
    protected int seatType = 0;
    protected boolean mute = false;
    protected boolean locked = false;
    protected IODUser user;
    protected long loverId = 0;
    protected int rank = 1;
    protected int status = 0;
    /**
     * Listeners register through the manager that getObManager returns; each notify loop reads the
     * observer set at the moment of the event.
     */
    private final IODObservable.ObManager<SeatListener> observers = new IODObservable.ObManager<SeatListener>();
    protected Endpoint avChannel;
    protected Endpoint avSession;

    /**
     * The seat number becomes the id that getId returns and that matchesId compares against.
     */
    SeatImpl(int seatType, int seatNo) {
        this.seatType = seatType;
        this.seatId = seatNo;
    }

    @Override
    public final boolean matchesSeatId(Identifiable<Integer> other) {
        // The autoboxed seat number is compared by value, and a null other or null id gives false.
        return (other != null && other.getId() != null && other.getId().equals(seatId));
    }

    @Override
    public final boolean isSameSeat(Seat other) {
        // The other seat's id goes through matchesId, so it must be an Integer or null.
        return other != null && matchesId(other.getId());
    }

    @Override
    public final int getSeatType() {
        return this.seatType;
    }

    @Override
    public final void setMute(boolean mute) {
        // The flag is stored even when no endpoint is set, so a later setUser applies it to the
        // next endpoint.
        this.mute = mute;

        // 设置对应语音通道的静音状态
        Endpoint channel = this.avChannel;
        if (channel != null) {
            channel.setActive(mute);
        }
    }

    @Override
    public final boolean setLoverId(long uid) {
        // Listeners fire only on a real change, so setLoverId(5) called twice notifies once; the
        // method returns true either way.
        if (loverId != uid) {
            loverId = uid;

            for (SeatListener l : observers.getObservers()) {
                if (l != null) {
                    ODLog.logDebug("ODKernel|ODSeat", "onLoverChange: seatID=" + this.seatId + " seatType=" + getSeatType()
                            + " lover user id=" + loverId);
                    l.onLoverChange(this, loverId);
                }
            }
        }
        return true;

    }

    @Override
    public final long getLoverId() {
        return this.loverId;
    }

    @Override
    public final IODUser getUser() {
        return user;
    }

    @Override
    public final IODUser setUser(IODUser newUser) {
        // The previous occupant is returned even when nothing changes.
        IODUser oldUser = this.user;

        // 如果替换一个新对象
        if (this.user != newUser) {
            // 解除旧用户
            this.user = null;
            // 设置新用户
            this.user = newUser;

            // 如果产生语音连接
            Room channel = null;
            // Without an AV manager or room, the endpoints are left as they are, but the occupant
            // is still replaced and listeners are still notified.
            AVManager avManager = ODCore.getAvManager();
            if (avManager != null) {
                channel = avManager.getRoom();
            }

            if (channel != null) {
                // An empty seat looks up endpoint 0.
                Endpoint newChannel = channel.getEndpoint(newUser == null ? 0L : newUser.getId().longValue());

                // 检查语音通道
                if (this.avChannel != newChannel) {
                    // 停止监听当前语音通道
                    if (this.avChannel != null) {
                        // The old endpoint is deactivated before the switch, so only the current
                        // occupant's endpoint carries this seat's mute state.
                        this.avChannel.setActive(false);
                    }

                    // 修改语音通道
                    this.avChannel = newChannel;

                    // 继续监听新语音通道
                    if (this.avChannel != null) {
                        this.avChannel.setActive(this.mute);
                    }
                }

                // 检查音频通道
                if (this.avSession != null) {
                    // 停止监听当前语音通道
                    if (this.avSession != null) {
                        this.avSession.setActive(false);
                    }

                    // 修改语音通道
                    this.avSession = null;

                    // 继续监听新语音通道
                    if (this.avSession != null) {
                        this.avSession.setActive(this.locked);
                    }
                }
            }

            // Each new occupant starts unpaired. This triggers onLoverChange only if the lover id
            // was not already 0.
            setLoverId(0L);

            // Listeners run after the endpoint switch and lover reset, so they see the seat's
            // final state.
            for (SeatListener l : observers.getObservers()) {
                if (l != null) {
                    ODLog.logDebug("ODKernel|ODSeat", "onUserChange: seatID=" + seatId + " seatType=" + this.getSeatType());
                    l.onUserChanged(this, newUser);
                }
            }
        }

        return oldUser;
    }

    @Override
    public final Endpoint getAvChannel() {
        return this.avChannel;
    }

    @Override
    public final void setStatus(int status) {
        // Setting the same status fires no event; listeners receive the old and new values but not
        // the seat.
        if (status != this.status) {
            int oldstatus = this.status;
            this.status = status;

            for (SeatListener l : observers.getObservers()) {
                l.onSeatEvent(oldstatus, status);
            }
        }
    }

    @Override
    public final int getStatus() {
        return this.status;
    }

    @Override
    public final void notifyEmotion(int emotionId) {
        // Nothing is stored; the emotion id is only passed on to listeners.
        for (SeatListener l : observers.getObservers()) {
            if (l != null) {
                l.onEmotion(this, emotionId);
            }
        }
    }

    @Override
    public final IODObservable.ObManager<SeatListener> getObManager() {
        return observers;
    }

    @Override
    public final boolean matchesId(Number candidateId) {
        boolean matches = false;

        // The cast requires an Integer or null; any other Number subclass throws
        // ClassCastException.
        Integer seatId = (Integer) candidateId;
        if (seatId != null) {
            matches = seatId.equals(this.seatId);
        }

        return matches;
    }

    @Override
    public final Number getId() {
        return this.seatId;
    }

    @Override
    public final int getRank() {
        return rank;
    }

    @Override
    public final void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public final String getDisplayName() {
        StringBuilder sb = new StringBuilder();
        // Types 1 and 2 put the seat number before a guest label, and type 3 gives a fixed host
        // label. Any other type uses the occupant's nickname and so needs an occupant.
        switch (seatType) {
            case 1:
                sb.append(seatId).append("号男嘉宾");
                break;

            case 2:
                sb.append(seatId).append("号女嘉宾");
                break;

            case 3:
                sb.append("主持人");
                break;

            default:
                sb.append(this.user.getNickname());
                break;
        }

        return sb.toString();
    }

}
