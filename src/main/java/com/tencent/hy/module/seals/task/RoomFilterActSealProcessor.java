/*
 * Post-processes a batch of seals from a room pull. The constructor fills each seal's meta
 * template in place from that seal's own key/value pairs. shouldProcess adds a room check on top
 * of the parent's decision, so a response filtered for one room is skipped once the manager's
 * current room differs.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLog;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.pb.SealsProtocol.ActSeal;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.pb.SealsProtocol.RspFilter;

import java.util.List;
import java.util.regex.Matcher;

/**
 * <b>功能描述：</b>替换{@link ActSeal}的meta中的kv，
 * 并且只处理filter中roomId与当前房间一致的响应
 */
public final class RoomFilterActSealProcessor extends ActSealTask {

    protected RoomFilterActSealProcessor(List<ActSeal> seals, RspFilter filterResult) {
        super(seals, filterResult);
        // Substitution happens at construction, before shouldProcess is consulted, so seals that
        // are later skipped still have their meta rewritten.
        for (ActSeal seal : seals) {
            String template = seal.meta.get();
            SealsLog.debug("ActSealProcessor", "原始：" + template);
            List<KeyValueMap> kvs = seal.kvs.get();
            for (KeyValueMap kv : kvs) {
                String key = kv.key.get();
                String value = kv.value.get();
                // replaceAll treats the key as a regex; the value is quoted, so it is inserted as
                // is. Pairs apply in order, so a later key can match text inserted by an earlier
                // value.
                template = template.replaceAll(key, Matcher.quoteReplacement(value));
                SealsLog.debug("ActSealProcessor", "替换" + key + "为" + value + "后：" + template);
            }
            seal.meta.set(template);
        }
    }

    @Override
    protected final boolean shouldProcess() {
        boolean should = super.shouldProcess();
        boolean roomIdMatch = true;
        if (this.filter != null) {
            // 该响应中有filter
            long roomId = 0;
            for (KeyValueMap add : this.filter.additions.get()) {
                if (add.key.get().equals("roomId")) {
                    try {
                        roomId = Long.parseLong(add.value.get());
                    } catch (NumberFormatException e) {
                    }
                    break;
                }
            }
            long currentRoomId;
            try {
                currentRoomId = SealsManager.getInstance().roomId;
            } catch (SealsManager.NotAvailableException e) {
                SealsLog.errorWithThrowable("RoomFilterActSealProces", "管理器不可用", e);
                // Without a manager the room check is skipped, and only the parent's decision
                // counts.
                return super.shouldProcess();
            }
            roomIdMatch = currentRoomId == roomId;
        }
        should = should && roomIdMatch;
        return should;
    }
}
