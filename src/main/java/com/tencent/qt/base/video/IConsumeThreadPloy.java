package com.tencent.qt.base.video;

/**
 * Decides, before each poll, whether a consume thread may take the next element now.
 */
public interface IConsumeThreadPloy {
    boolean isCanPollDataElement();
}
