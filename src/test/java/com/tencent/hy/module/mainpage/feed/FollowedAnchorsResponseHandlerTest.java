/*
 * Builds encoded follow-list pages and feeds them through separate FollowedAnchorsResponseHandler
 * instances that share one AnchorLoader, recording each call to the loader's listener. The shared
 * loader carries the anchors already given from one page to the next.
 */
package com.tencent.hy.module.mainpage.feed;

import static org.junit.Assert.assertEquals;

import com.tencent.homepage.homepage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pages of followed online anchors: an anchor that an earlier page gave is dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FollowedAnchorsResponseHandlerTest {
    private static final String CMD = "huayang.commproxy.noauth.0x1234_0x5";
    /**
     * Each listener call adds one line, so the final list shows both the order and the number of
     * callbacks.
     */
    private final List<String> results = new ArrayList<String>();

    /**
     * Uins are added in argument order, duplicates included, so the handler has to drop them
     * itself.
     */
    private static byte[] page(int retCode, long... uins) {
        homepage.HomePageFollowRsp rsp = new homepage.HomePageFollowRsp();
        for (long uin : uins) {
            homepage.AnchorInfo info = new homepage.AnchorInfo();
            info.uint64_anchor_uin.set(uin);
            rsp.anchorInfo.add(info);
        }
        rsp.ret_code.set(retCode);
        return rsp.toByteArray();
    }

    @Test
    public void laterPagesDropAnchorsAlreadyGivenAndPassTheRetCode() {
        AnchorLoader loader = new AnchorLoader();
        loader.listener = new FollowedAnchorsCallback() {
            @Override
            public void onResult(List<homepage.AnchorInfo> anchors, int ret) {
                StringBuilder uins = new StringBuilder();
                for (homepage.AnchorInfo info : anchors) {
                    uins.append(info.uint64_anchor_uin.get()).append(' ');
                }
                results.add(uins + "ret " + ret);
            }

            @Override
            public void onError() {
                results.add("error");
            }
        };
        // Page one repeats uin 2, yet the listener gets "1 2", so duplicates within a page go too.
        // Page two's 2 was given before, leaving "3", and its ret code 1 still reaches onResult.
        new FollowedAnchorsResponseHandler(loader, 0).onResponse(CMD, page(0, 1, 2, 2));
        new FollowedAnchorsResponseHandler(loader, 2).onResponse(CMD, page(1, 2, 3));
        // Sent under a different command, this page brings no callback at all, which is why
        // results ends with two lines.
        new FollowedAnchorsResponseHandler(loader, 3).onResponse("huayang.commproxy.noauth.0x1234_0x2", page(0, 4));
        assertEquals(Arrays.asList("1 2 ret 0", "3 ret 1"), results);
    }
}
