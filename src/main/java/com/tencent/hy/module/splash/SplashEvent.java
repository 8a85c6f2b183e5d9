package com.tencent.hy.module.splash;

import com.tencent.pb.ProtocolSplashScreen;

/**
 * Posted when the launcher should show a splash screen.
 */
public final class SplashEvent {
    public final ProtocolSplashScreen.SplashScreen screen;

    public SplashEvent(ProtocolSplashScreen.SplashScreen screen) {
        this.screen = screen;
    }
}
