package com.tencent.hy.module.mainpage.feed;

import com.tencent.homepage.homepage;

import java.util.List;

/** The result of one page of followed online anchors: ret 1 no more, 2 follows nobody, 3 none online. */
interface FollowedAnchorsCallback {
    void onResult(List<homepage.AnchorInfo> anchors, int ret);

    void onError();
}
