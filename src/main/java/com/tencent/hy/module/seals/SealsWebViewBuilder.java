/*
 * Factory the Seals SDK uses to create SealsWebView instances, always on the application context
 * rather than the caller's context.
 */
package com.tencent.hy.module.seals;

import android.content.Context;

import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

public final class SealsWebViewBuilder implements SealsSDK.SealsWebViewBuilder {
    public SealsWebViewBuilder() {
    }

    @Override
    public final SealsSDK.SealsWebView build(Context context) {
        return new SealsWebView(context.getApplicationContext());
    }
}
