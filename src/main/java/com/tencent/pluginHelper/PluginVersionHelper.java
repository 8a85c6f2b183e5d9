/*
 * Reads which plugin versions are installed under filesDir/MultiPluginManager. Each
 * VersionInfo/<group>/<version> file holds a one-line JSON object mapping package name to version.
 * Each UnpackedPlugin/<group>/<version> directory holds, per plugin, an unpacked.<package> marker
 * file and a <package> directory with config.json. PluginScanTask walks the version files newest
 * first and returns the installed plugins of the first version whose plugins cover every listed
 * package; callers run it on the single-thread executor.
 */
package com.tencent.pluginHelper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取离线包版本信息
 */
public final class PluginVersionHelper {
    private final File filesDir;
    private final String versionInfoName = "VersionInfo";
    private final File pluginManagerDir;
    final File versionInfoDir;
    private final File unpackedPluginDir;
    ExecutorService executor;

    private static final File tmpDir = new File("/data/local/tmp");
    private static final File sixGodZip = new File(tmpDir, "huayang_sixgod.zip");

    /**
     * Only checks that a fixed zip exists in the device's temp directory; nothing here reads it.
     */
    public static boolean hasSixGodZip() {
        return sixGodZip.exists();
    }

    public PluginVersionHelper(Context context) {
        executor = Executors.newSingleThreadExecutor();
        filesDir = context.getFilesDir();
        pluginManagerDir = new File(filesDir, "MultiPluginManager");
        versionInfoDir = new File(pluginManagerDir, versionInfoName);
        unpackedPluginDir = new File(pluginManagerDir, "UnpackedPlugin");
    }

    /**
     * all files under dir with last modify time order
     */
    static List<File> listFilesNewestFirst(File dir) {
        // listFiles gives null for a missing or unreadable directory, which yields an empty list
        // rather than an exception.
        File[] vs = dir.listFiles();
        LinkedList<File> files = new LinkedList<File>();
        if (null != vs) {
            for (File f : vs) {
                files.add(f);
            }
            Collections.sort(files, new Comparator<File>() {
                public int compare(File lhs, File rhs) {
                    File fl = lhs;
                    File fr = rhs;
                    // Newer files sort first: lhs modified at 100 and rhs at 200 gives diff 100
                    // and result 1, placing lhs after rhs. Only the sign of the long difference is
                    // returned, with no cast to int.
                    long diff = fr.lastModified() - fl.lastModified();
                    return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
                }
            });
        }
        return files;
    }

    /**
     * Returns the plugins of one version, read from their config.json files; a missing version
     * directory gives an empty list.
     */
    final List<InstalledPlugin> loadInstalledPlugins(String group, String v) {
        File g = new File(unpackedPluginDir, group);
        File dir = new File(g, v);
        if (!dir.isDirectory()) {
            return Collections.EMPTY_LIST;
        }

        List<InstalledPlugin> ro = new ArrayList<InstalledPlugin>();
        for (File f : dir.listFiles()) {
            String name = f.getName();
            // unpacked.PACKAGE
            if (!f.isFile() || !name.startsWith("unpacked.")) {
                continue;
            }

            // The text after the prefix is the package name, e.g. unpacked.com.a.b names the
            // plugin directory com.a.b beside the marker.
            int pl = "unpacked.".length();
            String packaze = name.substring(pl);
            // A launch.failed file in this directory, checked next, makes the whole version count
            // as having no installed plugins and discards any already collected.
            File plugin = new File(dir, packaze);//dir/PACKAGE

            // check launch.failed mark
            if (new File(plugin, InstalledPlugin.PLUGIN_LAUNCH_FAILED_TAG).exists()) {
                // check launch failed
                return Collections.EMPTY_LIST;
            }

            try {
                InstalledPlugin ip = readInstalledPlugin(plugin);
                ro.add(ip);
            } catch (Exception e) {
                // A missing or malformed config.json deletes the unpacked marker, so later scans
                // no longer list this plugin; its directory stays.
                f.delete();
            }
        }

        return ro;
    }

    final class PluginScanTask implements Callable<List<InstalledPlugin>> {
        @Override
        public final List<InstalledPlugin> call() throws Exception {
            return scanPlugins();
        }

        final String group;

        PluginScanTask(String aGroup) {
            group = aGroup;
        }

        /**
         * scan installed plugins under versionInfoDir/group
         *
         * @return installed plugins, or null if no version matches.
         */
        private List<InstalledPlugin> scanPlugins() throws Exception {
            // Versions are tried newest first; a version file that fails to read or parse is
            // skipped by the empty catch blocks below.
            for (File f : listFilesNewestFirst(new File(versionInfoDir, group))) {
                String v = f.getName();

                try {
                    Map<String, String> vs = readVersionMap(group, v);

                    // Loaded before the emptiness check, so a version with an empty map can still
                    // have markers deleted by loadInstalledPlugins.
                    List<InstalledPlugin> ips = loadInstalledPlugins(group, v);
                    if (vs.isEmpty()) {
                        continue;
                    }

                    // Each installed plugin found in the map is removed from it, and a plugin
                    // missing from the map stops the loop. E.g. map {a, b} with installed [a, b]
                    // ends empty and is returned, while installed [a] leaves {b} and moves on to
                    // the next version.
                    for (InstalledPlugin ip : ips) {
                        if (!vs.containsKey(ip.pluginPackageName)) {
                            // this ips not satisfy vs
                            break;
                        }

                        // remove using plugin from unused plugin list
                        vs.remove(ip.pluginPackageName);
                    }

                    // all empty means all used-plugin installed
                    if (vs.isEmpty()) {
                        // ips is all installed plugins
                        return ips;
                    }
                } catch (JSONException e) {
                } catch (IOException e) {
                }
            }

            return null;
        }
    }

    /**
     * Reads all of config.json, then takes the package, version and apk path. The apk path is
     * resolved against the plugin directory, and a missing key throws JSONException.
     */
    private static InstalledPlugin readInstalledPlugin(File plugin) throws IOException, JSONException {
        File configJson = new File(plugin, "config.json");
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(configJson)));
        String jsonContent;
        try {
            StringBuilder sb = new StringBuilder("");
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            jsonContent = sb.toString();
        } finally {
            reader.close();
        }
        JSONObject config = new JSONObject(jsonContent);
        String packaze = config.getString(InstalledPlugin.PLUGIN_PACKAGE_NAME);
        String pluginVersion = config.getString(InstalledPlugin.PLUGIN_VERSION);
        String pluginFile = config.getString(InstalledPlugin.PLUGIN_FILE_PATH);
        File apk = new File(plugin, pluginFile);
        InstalledPlugin ip = new InstalledPlugin(packaze, pluginVersion, apk);

        return ip;
    }

    final Map<String, String> readVersionMap(String group, String v) throws IOException, JSONException {
        File g = new File(versionInfoDir, group);
        File vm = new File(g, v);
        // Only the first line is read, so the whole JSON object must sit on one line; an empty
        // file throws IOException, which scanPlugins treats as a skipped version.
        BufferedReader vr = new BufferedReader(new FileReader(vm));
        String vj;
        try {
            vj = vr.readLine();
        } finally {
            vr.close();
        }

        if (vj == null) {
            throw new java.io.IOException("empty version file:" + vm);
        }
        JSONObject vo = new JSONObject(vj);

        Map<String, String> vs = new HashMap<String, String>();

        for (Iterator<String> it = vo.keys(); it.hasNext(); ) {
            String content = it.next();
            String version = vo.getString(content);
            if (vs.containsKey(content)) {
                throw new java.io.IOException("json中包含多个相同包名的目标content:" + content);
            }
            vs.put(content, version);
        }
        return vs;
    }

    /**
     * Serializable record of one installed plugin; the string constants are the config.json keys
     * and the failed-launch marker name.
     */
    public static class InstalledPlugin implements Serializable {
        public static final String PLUGIN_PACKAGE_NAME = "PLUGIN_PACKAGE_NAME";
        public static final String PLUGIN_VERSION = "PLUGIN_VERSION";
        public static final String PLUGIN_FILE_PATH = "PLUGIN_FILE_PATH";
        public static final String PLUGIN_LAUNCH_FAILED_TAG = "launch.failed";

        private static final long serialVersionUID = -6006001380938520517L;
        public final String pluginPackageName;//PLUGIN_PACKAGE_NAME
        public final String pluginVersionForConfigPluginLoader;//PLUGIN_VERSION
        public final String pluginVersionForPluginLoaderManage;
        public final File pluginFile;//PLUGIN_FILE_PATH

        public InstalledPlugin(String p, String v, File apk) {
            pluginPackageName = p;
            pluginVersionForConfigPluginLoader = v;
            // The apk's modification time in base 36, e.g. 36 ms gives "10"; a missing apk has
            // time 0 and gives "0".
            pluginVersionForPluginLoaderManage = Long.toString(apk.lastModified(), 36);
            pluginFile = apk;
        }
    }
}
