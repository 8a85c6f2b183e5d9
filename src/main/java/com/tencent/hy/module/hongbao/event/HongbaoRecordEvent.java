package com.tencent.hy.module.hongbao.event;

/**
 * Who grabbed how much of a red packet. HongbaoManager hands it to its listeners.
 */
public final class HongbaoRecordEvent {
    public int resultCode;
    public String hongbaoId;
    public java.util.List<String> records;

    @Override
    public String toString() {
        return "HongbaoRecordEvent{resultCode=" + resultCode + ", hongbaoId=" + hongbaoId + ", records=" + records + "}";
    }
}
