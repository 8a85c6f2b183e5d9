package com.tencent.hy.module.liveroom.ui;

import android.os.Handler;

import com.tencent.hy.common.utils.HandlerUtils;

/**
 * Tries to join a live room on the helper's handler: each attempt asks to join the room posted as
 * the key; only the first attempt counts as the first call.
 */
final class JoinRoomRetryTask extends HandlerUtils.RetryTask<Long, Object> {
    final VideoLiveRoomActionHelper helper;

    JoinRoomRetryTask(VideoLiveRoomActionHelper helper, Handler handler) {
        super(handler);
        this.helper = helper;
    }

    @Override
    public void execute(Long roomId, Object value) {
        if (roomId != null) {
            helper.requestJoinRoom(roomId, attempts <= 1);
        }
    }
}
