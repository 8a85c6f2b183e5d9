package com.tencent.hy.module.room;

/**
 * Posted to have the live room show a toast with text.
 */
public final class ToastEvent {
    public String text;
}
