/*
 * Sends seal actions to the native layer: when the response filter allows, each act's meta bytes
 * go to jni.addCommand. Any id and ukey pair already handled by any instance since the last
 * clearProcessed is skipped. shouldProcess decides from the filter's match version and its "role"
 * entry, compared with the manager's uin and anchorUin. Subclasses may override shouldProcess, but
 * buildTask is final.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLog;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.pb.SealsProtocol.ActSeal;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.pb.SealsProtocol.RspFilter;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 处理ActSeal，向下游传递
 */
public class ActSealTask extends SealsJNITask {
    /**
     * Static, so duplicate suppression spans all ActSealTask instances until clearProcessed()
     * empties the set.
     */
    private static final Set<String> processedPairs = new HashSet<String>();
    private final List<ActSeal> acts;
    /**
     * May be null, and then every act passes shouldProcess.
     */
    protected final RspFilter filter;

    protected ActSealTask(List<ActSeal> actSeals, RspFilter filter) {
        this.acts = actSeals;
        this.filter = filter;
    }

    @Override
    protected final Runnable buildTask(final SealsJNI jni) {
        return new Runnable() {
            @Override
            public final void run() {
                if(shouldProcess()) {
                    for (ActSeal act: acts) {
                        // 跳过已处理过的重复推送
                        long id = act.id.get();
                        long ukey = act.ukey.get();
                        // An act is skipped only when the same id and ukey pair has already been
                        // processed. Otherwise the pair is recorded and its meta is sent.
                        if(!processedPairs.add(id + ":" + ukey)) {
                            SealsLog.debug("ActSealProcessTask", "已处理过的重复海报，忽略");
                            continue;
                        }
                        // 将meta交给JNI处理
                        byte[] meta = act.meta.get().getBytes();
                        // meta was encoded by String.getBytes() with the platform default charset,
                        // which is UTF-8 on Android.
                        jni.addCommand(meta);
                    }
                }
            }
        };
    }

    /**
     * Returns true when there is no filter, false when match_ver is above 1, and otherwise follows
     * the "role" entry if there is one. With uin 100 and anchorUin 100, role "1" gives true and
     * role "2" gives false. A numeric role other than 1 or 2 keeps the default true. A non-numeric
     * role gives false, and so does an unavailable manager.
     */
    protected boolean shouldProcess() {
        boolean should = true;
        if (null != filter) {
            // 处理可能的判断条件
            int version = filter.match_ver.get();
            if (version > 1) {
                should = false;
            } else {
                KeyValueMap role = null;
                for (KeyValueMap addition : filter.additions.get()) {
                    // Only the first "role" entry counts; later ones are ignored.
                    if (addition.key.get().equals("role")) {
                        role = addition;
                        break;
                    }
                }
                if (role != null) {
                    SealsManager manager;
                    try {
                        manager = SealsManager.getInstance();
                    } catch (SealsManager.NotAvailableException e) {
                        SealsLog.errorWithThrowable("ActSealProcessTask", "管理器不可用", e);
                        return false;
                    }
                    long myUin = manager.uin;
                    long anchorUin = manager.anchorUin;
                    try {
                        switch (Integer.parseInt(role.value.get())) {
                            case 1:
                                // 主播
                                if (myUin == anchorUin) {
                                    should = true;
                                } else {
                                    should = false;
                                }
                                break;
                            case 2:
                                // 观众
                                if (myUin != anchorUin) {
                                    should = true;
                                } else {
                                    should = false;
                                }
                                break;
                        }
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
            }
        }
        return should;
    }

    /**
     * Clears duplicate tracking for all instances, so pairs seen before are sent again.
     */
    public static void clearProcessed(){
        processedPairs.clear();
    }
}
