package com.tencent.hy.module.mainpage.feed;

import com.tencent.homepage.homepage;

import java.util.List;

/** The screen that shows the followed anchors who are online. */
public interface FollowedAnchorsView {
    void showLoading();

    void showLoadingMore();

    void hideLoading();

    void showAnchors(List<homepage.AnchorInfo> anchors);

    void showEmpty(String message);

    void showNoMore();
}
