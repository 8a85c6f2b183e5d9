/*
 * Decodes the reply to the followed-anchors request and drops anchors the loader has already seen.
 * The remaining anchors go to loader.listener together with the reply's ret_code. Replies for any
 * other command are only logged.
 */
package com.tencent.hy.module.mainpage.feed;

import com.tencent.homepage.homepage;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.List;

final class FollowedAnchorsResponseHandler implements WnsResponseListener {
    final AnchorLoader loader;
    final int start;

    /**
     * @param httpAnchorLoader 加载器
     * @param start    传入的偏移量
     */
    FollowedAnchorsResponseHandler(AnchorLoader httpAnchorLoader, int start) {
        this.loader = httpAnchorLoader;
        this.start = start;
    }

    @Override
    public void onResponse(String cmd, byte[] data) {
        if (cmd.equals("huayang.commproxy.noauth.0x1234_0x5")) {
            // Without a listener the reply is not parsed at all.
            if (loader.listener != null) {
                homepage.HomePageFollowRsp rsp = new homepage.HomePageFollowRsp();
                try {
                    // If parsing fails, the catch below only logs a warning, and the listener is
                    // never called for this reply.
                    rsp.mergeFrom(data);
                    if (rsp.ret_info.has()) {
                        homepage.RetInfo retInfo = rsp.ret_info.get();
                        retInfo.err_code.get();
                        retInfo.err_info.get();
                    }
                    List<homepage.AnchorInfo> result = new ArrayList<>();
                    if (rsp.anchorInfo.has()) {
                        for (homepage.AnchorInfo info : rsp.anchorInfo.get()) {
                            // 按主播 uin 去重
                            if (loader.uniqueUins.add(info.uint64_anchor_uin.get())) {
                                result.add(info.get());
                                continue;
                            }
                            Logger2.verbose("FollowedAnchorsService", "duplicated anchor ");
                        }
                    }
                    // ret_code reaches the listener unchanged, even when every anchor in the reply
                    // was dropped as a duplicate.
                    int retCode = rsp.ret_code.get();
                    Logger2.warn("FollowedAnchorsService", "followed info size:" + result.size());
                    Logger2.warn("FollowedAnchorsService", "uni set size:" + loader.uniqueUins.size());
                    if (loader.listener != null) {
                        loader.listener.onResult(result, retCode);
                    }
                } catch (InvalidProtocolBufferMicroException e) {
                    Logger2.warn("FollowedAnchorsService", "parser protocol failed:huayang.commproxy.noauth.0x1234_0x5");
                }
            }
        } else {
            Logger2.warn("FollowedAnchorsService", "wrong cmd:" + cmd);
        }
    }
}
