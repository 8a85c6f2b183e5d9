/*
 * Starts the service registry on a fresh Robolectric application and checks three effects of init.
 * A file left in the external cache folder is deleted, and the directory service's crash folder
 * exists. The network helper follows the connectivity manager's active network: first none, then a
 * connected Wi-Fi network set after start.
 */
package com.tencent.hy.common.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.hy.common.utils.DirType;
import com.tencent.qt.framework.fs.DirectoryManager;
import com.tencent.qt.framework.network.Network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppServiceRegistryTest {

    @Test
    public void startBuildsTheFoldersEmptiesTheCacheAndWatchesTheNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File stale = new File(app.getExternalFilesDir(null), "Tencent/huayang/cache/old.tmp");
        // Plants a stale file under the cache path before init; the combined assert fails if
        // either the folders or the file cannot be created.
        assertTrue(stale.getParentFile().mkdirs() && stale.createNewFile());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, hasAvailableNetwork is expected to be false right after init.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // An earlier test's application may have made the registry already.
        ServiceRegistry.instance = null;
        assertTrue(AppServiceRegistry.init(app));
        assertFalse(stale.exists());
        DirectoryManager dirs = (DirectoryManager) ServiceRegistry.getInstance().get("dir");
        // The crash folder's path comes from the directory service the registry holds under "dir",
        // and init is expected to have created it.
        assertTrue(new File(dirs.getDirPath(DirType.crash.value())).isDirectory());
        assertFalse(Network.getInstance().hasAvailableNetwork());

        // Only the shadow's active network changes here and no connectivity broadcast is sent, yet
        // isWifiActive is expected to see the Wi-Fi network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Network.getInstance().isWifiActive());
    }
}
