package com.tencent.hy.module.hongbao.event;

/**
 * The red packets that wait in the room. HongbaoManager hands it to its listeners.
 */
public final class HongbaoListEvent {
    public int resultCode;
    public java.util.List<HongbaoArriveEvent> hongbaos;

    @Override
    public String toString() {
        return "HongbaoListEvent{resultCode=" + resultCode + ", hongbaos=" + hongbaos + "}";
    }
}
