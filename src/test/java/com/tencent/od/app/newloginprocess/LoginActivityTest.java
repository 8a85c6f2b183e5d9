package com.tencent.od.app.newloginprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.setting.SettingActivity;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.hyandod.Host;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.app.profilecard.ProfileActivityTest;
import com.tencent.od.common.file.FileUtils2;
import com.tencent.od.core.ODCore;
import com.tencent.pluginHelper.LoginLauncher;
import com.tencent.resources.ResourceIds;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The od login as the hy hall opens it, against the servers' stand-in: LoginLauncher hands the
 * signed-in account through the loader to the od LoginActivity, whose login (CGI, CS channel, IM)
 * opens the od hall; the hall page's room call enters the room. A user new to od registers with
 * the nickname that the hy login gave him (3004), which his card, from the hall's avatar, shows. A
 * forged ticket is refused. After a logout from the card's settings, the next account's od login
 * is his own: the avatar opens his own card. The hall page installs the desktop shortcut; without
 * one, the hall's back offers it before leaving. The login copies the seat-pair pages (files/fanvas), and the od
 * session writes its log file.
 */
@RunWith(RobolectricTestRunner.class)
// The od half starts as it would in its own ":od" process; its own sandbox keeps the state its
// start-up leaves (the server environment read once, loggers, activity stack) from other tests.
@Config(instrumentedPackages = "com.tencent.od")
public class LoginActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Host.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Host.stopServers();
    }

    @After
    public void close() throws Exception {
        Host.closeOd();
    }

    @Test
    public void theHallsEntryLogsInToOdOpensTheOdHallAndItsPageEntersARoom() throws Exception {
        assertTrue(Host.openOd("10001", hall -> LoginLauncher.startLogin(hall, 0), () -> Host.find(HallActivity.class) != null
                && Shadows.shadowOf((WebView) Host.find(HallActivity.class).findViewById(ResourceIds.Id.webView)).getLastLoadedUrl() != null));
        assertEquals(10001L, ODCore.getUid());
        WebView page = (WebView) Host.find(HallActivity.class).findViewById(ResourceIds.Id.webView);
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("uid=10001"));
        // the login copied the seat-pair pages
        assertTrue(new File(page.getContext().getFilesDir(), "fanvas/VipUser_SWF_ID_A/swf.html").isFile());

        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://WebHall/EnterRoom?roomShowNO=300001");
        assertTrue(Host.runUntil(20000, "10001", () -> Host.find(ODRoomActivity.class) != null));
        ODRoomActivity room = Host.find(ODRoomActivity.class);
        assertEquals("周五交友夜", ((TextView) room.findViewById(ResourceIds.Id.title_top)).getText().toString());
        // the od session writes its log on the storage
        final File logs = new File(FileUtils2.getAppDataDir() + "log/");
        assertTrue(Host.runUntil(10000, "10001", () -> logs.list() != null && logs.list().length > 0));
    }

    @Test
    public void aUserNewToOdRegistersWithHisHyNicknameWhichHisCardShows() throws Exception {
        Host.bindServices();
        Host.launch(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        assertTrue(Host.runUntil(60000, "3500000000", () -> Host.find(MainFragmentActivity.class) != null));
        final String nickname = AccountManager.getInstance().userProfile.nickname;
        // the hall's avatar opens his card by his hy account's number, which the servers map to his od account
        Host.tap(Host.find(MainFragmentActivity.class), com.tencent.huayang.R.id.head);
        assertTrue(Host.runUntil(30000, "3500000000", () -> Host.find(ProfileActivity.class) != null
                && nickname.equals(ProfileActivityTest.text(Host.find(ProfileActivity.class), ResourceIds.Id.tvNickName))));
        assertEquals(nickname, Host.standIn.sessions.od.profiles.get(3500000000L).nickname);
    }

    @Test
    public void afterALogoutTheNextAccountsAvatarOpensHisOwnCard() throws Exception {
        Host.bindServices();
        Host.launch(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        assertTrue(Host.runUntil(60000, "10001", () -> Host.find(MainFragmentActivity.class) != null));
        Host.tap(Host.find(MainFragmentActivity.class), com.tencent.huayang.R.id.head);
        assertTrue(Host.runUntil(30000, "10001", () -> Host.find(ProfileActivity.class) != null
                && Host.find(ProfileActivity.class).findViewById(ResourceIds.Id.tvEdit).isShown()));
        // the card's settings (a finger scrolls them up), 注销 and its 确定; then 10002 logs in on the login page
        Host.pull(Host.find(ProfileActivity.class).findViewById(ResourceIds.Id.rootScrollView), -300);
        Host.tap(Host.find(ProfileActivity.class), ResourceIds.Id.panelSetting);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(SettingActivity.class) != null));
        Host.tap(Host.find(SettingActivity.class), com.tencent.huayang.R.id.zhuXiaoBtn);
        Host.tap(Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())));
        assertTrue(Host.runUntil(60000, "10002", () -> Host.find(MainFragmentActivity.class) != null && Host.standIn.sessions.proxyLink(10002) != null));
        Host.tap(Host.find(MainFragmentActivity.class), com.tencent.huayang.R.id.head);
        assertTrue(Host.runUntil(30000, "10002", () -> Host.find(ProfileActivity.class) != null
                && "阿木".equals(ProfileActivityTest.text(Host.find(ProfileActivity.class), ResourceIds.Id.tvNickName))));
        assertTrue(Host.find(ProfileActivity.class).findViewById(ResourceIds.Id.tvEdit).isShown());
        assertTrue(Host.find(ProfileActivity.class).findViewById(ResourceIds.Id.panelSetting).isShown());
        // the od login that the stand-in answered took 10002's ticket
        assertEquals(10002L, ODCore.getUid());
    }

    @Test
    public void aForgedTicketIsRefusedAndTheLoginOffersARetry() throws Exception {
        System.setProperty("od.appId", "1400000004");
        try {
            Activity hall = Host.launch(Activity.class, new Intent());
            AccountManager.getInstance().openId = "00";
            AccountManager.getInstance().openKey = "0011";
            LoginLauncher.startLogin(hall, 0);
            assertTrue(Host.runUntil(30000, "10001", () -> Host.find(LoginActivity.class) != null
                    && Host.find(LoginActivity.class).findViewById(ResourceIds.Id.content_reload_button).getVisibility() == View.VISIBLE));
            assertEquals("1400000004", ODCore.getAppId());
        } finally {
            System.clearProperty("od.appId");
        }
    }

    /** The desktop shortcuts that the app asked the launcher for. */
    static long shortcuts() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    @Test
    public void theHallsPageInstallsTheDesktopShortcutAndWithoutOneBackOffersIt() throws Exception {
        assertTrue(Host.openOd("10001", hall -> LoginLauncher.startLogin(hall, 0), () -> Host.find(HallActivity.class) != null
                && Shadows.shadowOf((WebView) Host.find(HallActivity.class).findViewById(ResourceIds.Id.webView)).getLastLoadedUrl() != null));
        HallActivity hall = Host.find(HallActivity.class);
        WebView page = (WebView) hall.findViewById(ResourceIds.Id.webView);
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://shortcut/install");
        assertEquals(1, shortcuts());

        // the page finds it gone: back offers it again, and its confirm adds it and leaves the hall
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://shortcut/isInstall");
        Host.back(hall);
        assertTrue(Host.runUntil(5000, "10001", () -> ProfileActivityTest.dialog(hall) != null));
        Host.tap(ProfileActivityTest.dialog(hall).getView().findViewById(ResourceIds.Id.button_positive));
        assertTrue(Host.runUntil(5000, "10001", () -> hall.isFinishing()));
        assertEquals(2, shortcuts());
    }
}
