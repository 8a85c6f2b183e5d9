package com.tencent.od;

import com.tencent.od.common.ODCore;
import com.tencent.od.common.eventcenter.EventCenter;
import com.tencent.od.common.manager.ODTaskManager;

import org.robolectric.RuntimeEnvironment;

/**
 * What ODApplication.onCreate sets up of the od core before an od screen runs: the context, the
 * plugin manager and the event centre, fresh for each test.
 */
public final class ODTestCore {
    public static ODCore start() {
        ODCore core = ODCore.getInstance();
        core.context = RuntimeEnvironment.getApplication();
        core.pluginManager = new ODTaskManager(core);
        core.pluginManager.init();
        core.eventCenter = new EventCenter();
        return core;
    }
}
