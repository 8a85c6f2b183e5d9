package com.tencent.hyandod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.NetworkStateSensor;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.hy.kernel.cs.wns.WnsClient;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.roomaction.RoomActionService;
import com.tencent.huayang.R;
import com.tencent.hyandod.standin.StandIn;
import com.tencent.qt.framework.network.Network;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.common.ODServices;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.impl.LoginSession;
import com.tencent.resources.ResourceIds;
import com.tencent.wns.client.WnsServiceHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import oicq.wlogin_sdk.request.QuickLoginActivity;
import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;

/**
 * Plays the part of the Android host that Robolectric leaves out, for the start example and the
 * tests: runs the servers' stand-in and points the app's settings at it, binds the services that
 * the manifest declares and hands started ones their intents, follows the activities that the app
 * starts and finishes through their lifecycle (handing a result back to the activity that asked
 * for it), fires due alarms, and taps and types on views that show, as a user does; gives each
 * process its memory info (DeviceActivityManager) and the application a phone's mounted external
 * storage from its start (Phone). On the QQ login screen and page it logs in with
 * the account it is given.
 */
public final class Host {
    private static final String[] SETTINGS = {"hy.debug.wnsServer", "hy.debug.server", "hy.debug.reportHost", "hy.debug.reportPort"};

    /** The stand-in that startServers started; null when a setting names a server. */
    public static StandIn standIn;
    /** The activities that the host built, in order. */
    public static final List<Activity> activities = new ArrayList<Activity>();
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
    private static final Set<Activity> stopped = new HashSet<Activity>();
    private static final Map<Activity, Activity> callers = new HashMap<Activity, Activity>();
    private static final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
    /** The login screen whose login button the host tapped: as a user, it taps each screen's once. */
    private static Activity tappedLogin;

    private Host() {
    }

    /**
     * Before the application is created (@BeforeClass): starts the stand-in on a free loopback
     * port and points the settings at it, unless a setting already names a server.
     */
    public static void startServers() throws Exception {
        if (System.getProperty("hy.debug.wnsServer") != null || System.getProperty("hy.debug.server") != null) {
            return;
        }
        standIn = StandIn.start();
        System.setProperty("hy.debug.wnsServer", standIn.address());
        System.setProperty("hy.debug.server", standIn.address());
        System.setProperty("hy.debug.reportHost", "127.0.0.1");
        System.setProperty("hy.debug.reportPort", String.valueOf(standIn.port()));
    }

    /** After the class (@AfterClass): stops the stand-in that startServers started and takes its settings back. */
    public static void stopServers() {
        if (standIn != null) {
            standIn.stop();
            standIn = null;
            for (String setting : SETTINGS) {
                System.clearProperty(setting);
            }
        }
    }

    /**
     * Registers the binder of each service that the manifest declares, so that binding the service
     * reaches it. The kernel's WNS client lives as long as the JVM: one that an earlier test bound
     * lets its service go first, so that its next call binds this one and hands it the settings.
     */
    @SuppressWarnings("unchecked")
    public static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android tells a connection of a disconnect only when its service dies; Robolectric also
        // does so on unbind, which the WNS host answers by binding again. Unbinding is refused
        // here (the host catches that), so the two never loop.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        WnsClient.getInstance().serviceClient.stopService(WnsServiceHost.Reason.UserCall);
        // The device is on Wi-Fi; the app's network sensor lives as long as the JVM and reads this application's.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        Network.getInstance().registerNetworkSensor(new NetworkStateSensor(app));
        activities.clear();
        controllers.clear();
        stopped.clear();
        callers.clear();
        requestCodes.clear();
        services.clear();
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            ComponentName name = new ComponentName(app, info.name);
            ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name)).create();
            services.put(info.name, service);
            IBinder binder = service.get().onBind(new Intent().setComponent(name));
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
            }
        }
    }

    /**
     * After a test: ends the activities that the host built, as the process ends, and forgets the
     * accounts that signed in, so that the next test starts as a first start does.
     */
    public static void close() {
        // The live room is left as the app's logout leaves it (LogoutTask), before the process ends.
        RoomActionService rooms = (RoomActionService) ServiceRegistry.getInstance().get("roomaction_service");
        if (rooms != null) {
            rooms.exitRoom(true);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(activities.get(i));
            if (!stopped.contains(activities.get(i))) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        activities.clear();
        // What their ends posted to the main thread runs now, as it would in the process: the
        // listeners that they take back from the kernel's dispatchers, which outlive the test.
        ShadowLooper.idleMainLooper();
        // The kernel outlives the test: its session ends as a logout ends it (the proxy closes,
        // the room and chat services go), so that no earlier connection acts in the next test.
        ((Account) ServiceRegistry.getInstance().get("account_service")).logout();
        WtloginHelper accounts = ((Account) ServiceRegistry.getInstance().get("account_service")).accountManager.helper;
        for (WloginLoginInfo account : accounts.GetAllLoginInfo()) {
            accounts.ClearUserLoginData(account.mAccount, account.mAppid);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the od half for the account as the hy half does (on a device whose external storage is
     * mounted, where the od logs go), from a screen of its (entry: e.g.
     * LoginLauncher.startLogin, as the hall's dating tab, or startProfile, as its avatar), once the
     * account has signed in to QQ as the sign-in service lets it (the openId and openKey that the
     * od login shows), with the phone's album at hand; then runs the host until done answers true
     * (then true).
     */
    public static boolean openOd(String account, Consumer<Activity> entry, BooleanSupplier done) throws Exception {
        Album.fill();
        Ticket ticket = Ticket.issue(account);
        AccountManager.getInstance().openId = HexUtils.bytesToHexString(ticket._sig_key);
        AccountManager.getInstance().openKey = HexUtils.bytesToHexString(ticket._sig);
        entry.accept(launch(Activity.class, new Intent()));
        return runUntil(30000, account, done);
    }

    /**
     * After an od test: leaves the od room as its back button does, ends the activities, then logs
     * the od half out as its shutdown does.
     */
    public static void closeOd() throws Exception {
        if (find(ODRoomActivity.class) != null) {
            tap(find(ODRoomActivity.class), ResourceIds.Id.ivTitleBtnLeft);
            runUntil(10000, "", () -> find(ODRoomActivity.class) == null);
        }
        close();
        final LoginSession session = ODServices.getPlugin(LoginSession.class);
        ODCore.logout();
        runUntil(10000, "", () -> session.login == null || !session.login.listenStatus);
    }

    /**
     * The phone's picture album, as its media store answers under its authority the images' queries
     * (the columns that the app asks for, from one table): three pictures made in code, each of one
     * colour, in the camera folder of the external storage, which is mounted and has room; and the
     * media scanner's call, which a camera intent's output file goes through as the app starts it.
     */
    private static final class Album extends ContentProvider {
        private final SQLiteDatabase images = SQLiteDatabase.create(null);
        private final List<String> scanned = new ArrayList<String>();

        static void fill() throws IOException {
            File storage = Environment.getExternalStorageDirectory();
            ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
            File camera = new File(storage, "DCIM/Camera");
            camera.mkdirs();
            Album album = new Album();
            album.images.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_modified INTEGER,"
                    + " orientation INTEGER, _size INTEGER, width INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
            int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
            for (int i = 0; i < colours.length; i++) {
                File picture = new File(camera, "IMG_" + i + ".jpg");
                Bitmap bitmap = picture(colours[i], new FileOutputStream(picture));
                ContentValues row = new ContentValues();
                row.put("_data", picture.getPath());
                row.put("mime_type", "image/jpeg");
                row.put("date_modified", picture.lastModified() / 1000 + i);
                row.put("orientation", 0);
                row.put("_size", picture.length());
                row.put("width", bitmap.getWidth());
                row.put("bucket_id", camera.getPath().hashCode());
                row.put("bucket_display_name", "Camera");
                album.images.insert("images", null, row);
            }
            ProviderInfo info = new ProviderInfo();
            info.authority = MediaStore.AUTHORITY;
            album.attachInfo(RuntimeEnvironment.getApplication(), info);
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, album);
        }

        /** Writes a picture of one colour, made in code, as a JPEG to the stream, which it closes; the picture. */
        static Bitmap picture(int colour, OutputStream out) throws IOException {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            try (OutputStream picture = out) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, picture);
            }
            return bitmap;
        }

        /** The media scanner's call (MediaStore.scanFile): the file comes into the store's files, whose uri it answers. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!"scan_file".equals(method)) {
                return super.call(method, arg, extras);
            }
            scanned.add(arg);
            Bundle answer = new Bundle();
            answer.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), scanned.size() - 1));
            return answer;
        }

        /** A scanned file, opened as the uri that its scan answered. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(scanned.get((int) ContentUris.parseId(uri))), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            SQLiteQueryBuilder query = new SQLiteQueryBuilder();
            query.setTables("images");
            return query.query(images, projection, selection, selectionArgs, null, null, sortOrder, uri.getQueryParameter("limit"));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Builds the activity as the host starts one, and follows the app from it. */
    public static Activity launch(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // As Android does, one that finishes in onCreate is not started: it only goes.
        if (controller.get().isFinishing()) {
            stopped.add(controller.get());
        } else {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        activities.add(controller.get());
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Waits up to the given time for an answer while the main looper runs, where answers are handed over. */
    public static <T> T await(BlockingQueue<T> answers, long timeoutMs) throws InterruptedException {
        for (long waited = 0; waited < timeoutMs; waited += 50) {
            ShadowLooper.idleMainLooper();
            T answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    /** Turns the device as the activity asked (landscape or portrait), and the host tells the activity. */
    public static void turn(Activity activity) {
        int asked = activity.getRequestedOrientation();
        boolean landscape = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        controllers.get(activity).configurationChange();
        ShadowLooper.idleMainLooper();
    }

    /** The newest activity that is not finishing. */
    public static Activity top() {
        return find(Activity.class);
    }

    /** The newest activity of the class that is not finishing; null when there is none. */
    public static <T extends Activity> T find(Class<T> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (type.isInstance(activities.get(i)) && !activities.get(i).isFinishing()) {
                return type.cast(activities.get(i));
            }
        }
        return null;
    }

    /**
     * Runs the host for up to the given time until done answers true (then true), logging in with
     * the account on the QQ login screen and page: lets the main looper run and its clock go on,
     * builds the activities that the app starts, hands results back, fires due alarms and starts the
     * services that the app starts.
     */
    public static boolean runUntil(long timeoutMs, String account, BooleanSupplier done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return true;
            }
            startActivities();
            finishActivities();
            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            if (alarm != null && alarm.operation != null && alarm.getTriggerAtMs() <= android.os.SystemClock.elapsedRealtime()) {
                alarms.fireAlarm(alarm);
            }
            for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
                startService(service);
            }
            Activity top = top();
            if (top instanceof HyLoginActivity && top != tappedLogin) {
                tap(top, R.id.btn_qq_login);
                tappedLogin = top;
            } else if (top instanceof QuickLoginActivity) {
                type(top, android.R.id.edit, account);
                tap(top, android.R.id.button1);
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * A tap on a view as a finger's: down and up at the view's middle, through the window that
     * shows it, so it reaches only what shows there (a view that shows, on the window).
     */
    public static void tap(View view) {
        pull(view, 0);
    }

    /** A finger's pull from the view's middle, through its window, by dy pixels down. */
    public static void pull(View view, int dy) {
        // The finger goes where the screen's last frame drew the view.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertTrue(view.isShown());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        assertTrue("not on the window: " + view, x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; dy != 0 && step <= 5; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + dy * step / 5f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The user looks at the screen a second before the next touch: its frames, which the host
     * draws only here, run the scrolls that they drive (a pager's, a tab strip's) to their end.
     */
    public static void settle(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.draw(frame);
        }
    }

    /** Presses the device's back key over the activity: the key goes down and comes up. */
    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    public static void type(Activity activity, int id, String text) {
        TextView view = (TextView) activity.findViewById(id);
        assertTrue(view.isShown());
        view.setText(text);
    }

    /** The texts that the views under the view show. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The first view under the view, itself included, that wanted accepts; null when none does. */
    public static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the list down, as a user does, until a view under it that wanted accepts shows; that view, else null. */
    public static View scrollTo(final ListView list, final Predicate<View> wanted) throws Exception {
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            if (runUntil(500, "", () -> find(list, wanted) != null)) {
                return find(list, wanted);
            }
        }
        return null;
    }

    /**
     * Builds the activities that the app started, in order; the one that started them stops. An
     * activity that finishes may start the next one (the launcher the hall): it is then the caller.
     */
    @SuppressWarnings("unchecked")
    private static void startActivities() {
        Activity caller = top() != null || activities.isEmpty() ? top() : activities.get(activities.size() - 1);
        if (caller == null) {
            return;
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
        ShadowActivity shadow = shadowOf(caller);
        for (ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult(); next != null;
             next = shadow.getNextStartedActivityForResult()) {
            started.add(next);
        }
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult next : started) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
                takePicture(caller, next);
                continue;
            }
            ComponentName component = next.intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
            try {
                Activity activity = launch((Class<? extends Activity>) Class.forName(component.getClassName()), next.intent);
                callers.put(activity, caller);
                requestCodes.put(activity, next.requestCode);
            } catch (ClassNotFoundException | NullPointerException e) {
                System.out.println("host: no activity for " + next.intent);
            }
        }
        if (top() != caller && stopped.add(caller)) {
            controllers.get(caller).pause().stop();
        }
    }

    /**
     * The phone's camera app, as it answers IMAGE_CAPTURE: it takes a picture (one of yellow, made
     * in code), writes it where the intent's output names and hands the caller OK.
     */
    private static void takePicture(Activity caller, ShadowActivity.IntentForResult capture) {
        try {
            Album.picture(Color.YELLOW, caller.getContentResolver().openOutputStream((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(caller).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, new Intent());
    }

    /**
     * Ends the activities that finished, handing each result to the activity that asked for it;
     * the activity then on top starts again.
     */
    private static void finishActivities() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.isFinishing()) {
                activities.remove(activity);
                ActivityController<? extends Activity> controller = controllers.remove(activity);
                if (!stopped.remove(activity)) {
                    controller.pause().stop();
                }
                controller.destroy();
                Integer requestCode = requestCodes.remove(activity);
                if (requestCode != null && requestCode >= 0) {
                    ShadowActivity result = shadowOf(activity);
                    shadowOf(callers.remove(activity)).callOnActivityResult(requestCode, result.getResultCode(), result.getResultIntent());
                }
            }
        }
        Activity top = top();
        if (top != null && stopped.remove(top)) {
            controllers.get(top).restart().resume();
        }
    }

    /** Hands a started service its intent; the services are those that bindServices created. */
    private static void startService(Intent intent) {
        ServiceController<? extends Service> service = intent.getComponent() == null ? null : services.get(intent.getComponent().getClassName());
        if (service == null) {
            System.out.println("host: no service for " + intent);
        } else {
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /**
     * The application on a phone, whose external storage is mounted before the application starts
     * (robolectric.properties names it): the app's start puts its caches there.
     */
    public static class Phone extends HyOdApplication {
        @Override
        public void onCreate() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            super.onCreate();
        }
    }

    /**
     * The device's activity manager, which answers a process memory query with one entry per pid,
     * as a device does, where Robolectric's answers none (robolectric.properties names it).
     */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
            }
            return infos;
        }
    }
}
