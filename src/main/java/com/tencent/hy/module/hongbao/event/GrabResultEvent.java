package com.tencent.hy.module.hongbao.event;

/**
 * The outcome of grabbing a red packet. HongbaoManager hands it to its listeners.
 */
public final class GrabResultEvent {
    public int resultCode;
    public String hongbaoId;
    public int money;

    @Override
    public String toString() {
        return "GrabResultEvent{resultCode=" + resultCode + ", hongbaoId=" + hongbaoId + ", money=" + money + "}";
    }
}
