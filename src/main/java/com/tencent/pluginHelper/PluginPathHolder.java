/*
 * Eagerly created process-wide singleton holding the last recorded plugin path, which
 * PluginUpdateChecker compares against.
 */
package com.tencent.pluginHelper;

public final class PluginPathHolder {
    public String lastPath;

    private PluginPathHolder() {}

    private static PluginPathHolder instance = new PluginPathHolder();

    public static PluginPathHolder getInstance() {
        return instance;
    }

}
