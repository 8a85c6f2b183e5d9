package com.tencent.hy.common.event;

import android.os.Bundle;

/**
 * A request to open a page, from a huayang://[category]/[action]?key=value link: category is the
 * link's host (host), action its path (path, target, page), extras its query (params).
 */
public final class PageEvent {
    public final String category;
    public final String host;
    public final String action;
    public final String path;
    public final String target;
    public final String page;
    public final Bundle extras;
    public final Bundle params;

    public PageEvent(String category, String action, Bundle extras) {
        this.category = category;
        this.host = category;
        this.action = action;
        this.path = action;
        this.target = action;
        this.page = action;
        this.extras = extras;
        this.params = extras;
    }
}
