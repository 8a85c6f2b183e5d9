/*
 * Pages the user's online followed anchors into a growing list and drives a FollowedAnchorsView.
 * loadFollowedAnchors sends a request whose start offset is the current list size. The
 * FollowedAnchorsResponseHandler built for that request parses the reply and calls back through
 * loader.listener, which the constructor points at callback. callback appends the new anchors to
 * the shared anchors list and tells the view which state to show.
 */
package com.tencent.hy.module.mainpage.feed;

import com.tencent.homepage.homepage;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理在线关注好友
 *
 */
public final class FollowedAnchorsPresenter {
    /**
     * 远程加载关注的在线好友
     */
    public AnchorLoader loader = new AnchorLoader();
    /**
     * 好友列表
     * 不会清空
     */
    public List<homepage.AnchorInfo> anchors = new ArrayList<>();
    FollowedAnchorsView view;

    public FollowedAnchorsPresenter(FollowedAnchorsView view) {
        this.view = view;
        // callback is a field initializer, so it is already set when this body runs, even though
        // it is declared below the constructor.
        loader.listener = callback;
    }

    private FollowedAnchorsCallback callback = new FollowedAnchorsCallback() {

        @Override
        public void onResult(List<homepage.AnchorInfo> list, int ret) {
            Logger2.verbose("FollowedAnchorsPresenter", "ret code:" + ret);
            view.hideLoading();
            // 3: 没有在线主播, 2: 未关注任何人, 1: 没有更多数据
            if (ret == 3) {
                view.showEmpty("没有在线主播");
            } else if (ret == 2) {
                view.showEmpty("你还未关注任何人");
            } else if (ret == 1) {
                view.showNoMore();
                // A last page can still carry anchors, so they are appended after the no-more
                // state is shown.
                if (list.size() != 0) {
                    anchors.addAll(list);
                    view.showAnchors(anchors);
                }
            } else {
                // Any other code, including success, appends a non-empty page; the view always
                // receives the whole accumulated list, not just the new page.
                if (list.size() != 0) {
                    anchors.addAll(list);
                    view.showAnchors(anchors);
                }
            }
        }

        @Override
        public void onError() {
            // anchors is left unchanged, so the next call asks again from the same offset.
            view.hideLoading();
            UiUtil.showToast("网络连接错误", false);

        }
    };

    /**
     * 加载在线好友
     */
    public void loadFollowedAnchors() {
        // The offset is the number already held: after two full pages of 8 it is 16. The first
        // call, at 0, shows the full loading state instead of load-more.
        int size = anchors.size();
        if (size == 0) {
            view.showLoading();
        } else {
            view.showLoadingMore();
        }
        AnchorLoader anchorLoader = loader;
        homepage.HomePageFollowReq req = new homepage.HomePageFollowReq();
        req.start.set(size);
        req.size.set(8);
        Logger2.verbose("FollowedAnchorsService", "get online followed anchors with start:" + size);
        A2AuthWnsTask task = A2AuthWnsTask.obtain();
        task.cmd = "huayang.commproxy.noauth.0x1234_0x5";
        task.errorListener = new FollowedAnchorsErrorHandler(anchorLoader);
        task.listener = new FollowedAnchorsResponseHandler(anchorLoader, size);
        task.sendMessage(req);
    }

}
