package com.tencent.hy.common.event;

/** Posted to change the order the dating hall shows its rooms in. */
public final class ViewOrderEvent {
    public final int order;

    public ViewOrderEvent(int order) {
        this.order = order;
    }
}
