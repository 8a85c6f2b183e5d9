package com.tencent.hy.module.activity;

import android.content.Context;

/**
 * Tells whether the user is done with an activity: pickupAndSave marks an activity the user may
 * still pick up, and the pickup callback clears that mark.
 */
public final class ActiveChecker {
    private ActiveChecker() {
    }

    /** True once the activity of this type is no longer waiting to be picked up. */
    public static boolean isActiveFinished(Context context, int activeType) {
        try {
            String mark = OperaActivityUtil.getAccountPref(context, "KEY_CAN_BUT_NO_PICUP_EX__" + activeType);
            return !("CanButNoPicup__" + activeType).equals(mark);
        } catch (Exception e) {
            return true;
        }
    }
}
