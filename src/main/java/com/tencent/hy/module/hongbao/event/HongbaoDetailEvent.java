package com.tencent.hy.module.hongbao.event;

/**
 * What is left of a red packet. HongbaoManager hands it to its listeners.
 */
public final class HongbaoDetailEvent {
    public int resultCode;
    public String hongbaoId;
    public int leftMoney;
    public int leftCount;

    @Override
    public String toString() {
        return "HongbaoDetailEvent{resultCode=" + resultCode + ", hongbaoId=" + hongbaoId + ", leftMoney=" + leftMoney + ", leftCount=" + leftCount + "}";
    }
}
