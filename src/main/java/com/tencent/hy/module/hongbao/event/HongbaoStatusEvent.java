package com.tencent.hy.module.hongbao.event;

/**
 * A red packet was opened or has expired. HongbaoManager hands it to its listeners.
 */
public final class HongbaoStatusEvent {
    public String hongbaoId;
    public int status;

    @Override
    public String toString() {
        return "HongbaoStatusEvent{hongbaoId=" + hongbaoId + ", status=" + status + "}";
    }
}
