package com.tencent.hy.module.liveroom.service;

import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.ResponseCallback;
import com.tencent.hy.kernel.cs.TimeoutCallback;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.liveroom.data.ChargeTipsInfo;
import com.tencent.hy.module.liveroom.data.OperActivityInfo;
import com.tencent.hy.module.liveroom.data.OperActivityListener;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.ProtocalOperActivity;

/**
 * The live room's operations activity: the room bar asks for it (CS 20480/4, sending
 * lastRefreshTime), and the reply's activity goes to operActivityListener on the main thread.
 * A reply without an activity means none changed since lastRefreshTime, so the one held is
 * handed on again; so it is when the request times out.
 */
public final class LiveRoomService {
    public OperActivityListener operActivityListener;
    /** The server's update mark of the activity held, sent with the next request. */
    public long lastRefreshTime;
    private OperActivityInfo activityInfo;
    private ProxyServer connection;

    public LiveRoomService(ProxyServer connection) {
        this.connection = connection;
    }

    /** Forgets the listener and the activity held, as on logout. */
    public void clear() {
        operActivityListener = null;
        activityInfo = null;
        lastRefreshTime = 0;
        connection = null;
    }

    void deliver(final OperActivityInfo info) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                OperActivityListener listener = operActivityListener;
                if (listener != null) {
                    listener.onActivityInfo(info);
                }
            }
        });
    }

    static OperActivityInfo toInfo(ProtocalOperActivity.ActivityInfo pb) {
        ChargeTipsInfo tips = null;
        if (pb.msg_charge_tips.has()) {
            tips = new ChargeTipsInfo();
            tips.setId(pb.msg_charge_tips.uint64_id.get());
            tips.setIs_act(pb.msg_charge_tips.bool_is_act.get());
            tips.setTips_wording(pb.msg_charge_tips.str_tips_wording.get());
            tips.setTarget_url(pb.msg_charge_tips.str_target_url.get());
        }
        return new OperActivityInfo(pb.uint64_start_time.get(), pb.uint64_end_time.get(), pb.str_name.get(),
                pb.str_url.get(), pb.str_image_url.get(), pb.bool_has_reward_plugin.get(),
                pb.str_reward_plugin_icon.get(), pb.bool_has_charge_plugin.get(),
                pb.str_charge_plugin_icon.get(), tips);
    }

    public final class OperActivityCallback implements ResponseCallback {
        @Override
        public void onResponse(byte[] body) {
            ProtocalOperActivity.ActivityRsp rsp = new ProtocalOperActivity.ActivityRsp();
            try {
                rsp.mergeFrom(body);
            } catch (InvalidProtocolBufferMicroException e) {
                Logger2.warn("LiveRoomService", "activity reply does not parse: " + e);
                return;
            }
            if (rsp.uint32_result.get() != 0) {
                Logger2.warn("LiveRoomService", "activity reply result " + rsp.uint32_result.get());
                return;
            }
            if (rsp.msg_activity.has()) {
                activityInfo = toInfo(rsp.msg_activity);
                lastRefreshTime = rsp.uint64_last_update.get();
            }
            deliver(activityInfo);
        }
    }

    public final class OperActivityTimeoutCallback implements TimeoutCallback {
        @Override
        public void onTimeout() {
            deliver(activityInfo);
        }
    }
}
