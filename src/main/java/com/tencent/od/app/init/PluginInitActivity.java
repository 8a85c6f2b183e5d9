/*
 * Runs startup work behind a window that neither takes touches nor focus. onCreate clears the
 * session when the "authid" extra differs from the current one, sets up crash reporting and
 * logging from the "hostid" and "sourceVersion" extras, starts a login when not connected, and
 * starts a background copy of the "fanvas" asset directory that is skipped when the stored app
 * version is unchanged. Login success and copy completion each set a flag and call finishIfReady,
 * which reports the time from login to copy end once both are set. onCreate also calls finish()
 * itself right after starting the copy task.
 */
package com.tencent.od.app.init;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.od.ODApplication;
import com.tencent.od.app.UserUtils;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.app.newloginprocess.LoginFragment.LoginListener;
import com.tencent.od.assets.AssetExtractor;
import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.report.ErrorReporter;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.report.DataMonitor;
import com.tencent.od.kernel.report.ReportBuilder;

import java.io.IOException;

public class PluginInitActivity extends BaseActivity implements LoginListener {
    private static final String tag = PluginInitActivity.class.getSimpleName();
    /**
     * Set only by onLoginSucceeded; together with initDone it gates finishIfReady.
     */
    private boolean loginSucceeded = false;
    /**
     * Time of the login callback, used as the start of the reported copy duration.
     */
    private long loginTime = 0;
    private boolean initDone = false;
    private long copyEndTime = 0;

    private final class CopyAssetsTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... assets) {
            for (String asset : assets) {
                try {
                    // Compared with the version stored in preferences: the directory is copied and
                    // the version saved only when none is stored or it differs, so later starts
                    // with the same version skip the copy.
                    String currentVersion = "2.14.1.2080";
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ODAPP_FANVAS_VERSION", Context.MODE_PRIVATE);
                    String copiesVersion = sharedPreferences.getString("ODAPP_VERSION", null);
                    if (copiesVersion == null || !copiesVersion.equals(currentVersion)) {
                        AssetExtractor.copyAssetDir(PluginInitActivity.this, asset);
                        sharedPreferences.edit().putString("ODAPP_VERSION", currentVersion).apply();
                    } else {
                        // A matching stored version ends the whole task at once, skipping any
                        // further assets as well.
                        return null;
                    }
                } catch (IOException e) {
                    // On an IOException the version is not saved, because the put comes after the
                    // copy, so the next start tries the copy again.
                    ErrorReporter.report(new Exception("CopyAssetsFilesTask失败", e));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, the same thread as the login callback, so the
            // two flags are not set concurrently.
            initDone = true;

            copyEndTime = System.currentTimeMillis();
            finishIfReady();
        }

    }

    private void finishIfReady() {
        if (loginSucceeded && initDone) {
            // Reports how long the copy ran past login, or 0 if it finished first; for example
            // login at 1000 ms and copy end at 1250 ms reports 250.
            if (copyEndTime > loginTime) {
                KernelFacade.reportChecked("FanvasCopyCostTime", 0L, (int) (copyEndTime - loginTime), 0, null, null);
            } else {
                KernelFacade.reportChecked("FanvasCopyCostTime", 0L, 0, 0, null, null);
            }
            ODLog.logDebug(tag, "init completed, finish");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window ignores touches and focus, so input goes to the windows behind this activity.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        getWindow().setAttributes(lp);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String id = bundle.getString("authid");
            String currentId = ODCore.getAuthId();
            // Runs only when both ids are present and differ, ignoring case; the old session is
            // cleared and, if still connected, logged out before super.onCreate.
            if (currentId != null && id != null && !currentId.equalsIgnoreCase(id)) {
                ODCore.clearSession();
                if (!ODCore.isNotConnected()) {
                    ODCore.logout();
                }
            }
        }

        super.onCreate(savedInstanceState);

        Intent in = getIntent();
        // Saved state wins over intent extras, and an empty Bundle fallback makes hostid default
        // to 0 and sourceVersion to "未知".
        Bundle extras = savedInstanceState != null ? savedInstanceState : in.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        long hostId = extras.getLong("hostid", 0);
        String hostVersionCode = extras.getString("sourceVersion", "未知");
        // bugly收集用户信息
        CrashReport.setUserId(String.valueOf(hostId));
        CrashReport.putUserData(ODApplication.getInstance().getApplicationContext(), "sourceVersion", hostVersionCode);
        // User id and source version are always attached, but crash reporting is started only on
        // release builds.
        if (UserUtils.isReleaseBuild()) {
            CrashReport.startCrashReport();
        }

        ODLog.init(hostId);

        DataMonitor.getInstance().registerListeners();

        if (ODCore.isNotConnected()) {
            KernelFacade.reportSimple("loginstart", 0, "", "");
            final long currentTimeMillis = System.currentTimeMillis();
            ODCore.login(new ODCore.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    long loginTimeMills = System.currentTimeMillis() - currentTimeMillis;
                    ReportBuilder builder = new ReportBuilder();
                    builder.setAction("loginResult");
                    builder.setTimeConsume(loginTimeMills);
                    builder.setInt1(1);

                    KernelFacade.report(builder);

                    onLoginSucceeded();

                    KernelFacade.reportSimple("loginok", 0, "", "");
                }

                @Override
                public void onLoginFailed(ODLogin.ODLoginException e) {
                    long loginTimeMills = System.currentTimeMillis() - currentTimeMillis;
                    final int errorCode = e.getErrorCode();
                    final String errorMessage = e.getMessage();

                    ReportBuilder builder = new ReportBuilder();
                    builder.setAction("loginResult");
                    builder.setTimeConsume(loginTimeMills);
                    builder.setInt1(2);
                    // Negative error codes are reported as 0.
                    builder.setInt2(errorCode < 0 ? 0 : errorCode);

                    KernelFacade.reportDirect(builder);

                    final String srcLoginError = e.getMessage();
                    PluginInitActivity.this.onLoginFailed(srcLoginError);

                    KernelFacade.reportSimple("loginfailed", -1, srcLoginError, "");
                }
            }, false);

        } else {
            // An existing connection counts as a login success right away, so only the copy task
            // is left to wait for.
            onLoginSucceeded();
        }


        new CopyAssetsTask().execute("fanvas");

        finish();
    }

    @Override
    public final void onLoginSucceeded() {
        ODLog.logDebug(tag, "receive login success callback");

        loginSucceeded = true;
        // Recorded before finishIfReady so the copy duration is measured from this moment.
        loginTime = System.currentTimeMillis();
        finishIfReady();
    }

    @Override
    public final void onLoginFailed(String cause) {
        ODLog.logDebug(tag, "receive login failed callback: " + cause);
    }

}
