/*
 * Holds the shared log tag and the SubscribeCallback interface used by SubscribeResponseHandler.
 * Its constructor is private, and its init and release do nothing.
 */
package com.tencent.od.app.profilecard;

import com.tencent.od.common.manager.BaseKernelManager;

public class SubscribeManager extends BaseKernelManager {


    static final String TAG = SubscribeManager.class.getSimpleName();

    /**
     * callback to notify subscribe result.
     */
    public interface SubscribeCallback {

        void onSuccess();

        void onFailure();
    }

    private SubscribeManager() {

    }

    @Override
    public final void init() {

    }

    @Override
    public final void release() {

    }

}
