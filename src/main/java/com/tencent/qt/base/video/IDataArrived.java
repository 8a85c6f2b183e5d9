package com.tencent.qt.base.video;

/**
 * Takes each element a consume thread polls from its queue.
 */
public interface IDataArrived<E> {
    void OnDataArrived(E data);
}
