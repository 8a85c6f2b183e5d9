/*
 * Shows a login placeholder that either displays a fatal error passed in at creation or logs in
 * through ODCore and tells a LoginListener host the result. login runs from onViewCreated and from
 * the reload button, and skips the call when already connected. It reports the start, the outcome
 * and the elapsed time to the kernel; on failure the message and reload button are shown so the
 * user can try again.
 */
package com.tencent.od.app.newloginprocess;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.report.ReportBuilder;
import com.tencent.resources.BuildConfig;
import com.tencent.resources.ResourceIds;

/**
 * 占位界面，提供登陆等待时的错误提示、重试按钮
 */
public final class LoginFragment extends Fragment {

    /**
     * 当fragment加入界面，其父界面必须实现LoginListener接口，不然无法正常工作
     */
    public interface LoginListener {
        /**
         * 登陆成功
         */
         void onLoginSucceeded();
        /**
         * 登陆失败
         */
         void onLoginFailed(String reason);
    }
    
    /**
     * needImsdk is always stored as false here, and onCreate reads both values back; a null
     * fatalError means login starts when the view is created.
     */
    public static LoginFragment newInstance(String fatalError) {
        Bundle args = new Bundle();
        args.putString(ARG_FATAL_ERROR, fatalError);
        args.putBoolean(ARG_NEED_IMSDK, false);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    private static final String ARG_FATAL_ERROR = "ARG_FATAL_ERROR";
    private static final String ARG_NEED_IMSDK = "ARG_NEED_IMSDK";

    private String fatalError;
    private boolean needImsdk;
    /**
     * Set only if the host implements LoginListener and cleared on detach; callbacks are skipped
     * while it is null.
     */
    private LoginListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof LoginListener) {
            listener = (LoginListener)context;
        }
    }

    // deprecated but keep it
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof LoginListener) {
            listener = (LoginListener)activity;
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();

        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read on every creation, so the fragment must be built through newInstance.
        Bundle args = getArguments();
        fatalError = args.getString(ARG_FATAL_ERROR);
        needImsdk = args.getBoolean(ARG_NEED_IMSDK);//是否需要imsdk
    }

    TextView errorInfoView;
    Button reloadButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(this.getClass().getSimpleName(), "onCreateView,savedInstanceState==" + savedInstanceState);
        View view = null;
        // Either flavor flag selects the alternative layout; both layouts must contain the error
        // text and reload button ids looked up below.
        if((BuildConfig.hyFlavor)|| (BuildConfig.thinFlavor))
            view = inflater.inflate(ResourceIds.Layout.fragment_login_for_hy, container, false);
        else
            view = inflater.inflate(ResourceIds.Layout.fragment_login, container, false);
        errorInfoView = (TextView) view.findViewById(ResourceIds.Id.content_error_info);
        reloadButton = (Button) view.findViewById(ResourceIds.Id.content_reload_button);
        reloadButton.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // With a fatal error, only the message is shown and login is not started here.
        if (fatalError != null) {
            errorInfoView.setText(fatalError);
        } else {
            login();
        }
    }

    /**
     * When not connected, it records the start time, reports a start event and calls ODCore.login
     * with needImsdk; the callback reports the duration and result before telling the host. When
     * already connected, the host is told of success at once and nothing is reported.
     */
    private void login(){
        if (ODCore.isNotConnected()) {
            // 未登录
            KernelFacade.reportSimple("loginstart", 0, "", "");
            final long startTime = System.currentTimeMillis();
            ODCore.login(new ODCore.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    reportLoginResult(true, System.currentTimeMillis() - startTime, 0);
                    if (listener != null) {
                        listener.onLoginSucceeded();
                    }
                    // The "loginok" report is queued on the UI thread after the host has been
                    // notified.
                    errorInfoView.post(new Runnable() {
                        @Override
                        public void run() {
                            KernelFacade.reportSimple("loginok", 0, "", "");
                        }
                    });

                }

                @Override
                public void onLoginFailed(final ODLogin.ODLoginException exception) {
                    reportLoginResult(false, System.currentTimeMillis() - startTime, exception.getErrorCode());
                    if (listener != null) {
                        listener.onLoginFailed(exception.getMessage());
                    }
                    errorInfoView.post(new Runnable() {
                        @Override
                        public void run() {
                            KernelFacade.reportSimple("loginfailed", -1, exception.getMessage(), "");
                            errorInfoView.setText(exception.getMessage());
                        }
                    });
                    reloadButton.setVisibility(View.VISIBLE);
                }
            },((LoginFragment)LoginFragment.this).needImsdk);
        }
        else{
            //已经登录
            if (listener!=null){
                listener.onLoginSucceeded();
            }
        }
    }

    /**
     * The first argument is the success flag passed by login. Success sends int1 1 through report;
     * failure sends int1 2 with the error code through reportDirect. Negative codes are clamped,
     * so -3 is sent as 0 while 1002 stays 1002.
     */
    private static void reportLoginResult(boolean newImSdkLogin, long timeSpent, int result) {
        ReportBuilder builder = new ReportBuilder();
        builder.setAction("loginResult");
        builder.setTimeConsume(timeSpent);
        if (newImSdkLogin) {
            builder.setInt1(1);
            KernelFacade.report(builder);
        } else {
            builder.setInt1(2);
            int errCode = result;
            if (errCode < 0) {
                errCode = 0;
            }

            builder.setInt2(errCode);
            KernelFacade.reportDirect(builder);
        }
    }
}
