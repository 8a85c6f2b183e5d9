package com.tencent.hy.module.hongbao.event;

/**
 * A red packet that was sent in the room. HongbaoManager hands it to its listeners.
 */
public final class HongbaoArriveEvent {
    public String hongbaoId;
    public long senderUin;
    public String senderName;
    public int type;
    public int money;
    public int count;
    public String message;

    @Override
    public String toString() {
        return "HongbaoArriveEvent{hongbaoId=" + hongbaoId + ", senderUin=" + senderUin + ", senderName=" + senderName + ", type=" + type + ", money=" + money + ", count=" + count + ", message=" + message + "}";
    }
}
