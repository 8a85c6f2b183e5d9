package com.tencent.hy.module.hongbao;

import com.tencent.hongbao.pbhongbao;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.module.hongbao.event.CreateResultEvent;
import com.tencent.hy.module.hongbao.event.GrabResultEvent;
import com.tencent.hy.module.hongbao.event.HongbaoArriveEvent;
import com.tencent.hy.module.hongbao.event.HongbaoDetailEvent;
import com.tencent.hy.module.hongbao.event.HongbaoFinishEvent;
import com.tencent.hy.module.hongbao.event.HongbaoListEvent;
import com.tencent.hy.module.hongbao.event.HongbaoRecordEvent;
import com.tencent.hy.module.hongbao.event.HongbaoStatusEvent;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The red packets of the live room: the kinds a user may send (the config, loaded when the room is
 * set), the sending of one (whose reply reaches the listeners as a CreateResultEvent), and the
 * packets that arrive in the room, queued until they are opened or expire.
 */
public final class HongbaoManager {
    private static final String TAG = "HongbaoManager";
    static final String CMD_CONFIG = "huayang.commproxy.noauth.0x440_0x1";

    private static final HongbaoManager instance = new HongbaoManager();

    /** Told of every red packet event of the room. */
    public interface Listener {
        void onEvent(HongbaoListEvent event);

        void onEvent(HongbaoStatusEvent event);

        void onEvent(HongbaoArriveEvent event);

        void onEvent(GrabResultEvent event);

        void onEvent(CreateResultEvent event);

        void onEvent(HongbaoDetailEvent event);

        void onEvent(HongbaoFinishEvent event);

        void onEvent(HongbaoRecordEvent event);
    }

    /** A kind of red packet that may be sent: its worth, how many shares and its card style. */
    public static final class HongbaoInfo {
        public int type;
        public int money;
        public int count;
        public int style;
    }

    public static final class HongbaoConfig {
        public String introduction;
        public final List<HongbaoInfo> items = new ArrayList<>();

        /** The kind of the given type, or null. */
        public HongbaoInfo findByType(int type) {
            for (HongbaoInfo info : items) {
                if (info.type == type) {
                    return info;
                }
            }
            return null;
        }
    }

    /** Takes the reply to a red packet this user sent, or its failure, to the listeners. */
    public final class RequestCallback implements WnsResponseListener, ErrorListener {
        @Override
        public void onResponse(String cmd, byte[] data) {
            CreateResultEvent event = new CreateResultEvent();
            pbhongbao.GiveHongbaoGiftRsp rsp = new pbhongbao.GiveHongbaoGiftRsp();
            try {
                rsp.mergeFrom(data);
                event.resultCode = rsp.result.get();
                event.hongbaoId = rsp.hongbao_id.get();
            } catch (InvalidProtocolBufferMicroException e) {
                Logger2.error(TAG, "bad create reply: " + e);
                event.resultCode = -1;
            }
            for (Listener listener : listeners) {
                listener.onEvent(event);
            }
        }

        @Override
        public void onError(int code) {
            CreateResultEvent event = new CreateResultEvent();
            event.resultCode = code;
            for (Listener listener : listeners) {
                listener.onEvent(event);
            }
        }
    }

    public RoomInfo roomInfo;
    public long roomId;
    public long subRoomId;
    /** Null until the room's config has been loaded. */
    public HongbaoConfig hongbaoConfig;
    public final RequestCallback requestCallback = new RequestCallback();
    /** The packets that arrived, in the order they are shown. */
    public final LinkedList<HongbaoArriveEvent> hongbaoQueue = new LinkedList<>();
    /** The packets that arrived and are neither opened nor expired, by id. */
    public final Map<String, HongbaoArriveEvent> pendingHongbao = new HashMap<>();
    public final Set<String> openedIds = new HashSet<>();
    public final Set<String> expiredIds = new HashSet<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** Registered while in a room: queues each packet that arrives once and tells the listeners. */
    public final NotificationListener<HongbaoArriveEvent> hongbaoListener =
            new NotificationListener<HongbaoArriveEvent>(HongbaoArriveEvent.class) {
                @Override
                public void onReceive(HongbaoArriveEvent event) {
                    String id = event.hongbaoId;
                    if (id == null || openedIds.contains(id) || expiredIds.contains(id)
                            || pendingHongbao.containsKey(id)) {
                        return;
                    }
                    pendingHongbao.put(id, event);
                    hongbaoQueue.add(event);
                    for (Listener listener : listeners) {
                        listener.onEvent(event);
                    }
                }
            };

    public static HongbaoManager getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** The kinds of red packet that may be sent here; empty until the config is loaded. */
    public List<HongbaoInfo> getHongbaoList() {
        HongbaoConfig config = hongbaoConfig;
        return config == null ? Collections.<HongbaoInfo>emptyList() : config.items;
    }

    /** Enters the room: listens for its packets and loads its config. */
    public void setRoom(long roomId, long subRoomId) {
        if (roomId != this.roomId || subRoomId != this.subRoomId) {
            hongbaoConfig = null;
            hongbaoQueue.clear();
            pendingHongbao.clear();
        }
        this.roomId = roomId;
        this.subRoomId = subRoomId;
        NotificationCenter.Holder.getInstance().unregister(hongbaoListener);
        NotificationCenter.Holder.getInstance().register(hongbaoListener);
        loadConfig();
    }

    void loadConfig() {
        pbhongbao.GetHongbaoConfigReq req = new pbhongbao.GetHongbaoConfigReq();
        req.room_id.set((int) roomId);
        req.sub_room_id.set((int) subRoomId);
        A2AuthWnsTask task = A2AuthWnsTask.obtain();
        task.cmd = CMD_CONFIG;
        task.listener = new WnsResponseListener() {
            @Override
            public void onResponse(String cmd, byte[] data) {
                pbhongbao.GetHongbaoConfigRsp rsp = new pbhongbao.GetHongbaoConfigRsp();
                try {
                    rsp.mergeFrom(data);
                } catch (InvalidProtocolBufferMicroException e) {
                    Logger2.error(TAG, "bad config: " + e);
                    return;
                }
                if (rsp.result.get() != 0) {
                    Logger2.error(TAG, "config result " + rsp.result.get());
                    return;
                }
                HongbaoConfig config = new HongbaoConfig();
                config.introduction = rsp.introduction.get();
                for (pbhongbao.HongbaoConfigItem item : rsp.items.get()) {
                    HongbaoInfo info = new HongbaoInfo();
                    info.type = item.hongbao_type.get();
                    info.money = item.money.get();
                    info.count = item.count.get();
                    info.style = item.style.get();
                    config.items.add(info);
                }
                hongbaoConfig = config;
            }
        };
        task.errorListener = new ErrorListener() {
            @Override
            public void onError(int code) {
                Logger2.error(TAG, "config error " + code);
            }
        };
        task.sendMessage(req).recycle();
    }
}
