package com.tencent.od.app.newloginprocess;

import android.app.Activity;

import com.tencent.od.ODChannel;

/**
 * What the od login and room-entry screens do once they give up: loading has ended, so the hy
 * half's loader screen is told to close; the screen itself keeps its error text and retry button.
 */
final class LoginFailureHandler {
    private LoginFailureHandler() {
    }

    static void handle(Activity activity) {
        ODChannel.sendLoadComplete();
    }
}
