package com.tencent.hy.common.event;

/** Posted when an anchor tag is chosen. */
public final class TagSelectEvent {
    public final int tagId;

    public TagSelectEvent(int tagId) {
        this.tagId = tagId;
    }
}
