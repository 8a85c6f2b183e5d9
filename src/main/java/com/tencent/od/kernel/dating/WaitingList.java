/*
 * Keeps the male and female waiting lists of one room up to date from two sources: server pushes
 * with command 0x0fa2 and replies to list requests this class sends itself. The constructor
 * registers a room observer. When a state update reports more waiting males or females than the
 * cached counts, it requests just the sides that grew. Both push data and successful replies go
 * through updateUsers, which rebuilds both lists and tells UserObservers the list is ready; a
 * failed reply tells them it is not. start and stop attach and detach the push listener, so pushes
 * are only handled between those calls.
 */
package com.tencent.od.kernel.dating;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.ExtraInfo;
import com.tencent.jungle.love.proto.nano.ReqWaitingList;
import com.tencent.jungle.love.proto.nano.RespWaitingList;
import com.tencent.jungle.love.proto.nano.RoomInfo;
import com.tencent.jungle.love.proto.nano.RoomStateInfo;
import com.tencent.jungle.love.proto.nano.UserInfoPush;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.BinaryMessageListener;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 排麦列表管理类
 */
public final class WaitingList implements IODObservable<DatingUserManager.UserObserver>, DatingUserManager {

    /**
     * getUsers returns these list objects themselves, and updateUsers clears and refills them, so
     * holders of a returned list see each rebuild.
     */
    protected List<IODUser> maleWaiting = new ArrayList<IODUser>();
    protected List<IODUser> femaleWaiting = new ArrayList<IODUser>();
    /**
     * Counts come from the last list data and are compared with room state updates to decide
     * whether to request a refresh.
     */
    protected int maleCount;
    protected int femaleCount;
    protected long roomId;

    /**
     * The room observer is registered here, but push handling waits for start().
     */
    WaitingList(Room room) {
        this.roomId = room.roomId;
        room.getObManager().register(this.protoListener);
    }

    BinaryMessageListener pushListener = new BinaryMessageListener() {

        @Override
        public void onBinaryMessage(byte[] data, int cmd) {

            // SVR 推送的刷新等麦列表(4002)
            if (cmd == 0x0fa2) {
                try {
                    // If parsing fails, the stack trace is printed and the lists are left
                    // unchanged. Other commands are only logged.
                    updateUsers(UserInfoPush.parseFrom(data).waitingList);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }

            }
            ODLog.logDebug(TAG, "onSvrPush CMD = " + cmd);
        }
    };

    @Override
    public final boolean start() {
        // The same listener object is passed to unregisterEvent in stop, which is what lets it be
        // detached.
        ODServices.registerEventWithPriority("event_svr_push", PUSH_LISTENER_PRIORITY, pushListener);
        return true;
    }

    @Override
    public final boolean stop() {
        ODServices.unregisterEvent("event_svr_push", pushListener);
        return true;
    }

    private static final String TAG = "ODKernel|WaitingList";
    // 监听优先级
    protected static final int PUSH_LISTENER_PRIORITY = 1;

    /**
     * This is a raw manager, so the observer loops below use unchecked casts to UserObserver.
     */
    public IODObservable.ObManager observers = new IODObservable.ObManager();

    private OdRoom.RoomObserver protoListener = new OdRoom.RoomObserver() {

        @Override
        public final void onStateUpdate(RoomStateInfo state) {
            boolean notifyMaleChange = false;
            boolean notifyFemaleChange = false;

            if (state != null) {
                // 判断是否要通知男嘉宾等麦列表状态更新
                if (state.maleCount != 0 && state.maleCount > WaitingList.this.maleCount) {
                    notifyMaleChange = true;
                }

                // 判断是否要通知女嘉宾等麦列表状态更新
                if (state.femaleCount != 0 && state.femaleCount > WaitingList.this.femaleCount) {
                    notifyFemaleChange = true;
                }
            }

            if (notifyMaleChange || notifyFemaleChange) {
                // When both sides grew, a single request asks for both.
                sendWaitingState(notifyMaleChange, notifyFemaleChange);
            }
        }

        @Override
        public void onRoomStateChanged(int state, int flag) {
        }

        @Override
        public void onRoomInfoUpdated(OdRoom updated, UserInfoPush newestInfo) {
        }
    };

    final boolean sendWaitingState(boolean male, boolean female) {
        boolean handled = false;

        try {
            // 请求刷新等麦列表
            ReqWaitingList req = new ReqWaitingList();
            // The id goes through its string form; a value outside int range makes parseInt throw,
            // which the catch below prints, and no request is sent.
            req.roomId = Integer.parseInt(String.valueOf(this.roomId));
            req.needFemale = (female == true ? 1 : 0);
            req.needMale = (male == true ? 1 : 0);
            byte[] data = com.google.protobuf.nano.MessageNano.toByteArray(req);
            // The reply reaches handleResponse through onDataWithStatus with its result code; the
            // raw-data callback declines by returning false.
            ODCSChannel.sendRequest(data, 2003, new ODCSChannel.SendCallback() {

                @Override
                public boolean onRawData(byte[] respData, int cmd) {
                    return false;
                }

                @Override
                public boolean onDataWithStatus(byte[] businessData, byte[] customData, int cmd, int result,
                        String msg) {
                    return handleResponse(businessData, result);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reply arrives later through the callback, so this return value is not tied to it.
        return handled;
    }

    @Override
    public final List<IODUser> getUsers(int gender) {
        List<IODUser> users = null;
        // Gender 2 gives the female list and 1 the male list; any other value gives null.
        if (gender == 2) {
            users = this.femaleWaiting;
        } else if (gender == 1) {
            users = this.maleWaiting;
        }
        return users;
    };

    /**
     * 用户是否在等麦列表中
     * @param userId 被检查的用户id
     * @return 如果用户在男嘉宾列表或者在女嘉宾列表中则返回true，否则返回false
     */
    @Override
    public final boolean isUserInRoom(long userId) {

        // The female list is checked first, and the male list only if there is no match there.
        boolean exists = containsUserId(this.femaleWaiting, userId) || containsUserId(this.maleWaiting, userId);

        return exists;
    }

    /**
     * 判断指定的一组用户中是否存在指定的用户id
     * @param users 一组用户
     * @param userId 指定的用户id
     * @return 存在返回true，否则返回false
     */
    private static boolean containsUserId(List<IODUser> users, long userId) {
        boolean exists = false;

        // A null or empty list gives false; otherwise each non-null user is compared with the
        // boxed id.
        if (users != null && users.isEmpty() == false) {
            Iterator<IODUser> iter = users.iterator();
            while (iter.hasNext()) {
                IODUser user = iter.next();
                if (user != null && user.isSameId(Long.valueOf(userId))) {
                    exists = true;
                    break;
                }
            }
        }

        return exists;
    }

    /**
     * 处理来自服务器的响应数据包
     * @param respData 服务器响应数据包
     * @param result 处理结果成功或者失败
     * @return 解析成功返回true，否则返回false
     */
    @SuppressWarnings("unchecked")
    protected final boolean handleResponse(byte[] respData, int result) {
        boolean handled = false;

        // On a failed result, observers hear the list is not ready, and the cached lists and
        // counts are kept.
        if (result != 0) {
            for (DatingUserManager.UserObserver o : (List<DatingUserManager.UserObserver>) this.observers.getObservers()) {
                o.onReadyChanged(false);
            }
        } else {
            try {
                // handled becomes true as soon as parsing succeeds, before the lists are rebuilt.
                RespWaitingList resp = com.google.protobuf.nano.MessageNano.mergeFrom(new RespWaitingList(), respData, 0, respData.length);
                handled = true;
                updateUsers(resp.waitingList);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }

        return handled;
    }

    /**
     * 更新排麦列表
     * @param data 排麦列表数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void updateUsers(ExtraInfo data) {

        // Counts are stored before the lists are rebuilt, so the next state update is compared
        // against this data.
        maleCount = data.maleCount;
        femaleCount = data.femaleCount;
        // Both lists are rebuilt from scratch in array order. Each uid is resolved through
        // KernelFacade.getUser and refreshed with its pushed info before being added.
        maleWaiting.clear();
        femaleWaiting.clear();
        for (int i = 0; i < data.maleUsers.length; ++i) {
            IODUser maleUser = KernelFacade.getUser(data.maleUsers[i].uid);
            ODLog.logDebug(TAG, String.format("onReceiveWaitingList male user, id = %d...", data.maleUsers[i].uid));
            maleUser.updateInfo(data.maleUsers[i].info);
            maleWaiting.add(maleUser);
        }

        for (int i = 0; i < data.femaleUsers.length; ++i) {
            IODUser femaleUser = KernelFacade.getUser(data.femaleUsers[i].uid);
            ODLog.logDebug(TAG, String.format("onReceiveWaitingList female user, id = %d...", data.femaleUsers[i].uid));
            femaleUser.updateInfo(data.femaleUsers[i].info);
            femaleWaiting.add(femaleUser);
        }

        // Observers are told ready only after both lists are complete.
        for (DatingUserManager.UserObserver o : (List<DatingUserManager.UserObserver>) this.observers.getObservers()) {
            o.onReadyChanged(true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public IODObservable.ObManager<DatingUserManager.UserObserver> getObManager() {
        // This is the same manager as the public observers field.
        return observers;
    }
}
