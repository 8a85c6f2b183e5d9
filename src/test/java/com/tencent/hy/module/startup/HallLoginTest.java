package com.tencent.hy.module.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.router.UriRouter;
import com.tencent.hy.common.update.UpdateManager;
import com.tencent.hy.common.update.impl.SimpleSoftUpdater;
import com.tencent.hy.common.update.impl.SoftUpdateConfirmActivity;
import com.tencent.hy.common.update.impl.SoftUpdateHandler;
import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.hy.module.login.CodePageActivity;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.setting.SettingActivity;
import com.tencent.hy.module.web.WebActivity;
import com.tencent.hyandod.Host;
import com.tencent.hyandod.standin.ProxyAccess;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import oicq.wlogin_sdk.request.Ticket;

/**
 * The hy login from the launcher against the servers' stand-in: the QQ login page takes the
 * account, the proxy login lets it in and the hall fills from the stand-in's data; an account that
 * the data gives a picture code passes the picture check after a wrong code; an account that
 * the data marks kicked gets one login-failed dialog, over the login screen, with the server's
 * message, which one tap closes, and the login screen's back then ends the app; a login of the same
 * account elsewhere kicks the app off, back to the login screen. The hall's update prompt downloads
 * the new version, reports it and starts its install; a later prompt that the user declines
 * downloads nothing. A log-upload order that the WNS service gets as a push after the login ends in
 * an upload. The app declares and holds the permission that the hall's avatar refresh receiver asks
 * of its senders. The settings show the user's name and head (the uploaded one after an upload);
 * their logout ends the session; their info pages open with the account's web ticket as their
 * clientkey. The proxy connection closes when the network goes and opens again when it comes back.
 * Two backs in the hall end the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HallLoginTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Host.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Host.stopServers();
    }

    @Before
    public void launch() throws Exception {

        Host.bindServices();
        Host.launch(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
    }

    @After
    public void close() {
        Host.close();
    }

    @Test
    public void loginOpensTheHallWithItsFeedTabsAndFollowedAnchors() throws Exception {
        final List<String> filled = Arrays.asList("热门", "新秀", "户外", "周五交友夜");
        assertTrue(Host.runUntil(60000, "10001", () -> {
            MainFragmentActivity hall = Host.find(MainFragmentActivity.class);
            return hall != null && Host.texts(hall.getWindow().getDecorView()).containsAll(filled);
        }));
        final MainFragmentActivity hall = Host.find(MainFragmentActivity.class);
        Host.tap(hall, R.id.iv_open_followed_anchors);
        assertTrue(Host.runUntil(20000, "10001",
                () -> Host.texts(hall.findViewById(R.id.rv_anchor_list)).containsAll(Arrays.asList("夏夏", "七七"))));
        assertFalse(Host.texts(hall.findViewById(R.id.rv_anchor_list)).contains("小满"));
    }

    @Test
    public void pictureCheckRefusesAWrongCodeAndTheDatasCodeLogsIn() throws Exception {
        final String[] codes = {"0000", "2468"};
        final int[] typed = {0};
        assertTrue(Host.runUntil(90000, "10005", () -> {
            CodePageActivity page = Host.find(CodePageActivity.class);
            if (page != null && Host.top() == page && (typed[0] == 0
                    || typed[0] == 1 && ShadowToast.getLatestToast() != null
                    && Host.texts(ShadowToast.getLatestToast().getView()).contains("验证码有误，请尝试重新输入。"))) {
                assertTrue(page.findViewById(R.id.code).isShown() && page.findViewById(R.id.inputCode).isShown());
                Host.type(page, R.id.inputCode, codes[typed[0]++]);
                Host.tap(page, R.id.btnCode);
            }
            return Host.find(MainFragmentActivity.class) != null && Host.standIn.sessions.proxyLink(10005) != null;
        }));
        assertEquals(2, typed[0]);
    }

    @Test
    public void theHallsUpdatePromptDownloadsTheNewVersionReportsItAndStartsItsInstall() throws Exception {
        // The updater lives as long as the JVM: one that an earlier test's hall made asks that
        // test's application, which is gone, and waits for its prompt. It lets go, and this
        // application's hall makes its own.
        Field lock = SoftUpdateHandler.class.getDeclaredField("lock");
        Field updating = SimpleSoftUpdater.class.getDeclaredField("updating");
        lock.setAccessible(true);
        updating.setAccessible(true);
        for (int i = 0; i < 100 && updating.getBoolean(null); i++) {
            synchronized (lock.get(null)) {
                lock.get(null).notifyAll();
            }
            Thread.sleep(50);
        }
        Field updater = UpdateManager.class.getDeclaredField("updater");
        updater.setAccessible(true);
        updater.set(UpdateManager.getInstance(), null);
        assertTrue(Host.runUntil(60000, "10001", () -> Host.find(SoftUpdateConfirmActivity.class) != null));
        SoftUpdateConfirmActivity prompt = Host.find(SoftUpdateConfirmActivity.class);
        assertTrue(prompt.findViewById(R.id.btn_update_update).isShown());
        Host.tap(prompt, R.id.btn_update_update);
        final Intent[] install = new Intent[1];
        assertTrue(Host.runUntil(30000, "10001", () -> {
            for (Intent next; install[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                install[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
            return install[0] != null && Host.standIn.sessions.downloadReports.contains(2L);
        }));
        assertTrue(Host.standIn.sessions.downloads.contains("/download/huayang.apk"));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(install[0].getData().getPath()).length() > 0);

        // A later hall (as the main page link opens it) asks again; the user declines: nothing is downloaded.
        BooleanSupplier idle = () -> !ReflectionHelpers.<Boolean>getStaticField(SimpleSoftUpdater.class, "updating");
        assertTrue(Host.runUntil(10000, "10001", idle));
        UriRouter.handleUri("huayang://openpage/mainpage");
        assertTrue(Host.runUntil(30000, "10001", () -> Host.find(SoftUpdateConfirmActivity.class) != null));
        Host.tap(Host.find(SoftUpdateConfirmActivity.class), R.id.btn_update_cancel);
        assertTrue(Host.runUntil(10000, "10001", idle));
        assertEquals(1, Collections.frequency(Host.standIn.sessions.downloads, "/download/huayang.apk"));
    }

    @Test
    public void aLogUploadOrderPushedAfterTheLoginEndsInAnUpload() throws Exception {
        assertTrue(Host.runUntil(60000, "10002", () -> Host.standIn.sessions.uploadedTasks.contains("wns-logs-10002")));
    }

    @Test
    public void theHallShowsTheOwnHeadAndAfterAnAvatarUploadTheUploadedOne() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        String permission = "com.tencent.hy.permissions.broadcast";
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, packages.getPermissionInfo(permission, 0).getProtection());
        assertEquals(PackageManager.PERMISSION_GRANTED, packages.checkPermission(permission, RuntimeEnvironment.getApplication().getPackageName()));
        assertTrue(Host.runUntil(60000, "10001", () -> Host.find(MainFragmentActivity.class) != null));
        ImageView head = (ImageView) Host.find(MainFragmentActivity.class).findViewById(R.id.head);
        int own = ImageIO.read(new URL(Host.standIn.baseUrl() + "/img/head/10001")).getRGB(1, 1);
        assertTrue(Host.runUntil(20000, "10001", () -> shows(head, own)));

        // The od half's avatar upload, as its edit screen sends it to the image CGI and then tells the app.
        BufferedImage picture = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = picture.createGraphics();
        paint.setColor(java.awt.Color.BLUE);
        paint.fillRect(0, 0, 80, 80);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        String form = "--b\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n";
        String body = String.format(form + form + form, "type", 1, "uid", 10001, "user_sig", HexUtils.bytesToHexString(Ticket.issue("10001")._sig))
                + String.format(form, "image", new String(png.toByteArray(), StandardCharsets.ISO_8859_1)) + "--b--\r\n";
        HttpURLConnection upload = (HttpURLConnection) new URL(Host.standIn.baseUrl() + "/cgi-bin/love/image").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        upload.getOutputStream().write(body.getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(200, upload.getResponseCode());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.update.self.avatar").putExtra("uin", "10001"), permission);
        assertTrue(Host.runUntil(20000, "10001", () -> shows(head, picture.getRGB(1, 1))));
        // Settings, as the own profile card's 设置 opens them, show the name and the new head.
        SettingActivity settings = (SettingActivity) Host.launch(SettingActivity.class, new Intent());
        TextView name = (TextView) settings.findViewById(R.id.nick_name_txt);
        ImageView settingsHead = (ImageView) settings.findViewById(R.id.avatar_img);
        assertTrue(Host.runUntil(20000, "10001", () -> name.getText().toString().equals("晴天") && shows(settingsHead, picture.getRGB(1, 1))));
    }

    /** True when the view shows a picture whose colour is the given one. */
    private static boolean shows(ImageView view, int rgb) {
        return view.getDrawable() instanceof BitmapDrawable
                && (((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) & 0xffffff) == (rgb & 0xffffff);
    }

    @Test
    public void kickedAccountGetsOneLoginFailedDialogThatOneTapCloses() throws Exception {
        assertTrue(Host.runUntil(60000, "10003", () -> {
            for (Activity activity : Host.activities) {
                DialogFragment dialog = activity instanceof FragmentActivity
                        ? (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("login_fail") : null;
                if (dialog != null && dialog.getDialog() != null) {
                    return Host.texts(dialog.getDialog().getWindow().getDecorView()).contains("你的帐号已在另一台设备登录");
                }
            }
            return false;
        }));
        // The user reads it a while: no other shows with it, and one tap on 我知道了 closes it.
        Host.runUntil(5000, "10003", () -> false);
        List<Dialog> failed = failedDialogs();
        assertEquals(1, failed.size());
        View close = Host.find(failed.get(0).getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals("我知道了"));
        assertTrue(close.isShown());
        Host.tap(close);
        ShadowLooper.idleMainLooper();
        assertTrue(failedDialogs().isEmpty());
        // Back on the login screen closes every screen, and the app ends with the last.
        Host.back(Host.top());
        assertTrue(Host.runUntil(10000, "10003", () -> Host.activities.isEmpty() && ShadowProcess.wasKilled(Process.myPid())));
    }

    /** The login-failed dialogs that show. */
    private static List<Dialog> failedDialogs() {
        List<Dialog> shown = new ArrayList<Dialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !shown.contains(dialog) && Host.texts(dialog.getWindow().getDecorView()).contains("登录失败")) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    @Test
    public void aLoginOfTheAccountElsewhereKicksTheAppBackToTheLoginScreen() throws Exception {
        assertTrue(Host.runUntil(60000, "10001", () -> Host.find(MainFragmentActivity.class) != null));
        assertEquals(0, LoginProtocolTest.proxyLogin(Ticket.issue("10001"), 10001).result.get());
        assertTrue(Host.runUntil(20000, "10001", () -> {
            HyLoginActivity login = Host.find(HyLoginActivity.class);
            return login != null && "10001".equals(login.getIntent().getStringExtra("last_uin"))
                    && Host.find(MainFragmentActivity.class) == null;
        }));
    }

    @Test
    public void logoutFromTheSettingsReturnsToTheLoginScreen() throws Exception {
        assertTrue(Host.runUntil(60000, "10001", () -> Host.find(MainFragmentActivity.class) != null));
        // As the own profile card's setting opens it.
        SettingActivity settings = (SettingActivity) Host.launch(SettingActivity.class, new Intent());
        Host.tap(settings, R.id.zhuXiaoBtn);
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("是否注销账号?"));
        Host.tap(Host.find(confirm.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals("确定")));
        assertTrue(Host.runUntil(20000, "10001", () -> {
            HyLoginActivity login = Host.find(HyLoginActivity.class);
            return login != null && "10001".equals(login.getIntent().getStringExtra("last_uin"))
                    && Host.find(MainFragmentActivity.class) == null && Host.standIn.sessions.proxyLink(10001) == null;
        }));
    }

    @Test
    public void theSettingsInfoPagesOpenWithTheAccountsWebTicketAsClientKey() throws Exception {
        assertTrue(Host.runUntil(60000, "10001", () -> Host.find(MainFragmentActivity.class) != null));
        // As the own profile card's setting opens it.
        SettingActivity settings = (SettingActivity) Host.launch(SettingActivity.class, new Intent());
        assertTrue(settings.findViewById(R.id.announce).isShown());
        Host.tap(settings, R.id.announce);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(WebActivity.class) != null));
        Uri page = Uri.parse(Host.find(WebActivity.class).getIntent().getStringExtra("url"));
        assertEquals("10001", page.getQueryParameter("clientuin"));
        Ticket key = Ticket.open(HexUtils.hexStringToBytes(page.getQueryParameter("clientkey")));
        assertNotNull(key);
        assertEquals("10001", key.account);
    }

    @Test
    public void theHallsSecondBackWithinTwoSecondsEndsTheApp() throws Exception {
        assertTrue(Host.runUntil(60000, "10001", () -> Host.find(MainFragmentActivity.class) != null));
        MainFragmentActivity hall = Host.find(MainFragmentActivity.class);
        hall.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(Host.texts(ShadowToast.getLatestToast().getView()).contains("再按一次退出"));
        assertFalse(hall.isFinishing());
        hall.onBackPressed();
        assertTrue(hall.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theProxyConnectionClosesWithTheNetworkAndComesBackWithIt() throws Exception {
        assertTrue(Host.runUntil(60000, "10001", () -> Host.find(MainFragmentActivity.class) != null
                && Host.standIn.sessions.proxyLink(10001) != null));
        ProxyAccess.Link first = Host.standIn.sessions.proxyLink(10001);
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.runUntil(20000, "10001", () -> Host.standIn.sessions.proxyLink(10001) == null));
        shadowOf(manager).setActiveNetworkInfo(wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.runUntil(20000, "10001", () -> Host.standIn.sessions.proxyLink(10001) != null
                && Host.standIn.sessions.proxyLink(10001) != first));
    }
}
