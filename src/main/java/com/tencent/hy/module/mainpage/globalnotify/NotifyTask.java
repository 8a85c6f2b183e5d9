package com.tencent.hy.module.mainpage.globalnotify;

import java.util.Map;

/** A queued notification animation: the page's parameters, played highest priority first. */
final class NotifyTask {
    final int priority;
    final Map<String, String> params;

    NotifyTask(int priority, Map<String, String> params) {
        this.priority = priority;
        this.params = params;
    }
}
