package com.tencent.od.common.manager;

import com.tencent.od.common.ODCore;
import com.tencent.od.common.threadpool.ThreadManager;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the od kernel managers: one instance per class, made through its no-argument
 * constructor (private ones too) on first request and initialised before it is handed out.
 */
public class ODTaskManager {
    public final Map<Class<?>, BaseKernelManager> managers = new LinkedHashMap<Class<?>, BaseKernelManager>();
    public final ODCore core;

    public ODTaskManager(ODCore core) {
        this.core = core;
    }

    /**
     * Starts the thread manager first: the event centre's main-thread and pool modes go through it.
     */
    public void init() {
        get(ThreadManager.class);
    }

    public synchronized BaseKernelManager get(Class<? extends BaseKernelManager> managerClass) {
        BaseKernelManager manager = managers.get(managerClass);
        if (manager == null) {
            try {
                Constructor<? extends BaseKernelManager> constructor = managerClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                manager = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + managerClass.getName(), e);
            }
            managers.put(managerClass, manager);
            manager.init();
        }
        return manager;
    }

    public BaseKernelManager getPlugin(Class<? extends BaseKernelManager> managerClass) {
        return get(managerClass);
    }
}
