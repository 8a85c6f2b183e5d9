/*
 * Builds the request filter for pulling the seals of a room container. It takes the parent's
 * filter, marks it as business 101 and appends four key/value additions: room id, anchor uin,
 * sub-room id and role. The room id comes from this task; the other values come from the
 * SealsManager singleton. Response handling stays with the parent, since createTask only
 * delegates.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLog;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hy.module.seals.channel.Channel;
import com.tencent.pb.SealsProtocol.ActSeal;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.pb.SealsProtocol.ReqFilter;
import com.tencent.pb.SealsProtocol.RspFilter;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * <b>功能描述：</b>拉取房间容器的Seals，请求中附带房间相关的过滤条件<br><br>
 */
public final class PullRoomContainerTask extends PullByContainerTask {

    /**
     * The room id given at construction; this value, not the manager's current room id, is what
     * goes into the "roomId" addition.
     */
    private final long roomId;

    public PullRoomContainerTask(ScheduledExecutorService executor, Channel sender, long roomId, String pullContainer) {
        super(executor, sender, pullContainer);
        this.roomId = roomId;
    }

    @Override
    protected final ReqFilter buildFilter() {
        ReqFilter filter = super.buildFilter();
        filter.business.set(101);
        KeyValueMap room = new KeyValueMap();
        room.key.set("roomId");
        room.value.set(Long.toString(roomId));// 识别标识
        long anchorUin;
        long uin;
        long currentRoomId;
        long subRoomId;
        // All manager fields are read in one try block, so an unavailable manager never yields a
        // partial set of additions. In that case the method returns the result of a second call to
        // the parent's buildFilter and discards the filter built above.
        try {
            SealsManager manager = SealsManager.getInstance();
            anchorUin = manager.anchorUin;
            uin = manager.uin;
            currentRoomId = manager.roomId;
            subRoomId = manager.subRoomId;
        } catch (SealsManager.NotAvailableException e) {
            SealsLog.errorWithThrowable("PullRoomContainerSealsT", "管理器不可用", e);
            return super.buildFilter();
        }
        KeyValueMap anchor = new KeyValueMap();
        anchor.key.set("anchorUin");
        anchor.value.set(Long.toString(anchorUin));// 主播标识
        KeyValueMap subRoom = new KeyValueMap();
        subRoom.key.set("subRoomId");
        subRoom.value.set(Long.toString(subRoomId));// 子房间标识
        String role;
        // The role comes from comparing uins. For example, anchorUin 1000 with uin 1000 gives "1"
        // (anchor), while uin 2000 gives "2". SealsPushTask checks these same values in a push
        // filter's role.
        if (anchorUin == uin) {// 我是主播
            role = "1";
        } else {
            role = "2";
        }
        KeyValueMap roleKey = new KeyValueMap();
        roleKey.key.set("role");
        roleKey.value.set(role);// 角色标识
        // Additions are appended only once every value is known, always in the order room, anchor,
        // sub-room, role.
        filter.additions.add(room);
        filter.additions.add(anchor);
        filter.additions.add(subRoom);
        filter.additions.add(roleKey);
        return filter;
    }

    @Override
    protected final ActSealTask createTask(List<ActSeal> seals, RspFilter filterResult) {
        return super.createTask(seals, filterResult);
    }

}
