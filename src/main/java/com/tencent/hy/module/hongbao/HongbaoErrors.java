package com.tencent.hy.module.hongbao;

/**
 * The text shown for a red packet server's result code.
 */
public final class HongbaoErrors {
    /** The sender's balance does not cover the red packet. */
    public static final int BALANCE_SHORT = 1004;

    private HongbaoErrors() {
    }

    public static String getMessage(int resultCode) {
        switch (resultCode) {
            case BALANCE_SHORT:
                return "余额不足";
            default:
                return "(" + resultCode + ")";
        }
    }
}
