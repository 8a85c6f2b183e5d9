package com.tencent.hy.common.widget;

/** Runs when the action it is set for happens. */
public interface ActionListener {
    void onAction();
}
