package com.tencent.hy.module.mainpage.feed;

import java.util.HashSet;
import java.util.Set;

/** Loads the followed online anchors page by page, dropping anchors that an earlier page gave. */
public final class AnchorLoader {
    FollowedAnchorsCallback listener;
    final Set<Long> uniqueUins = new HashSet<Long>();
}
