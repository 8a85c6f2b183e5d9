/*
 * Pulls seal actions by remote id with command number 3, retrying on error. The request carries
 * the ids and a filter built from the manager's state: match_ver 1, platform 2, the uin, and role,
 * anchorUin, roomId and subRoomId additions after those of the rspFilter given at construction. A
 * response with result 0 becomes a RoomFilterActSealProcessor over the returned acts and filter.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLog;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hy.module.seals.channel.Channel;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.SealsProtocol.ActSeal;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.pb.SealsProtocol.PullByIdReq;
import com.tencent.pb.SealsProtocol.PullByIdRsp;
import com.tencent.pb.SealsProtocol.ReqFilter;
import com.tencent.pb.SealsProtocol.RspFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 通过远端Id查询某个元件。
 * <p/>
 */
public final class PullByIdTask extends AutoRetryPullTask {

    private final List<Long> ids;
    private RspFilter rspFilter;

    /**
     * Copies the varargs ids into a boxed list for the request's ids field; ids 7 and 9 give [7,
     * 9].
     */
    private PullByIdTask(ScheduledExecutorService executor, Channel channel, long... ids) {
        super(executor, channel, 3);
        this.ids = new ArrayList<Long>();
        for (long id : ids) {
            this.ids.add(id);
        }
    }

    /**
     * The only constructor reachable from outside; rspFilter supplies the base list of additions
     * that buildFilter extends.
     */
    protected PullByIdTask(ScheduledExecutorService executor, Channel channel, RspFilter rspFilter, long... ids) {
        this(executor, channel, ids);
        this.rspFilter = rspFilter;
    }

    @Override
    protected final MessageMicro newReqPB() {
        PullByIdReq req = new PullByIdReq();
        req.ids.set(this.ids);
        req.filter.set(buildFilter());
        return req;
    }

    @Override
    protected final MessageMicro newRspPB() {
        return new PullByIdRsp();
    }

    @Override
    protected final Runnable buildResponseTask(MessageMicro response) {
        PullByIdRsp rsp = (PullByIdRsp) response;
        int result = rsp.result.get();
        ActSealTask task;
        if (result == 0) {
            List<ActSeal> actSeals = rsp.acts.get();
            RspFilter rspFilter = rsp.filter;
            task = new RoomFilterActSealProcessor(actSeals, rspFilter);
        } else {
            SealsLog.debug("PullByIdTask", "onGotPullRspPB：找不到id对应的活动: result==" + result);
            task = null;
        }
        return task;
    }

    private ReqFilter buildFilter() {
        ReqFilter reqFilter = new ReqFilter();

        reqFilter.match_ver.set(1);
        reqFilter.platform.set(2);

        SealsManager manager = null;
        try {
             manager = SealsManager.getInstance();
        } catch (SealsManager.NotAvailableException e) {
            SealsLog.errorWithThrowable("PullByIdTask", "管理器不可用", e);
            // An empty filter when the manager is down, so none of the role or room entries are
            // sent.
            return new ReqFilter();
        }

        // 主播还是观众
        long anchor = manager.anchorUin;
        long uin = manager.uin;
        long roomid = manager.roomId;
        long subroomid = manager.subRoomId;

        // Role "1" when the user is the anchor and "2" otherwise, the codes
        // ActSealTask.shouldProcess checks: uin 100 with anchorUin 100 gives "1", and with
        // anchorUin 200 gives "2".
        String role = anchor == uin ? "1" : "2";
        KeyValueMap roleKeyValue = new KeyValueMap();
        roleKeyValue.key.set("role");
        roleKeyValue.value.set(role);

        // 主播uin
        KeyValueMap anchorUinKeyValue = new KeyValueMap();
        anchorUinKeyValue.key.set("anchorUin");
        anchorUinKeyValue.value.set(Long.toString(anchor));

        // 房间
        KeyValueMap roomid_ = new KeyValueMap();
        roomid_.key.set("roomId");
        roomid_.value.set(Long.toString(roomid));

        // 厅id
        KeyValueMap subid = new KeyValueMap();
        subid.key.set("subRoomId");
        subid.value.set(Long.toString(subroomid));

        reqFilter.uin.set(uin);
        // The four new entries come after whatever additions rspFilter already holds.
        List<KeyValueMap> additions = rspFilter.additions.get();

        additions.add(roleKeyValue);
        additions.add(anchorUinKeyValue);
        additions.add(roomid_);
        additions.add(subid);

        reqFilter.additions.set(additions);

        return reqFilter;
    }
}
