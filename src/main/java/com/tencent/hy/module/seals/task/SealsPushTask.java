/*
 * Decides whether a seal push should trigger a pull of that seal by id. buildPushTask reads the
 * push filter's version and its roomId and role additions, then compares them with the room and
 * uins held by SealsManager. It returns a PullByIdTask for the parent PushTask to submit, or null
 * to drop the push.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLog;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hy.module.seals.channel.Channel;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.pb.SealsProtocol.SealPush;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 处理Seals推送
 */
public final class SealsPushTask extends PushTask<SealPush> {


    public SealsPushTask(ScheduledExecutorService executor, byte[] pushData) {
        super(executor, pushData);
    }

    @Override
    protected final SealPush newPushPB() {
        return new SealPush();
    }

    @Override
    protected final Runnable buildTask(SealPush sealsPushTask) {
        return buildPushTask(sealsPushTask);
    }

    /**
     * 根据{@link SealPush}的filter构造{@link PullByIdTask}.
     * <br> 条件：<br>
     * filter.match_ver必须<=1<br>
     * filter.business为101且有roomId时，roomId须与当前房间一致<br>
     * filter中有role时，role须与当前身份一致<br>
     * 以上条件应当同时满足<br>
     *
     * @return 生成的{@link PullByIdTask}或者null(不满足条件)
     */
    private Runnable buildPushTask(SealPush sealsPushTask) {
        long sealID = sealsPushTask.id.get();
        SealsLog.debug("SealsPushProcessTask", "DealWithSealsPushTask: sealID == " + sealID);
        int matchVer = sealsPushTask.filter.match_ver.get();
        // For example, match_ver 2 is dropped, while 0 or 1 continues.
        if (1 < matchVer) {
            // 过滤器版本高于1，不处理
            return null;
        }
        KeyValueMap roomId = null;
        KeyValueMap role = null;
        // The loop has no break, so when a key repeats, the last entry with that key wins.
        for (KeyValueMap add : sealsPushTask.filter.additions.get()) {
            if (add.key.get().equals("roomId")) {
                roomId = add;
            }
            if (add.key.get().equals("role")) {
                role = add;
            }
        }
        long currentRoomId;
        long anchorUin;
        long uin;
        Channel channel;
        try {
            SealsManager manager = SealsManager.getInstance();
            currentRoomId = manager.roomId;
            anchorUin = manager.anchorUin;
            uin = manager.uin;
            channel = manager.channel;
        } catch (SealsManager.NotAvailableException e) {
            SealsLog.errorWithThrowable("SealsPushProcessTask", "管理器不可用", e);
            return null;
        }
        // The room check applies only to business 101; other businesses pass regardless of any
        // roomId. An unparseable room id drops the push.
        if (sealsPushTask.filter.business.get() == 101 && roomId != null) {
            try {
                long filterRoomId = Long.parseLong(roomId.value.get());
                if (filterRoomId != currentRoomId) {
                    // 过滤器房间号不匹配
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (role != null) {
            try {
                int filterRole = Integer.parseInt(role.value.get());
                // Role values other than 1 and 2 impose no restriction. For example, role "1" with
                // uin 2000 and anchorUin 1000 returns null, while role "2" with the same uins
                // passes.
                switch (filterRole) {
                    case 1:// requires role is anchor
                        if (uin != anchorUin) {
                            return null;
                        }
                        break;
                    case 2:// requires role is viewer
                        if (uin == anchorUin) {
                            return null;
                        }
                        break;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // The push's own filter travels with the pull request, together with the channel taken
        // from the manager.
        return new PullByIdTask(executor, channel, sealsPushTask.filter, sealID);
    }

}
