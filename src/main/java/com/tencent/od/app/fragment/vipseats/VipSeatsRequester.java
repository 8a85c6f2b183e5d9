/*
 * Sends seat requests for one room and applies the replies to that room's state. Each request
 * builds a nano protobuf message holding the room id and the current uid, serializes it, registers
 * the caller's callback under the serialized array, and sends it through ODCSChannel with a
 * command number. The shared channelCallback takes the callback back by the request array and runs
 * it before and/or after the update, as its flags ask. For status 0 it parses the reply by command
 * and updates the room's users or dating info. setRoomId has to be called first, since every
 * request and lookup reads roomId.
 */
package com.tencent.od.app.fragment.vipseats;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.DetailHolder;
import com.tencent.jungle.love.proto.nano.DualHolder;
import com.tencent.jungle.love.proto.nano.TimedCounter;
import com.tencent.jungle.love.proto.nano.UserSeatRequest;
import com.tencent.jungle.love.proto.nano.UserSeatResponse;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.gift.RequestCallbacks.SeatCallback;
import com.tencent.od.app.gift.SeatRequestApi;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.DatingRoom;
import com.tencent.od.kernel.dating.DatingUserManager;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <code>
 * 专属座位请求器.
 * </code>
 */
public final class VipSeatsRequester implements SeatRequestApi {
    /**
     * Java compares byte arrays by identity, so a callback is found only when the channel hands
     * back the same array instance that was sent. Two requests with equal bytes are kept as
     * separate entries.
     */
    private final Map<byte[], SeatCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Set through setRoomId and 0 until then; every request and every room lookup uses it.
     */
    private long roomId;

    /**
     * 异步数据回调.
     */
    private final ODCSChannel.SendCallback channelCallback = new ODCSChannel.SendCallback() {
        @Override
        public final boolean onDataWithStatus(byte[] response, byte[] request, int command, int status, String error) {
            // Removed before anything else, so each callback is run for at most one response.
            final SeatCallback cb = pendingCallbacks.remove(request);
            if (cb != null) {
                // Flag bit 1 asks for the result before the room is updated and bit 2 after it.
                // Flags 3 calls onResult twice, and flags 0 never calls it.
                if ((cb.flags & 1) == 1) {
                    cb.onResult(command, status, error);
                }
            }
            // Replies are parsed only for status 0. On any other status the callback is still
            // given the status and error text.
            if (status == 0) {
                switch (command) {
                    // Commands 2006 and 2005 both parse a DetailHolder and push its detail into
                    // the room's user manager.
                    case 2006:
                        try {
                            // A parse failure is printed and skipped; the callback's after-update
                            // call still runs.
                            DetailHolder holder = com.google.protobuf.nano.MessageNano.mergeFrom(new DetailHolder(), response, 0, response.length);
                            if (holder.detail != null) {
                                final OdRoom sub = KernelFacade.findRoom(roomId);
                                if (sub != null) {
                                    final DatingUserManager mgr = sub.getUserManager();
                                    if (mgr != null) {
                                        mgr.updateUsers(holder.detail);
                                    }
                                }
                            }
                        } catch (InvalidProtocolBufferNanoException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2005:
                        try {
                            DetailHolder holder = com.google.protobuf.nano.MessageNano.mergeFrom(new DetailHolder(), response, 0, response.length);
                            if (holder.detail != null) {
                                final OdRoom sub = KernelFacade.findRoom(roomId);
                                if (sub != null) {
                                    final DatingUserManager mgr = sub.getUserManager();
                                    if (mgr != null) {
                                        mgr.updateUsers(holder.detail);
                                    }
                                }

                            }
                        } catch (InvalidProtocolBufferNanoException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2007:
                        try {
                            // Command 2007 carries both user details and the dating header, and
                            // each is applied only when present.
                            DualHolder holder = com.google.protobuf.nano.MessageNano.mergeFrom(new DualHolder(), response, 0, response.length);
                            if (holder.detail != null) {
                                final OdRoom sub = KernelFacade.findRoom(roomId);
                                if (sub != null) {
                                    final DatingUserManager mgr = sub.getUserManager();
                                    if (mgr != null) {
                                        mgr.updateUsers(holder.detail);
                                    }
                                }
                            }

                            if (holder.header != null) {
                                final OdRoom sub = KernelFacade.findRoom(roomId);
                                if (sub != null) {
                                    final DatingRoom r = sub.getDatingRoom();
                                    if (r != null) {
                                        r.updateDatingInfo(holder.header);
                                    }
                                }
                            }
                        } catch (InvalidProtocolBufferNanoException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 3002:
                        try {
                            // Command 3002 updates only the dating info, from the reply header.
                            UserSeatResponse io = com.google.protobuf.nano.MessageNano.mergeFrom(new UserSeatResponse(), response, 0, response.length);
                            if (io.header != null) {
                                final OdRoom sub = KernelFacade.findRoom(roomId);
                                if (sub != null) {
                                    final DatingRoom r = sub.getDatingRoom();
                                    if (r != null) {
                                        r.updateDatingInfo(io.header);
                                    }
                                }
                            }
                        } catch (InvalidProtocolBufferNanoException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
            }
            if (cb != null) {
                if ((cb.flags & 2) == 2) {
                    cb.onResult(command, status, error);
                }
            }
            return true;
        }

        @Override
        public final boolean onRawData(byte[] request, int errcode) {
            // On a transport error the pending callback is dropped and told only through onTimeout.
            // The room is not updated.
            final SeatCallback cb = pendingCallbacks.remove(request);
            if (cb != null) {
                cb.onTimeout(errcode);
            }
            return false;
        }
    };

    @Override
    public final boolean requestSeatInfo(final SeatCallback cb) {
        final TimedCounter r = new TimedCounter();
        // Integer.parseInt of the decimal text throws NumberFormatException for ids outside the
        // int range (3000000000, for example); smaller ids pass unchanged.
        r.kind = Integer.parseInt(String.valueOf(roomId));
        r.value = ODCore.getUid();
        // extra is set to 1 only in this request; requestSeatStatus and requestSeatUpdate send the
        // same fields without it.
        r.extra = 1;
        final byte[] data = com.google.protobuf.nano.MessageNano.toByteArray(r);
        if (cb != null) {
            // Registered before sending, so a reply cannot arrive ahead of its entry. With a null
            // callback nothing is stored.
            pendingCallbacks.put(data, cb);
        }
        // Command 2005; its reply is handled by channelCallback's 2005 branch.
        ODCSChannel.sendRequest(data, 2005, channelCallback);
        return true;
    }

    @Override
    public final boolean requestSeatStatus(final SeatCallback cb) {
        final TimedCounter r = new TimedCounter();
        r.kind = Integer.parseInt(String.valueOf(roomId));
        r.value = ODCore.getUid();
        final byte[] data = com.google.protobuf.nano.MessageNano.toByteArray(r);
        if (cb != null) {
            pendingCallbacks.put(data, cb);
        }
        // Command 2006, with the same payload as requestSeatInfo but without extra.
        ODCSChannel.sendRequest(data, 2006, channelCallback);
        return true;
    }

    @Override
    public final boolean requestSeatUpdate(final SeatCallback cb) {
        final TimedCounter r = new TimedCounter();
        r.kind = Integer.parseInt(String.valueOf(roomId));
        r.value = ODCore.getUid();
        final byte[] data = com.google.protobuf.nano.MessageNano.toByteArray(r);
        if (cb != null) {
            pendingCallbacks.put(data, cb);
        }
        // Command 2007; its reply updates both the users and the dating info.
        ODCSChannel.sendRequest(data, 2007, channelCallback);
        return true;
    }

    @Override
    public final boolean requestUserSeat(IODUser u, final SeatCallback cb) {
        // A null user returns false before anything is built, registered or sent.
        if (u == null) {
            return false;
        }
        final UserSeatRequest r = new UserSeatRequest();
        r.roomId = Integer.parseInt(String.valueOf(roomId));
        r.uid = ODCore.getUid();
        // The target user's id is sent together with the current user's uid and the room id.
        r.targetUid = u.getUserId();
        final byte[] data = com.google.protobuf.nano.MessageNano.toByteArray(r);
        if (cb != null) {
            pendingCallbacks.put(data, cb);
        }
        ODCSChannel.sendRequest(data, 3002, channelCallback);
        return true;
    }

    @Override
    public final void setRoomId(long roomId) {
        // Has to be called before any request, because every request serializes this value.
        this.roomId = roomId;
    }
}
