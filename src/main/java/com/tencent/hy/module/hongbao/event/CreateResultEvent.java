package com.tencent.hy.module.hongbao.event;

/**
 * The reply to a red packet this user sent (0 when it was created). HongbaoManager hands it to its listeners.
 */
public final class CreateResultEvent {
    public int resultCode;
    public String hongbaoId;

    @Override
    public String toString() {
        return "CreateResultEvent{resultCode=" + resultCode + ", hongbaoId=" + hongbaoId + "}";
    }
}
