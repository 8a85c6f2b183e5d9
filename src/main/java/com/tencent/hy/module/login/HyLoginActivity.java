/*
 * Login screen that starts QQ quick login through WtloginHelper and follows the outcome along
 * three paths. onActivityResult handles request codes 1201 and 1202 from quick login,
 * loginCallback receives results from the account service, and onActivityResult handles
 * codeRequestCode from the picture-code page. The callback is added to the account listeners in
 * onCreate and removed in onDestroy. quickLoginInProgress blocks repeat taps while quick login
 * runs. dismissProgress closes any shown progress dialog before a new one replaces it. firstOpen
 * is kept in saved state, so the resume-time work runs once even after recreation.
 */
package com.tencent.hy.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.huayang.R;
import com.tencent.huayang.R;
import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.report.ReportSink;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.AppInfoUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.BaseActivity;
import com.tencent.hy.common.widget.DialogFactory;
import com.tencent.hy.common.widget.QTXProgressDialog;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountListener;
import com.tencent.hy.kernel.account.LoginManager;
import com.tencent.hy.module.activity.GiftEntryController;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class HyLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for CodePageActivity; handled in the default branch, apart from the quick-login
     * codes 1201 and 1202.
     */
    private final int codeRequestCode = 0x2;
    private Account account;
    private HuayangLoginLayout loginLayout;

    private FrameLayout logoContainer;
    private TextView qqLoginButton;
    private QTXProgressDialog progressDialog = null;
    private boolean backPressed = false;
    private LoginHistory loginHistory;
    /** Mark whether this is the first time open the activity. */
    boolean firstOpen = true;

    /**
     * Set only when quickLogin returns 0; cleared when a 1201 or 1202 result arrives.
     */
    private boolean quickLoginInProgress = false;

    private AccountListener loginCallback = new AccountListener() {
        @Override
        public final void onLoginResult(String userId, int result, String prompt) {
            // The activity hash code in the log tells apart several instances that may be alive at
            // once.
            BuglyLog.i("HyLoginActivity", "HyLoginActivity(" + HyLoginActivity.this.hashCode() + ") get called onLoginWt");
            Logger2.info("HyLoginActivity", "on login wt");
            // On success, userId must parse as a long, or recordLogin is never reached and the
            // parse throws.
            if (0 == result) {
                // login success, record it
                loginHistory.recordLogin(Long.parseLong(userId));
            } else {
                // login fail
                dismissProgress();

                // Result 2 opens the picture-code page with the image bytes, prompt and account;
                // with no image data nothing opens, and the dialog is already gone.
                if (2 == result) {
                    WtloginHelper helper =
                            ((Account) ServiceRegistry.getInstance().get("account_service"))
                                    .accountManager
                                    .helper;
                    byte[] imgArr = helper.GetPictureData(userId);
                    if (null != imgArr) {
                        String tips = LoginManager.parsePicReason(helper.GetPicturePrompt(userId));
                        Intent codeIntent = new Intent();
                        codeIntent.setClass(getApplicationContext(), CodePageActivity.class);
                        Bundle args = new Bundle();
                        args.putByteArray("CODE", imgArr);
                        args.putString("PROMPT", tips);
                        args.putString("ACCOUNT", userId);
                        codeIntent.putExtras(args);
                        startActivityForResult(codeIntent, codeRequestCode);
                    }
                } else if (-1000 == result) {
                    // -1000 shows the network message instead of the server prompt.
                    UiUtil.showToast(HyLoginActivity.this.getString(R.string.network_invalid_msg), false, Gravity.CENTER);
                } else {
                    // something error, it's better to show to user
                    UiUtil.showToast(prompt, false, Gravity.CENTER);
                }
            }
        }

        @Override
        public final void onLoginError(int errorCode, String message) {
            // The cleanup is posted to the UI thread, while the finish below runs at once on the
            // calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ServiceRegistry.getInstance().put("PreLoginInfo", null);
                    dismissProgress();
                }
            });
            // Error code 0 counts as success here and closes the screen.
            if (0 == errorCode) {
                // Login success, close this activity.
                HyLoginActivity.this.finish();
            } else {
                Logger2.info("HyLoginActivity", message);
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        String from = getIntent().getPackage();
        BuglyLog.i("HyLoginActivity", "HyLoginActivity(" + hashCode() + ") onCreate" +
                " from package==" + from +
                " savedInstance==" + bundle);

        // requestWindowFeature must run before setContentView; the window rejects feature requests
        // after content is set.
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hy_login);

        loginHistory = new LoginHistory(this);
        account = ((Account) ServiceRegistry.getInstance().get("account_service"));
        // Without the matching remove in onDestroy, the account service would keep calling a
        // destroyed activity.
        account.listeners.add(loginCallback);

        loginLayout = (HuayangLoginLayout) findViewById(R.id.layout_huayang_login);

        logoContainer = (FrameLayout) findViewById(R.id.fl_logo);

        qqLoginButton = (TextView) findViewById(R.id.btn_qq_login);
        qqLoginButton.setOnClickListener(this);

        GiftEntryController.markGiftClicked(getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_qq_login) {
            // Ignores taps until the quick-login result arrives, so the SDK is not started twice.
            if (quickLoginInProgress) {
                return;
            }

            Account service = (Account) AppServiceRegistry.getInstance().get("account_service");
            if (service != null) {
                LoginManager accountManager = service.accountManager;
                Logger2.info("HyLoginActivity", "call quickLogin by wtLoginSDK.");
                // A return of 0 means the SDK started its login flow; the result later comes back
                // through onActivityResult.
                int ret = accountManager.helper.quickLogin(
                        HyLoginActivity.this,
                        LoginManager.appId,
                        1L,
                        AppInfoUtils.getVersionName(HyLoginActivity.this),
                        null);
                // Any older dialog is dismissed first, so only one progress dialog is tracked.
                if (ret == 0) {
                    quickLoginInProgress = true;
                    dismissProgress();
                    progressDialog = QTXProgressDialog.show(HyLoginActivity.this, getString(R.string.msg_logining), 20.f);
                } else {
                    // On failure only a log is written; the flag stays false, so the user can tap
                    // again.
                    Logger2.error("HyLoginActivity", "quickLogin failed ret:" + ret);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger2.info("HyLoginActivity", "on activity result requestCode=%d, resultCode=%d", requestCode, resultCode);
        switch (requestCode) {
            case 1201:
            case 1202:
                // Cleared for any outcome, including cancel, so the button works again.
                quickLoginInProgress = false;
                if (Activity.RESULT_OK == resultCode) {
                    Account service = (Account) AppServiceRegistry.getInstance().get("account_service");
                    // If loginWithIntent accepts the data, a progress dialog is shown unless one
                    // is already up; the final result then reaches loginCallback.
                    if (service.loginWithIntent(data)) {
                        if (progressDialog == null || !progressDialog.isShowing()) {
                            progressDialog = QTXProgressDialog.show(HyLoginActivity.this, getString(R.string.msg_logining), 50.f);
                        }
                    } else {
                        this.dismissProgress();
                    }
                } else {
                    this.dismissProgress();
                }
                break;
            default:
                if (codeRequestCode == requestCode) {
                    // Null data means the picture-code page returned without setting a result.
                    if (null == data) {
                        util.LOGI("用户异常返回");
                    } else {
                        Bundle resData = data.getExtras();
                        if (null != resData) {
                            ErrMsg errMsg = (ErrMsg) resData.getParcelable("ERRMSG");
                            WUserSigInfo usersig = (WUserSigInfo) resData.getParcelable("USERSIG");

                            // CodePageActivity puts only "ACCOUNT" in its result, so from that
                            // page errMsg and usersig are null and only the result code matters.
                            if (resultCode == 0) {
                                UiUtil.showToast(getResources().getString(R.string.login_success), false, Gravity.CENTER);

                            } else if (resultCode == 41 || resultCode == 116) {
                                // For 41 and 116 a ticket is read from the sig info, and only its
                                // length is logged.
                                Ticket ticket = WtloginHelper.GetUserSigInfoTicket(usersig, 0x400000);
                                byte[] userSig = ticket == null ? null : ticket._sig;
                                // Log only the ticket length, never its content.
                                util.LOGI("lhsig length: " + (userSig == null ? 0 : userSig.length));

                                if (errMsg != null)
                                    UiUtil.showToast(errMsg.toString(), false, Gravity.CENTER);

                            } else if (resultCode == -1000) {
                                // -1000 is reported as a failed login before the network message
                                // is shown.
                                ReportSink beaconReport = (ReportSink) ServiceRegistry.getInstance().get("beacon_report");
                                if (beaconReport != null)
                                    beaconReport.report("LoginResult", false /* success */);

                                UiUtil.showToast(getResources().getString(R.string.network_invalid_msg), false, Gravity.CENTER);
                            } else {
                                // 登陆失败
                                if (ServiceRegistry.getInstance() != null) {
                                    ReportSink beaconReport = (ReportSink) ServiceRegistry.getInstance().get("beacon_report");
                                    if (beaconReport != null)
                                        beaconReport.report("LoginResult", false /* success */);
                                }
                                // Other failures show the SDK message when one came back;
                                // otherwise nothing is shown.
                                if (errMsg != null) {
                                    UiUtil.showToast(errMsg.getMessage(), false, Gravity.CENTER);
                                }
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * Always nulls the field, so later checks treat the dialog as gone even if it was never shown.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        progressDialog = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation so the one-time work in onResume does not repeat.
        outState.putBoolean("first_open", firstOpen);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the current value when the key is absent.
        firstOpen = savedInstanceState.getBoolean("first_open", firstOpen);
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger2.info("HyLoginActivity", "onResume mIsFirstOpen=%b tips=%s", firstOpen, getIntent().getStringExtra("tips"));

        // Runs on the first resume only; later resumes skip both the activity cleanup and the tips
        // dialog.
        if (firstOpen) {
            firstOpen = false;

            // If requested, close all other activities.
            if (getIntent().getBooleanExtra("finish_other_all", false)) {
                MainApplication.getInstance().finishActivitiesExcept(HyLoginActivity.class);
            }

            String tips = getIntent().getStringExtra("tips");
            if (!TextUtils.isEmpty(tips)) {
                // The dialog goes through the support fragment manager, so it survives rotation as
                // a fragment.
                DialogFactory.createOneButtonDialog(HyLoginActivity.this, "提示", tips, "我知道了", null)
                        .show(getSupportFragmentManager(), "login");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Press back button, finish application
        if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
            MainApplication.getInstance().finishAllActivities();

            backPressed = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        BuglyLog.i("HyLoginActivity", "HyLoginActivity(" + hashCode() + ") onDestroy");

        Account account = (Account) ServiceRegistry.getInstance().get("account_service");
        // Matches the add in onCreate.
        account.listeners.remove(loginCallback);

        super.onDestroy();
        System.gc();
    }
}
