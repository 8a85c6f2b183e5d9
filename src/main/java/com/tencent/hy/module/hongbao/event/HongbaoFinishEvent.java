package com.tencent.hy.module.hongbao.event;

/**
 * A red packet has been emptied. HongbaoManager hands it to its listeners.
 */
public final class HongbaoFinishEvent {
    public String hongbaoId;

    @Override
    public String toString() {
        return "HongbaoFinishEvent{hongbaoId=" + hongbaoId + "}";
    }
}
