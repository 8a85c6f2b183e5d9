/*
 * Shows an activity web page in a frameless dialog anchored to the bottom of the screen.
 * showActivityDialog creates at most one instance per FragmentManager, found by its tag, and
 * passes the URL in the arguments. onCreate reads the URL back, onCreateView wires the web view
 * and the retry tip, and onViewCreated starts the first load. Each load first asks
 * LoginStatusHelper for a login; only then is the URL loaded through the bridge, and a failed
 * login shows a tappable tip instead. Page scripts calling the window module can open the page
 * full screen in CommonActivityActivity and dismiss the dialog, or just close it.
 */
package com.tencent.od.app.qixiactivity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.od.app.LoginStatusHelper;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.common.log.ODLog;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.resources.ResourceIds;

import java.util.Map;

public class ActivityDialogFragment extends DialogFragment {
    private static final String TAG = ActivityDialogFragment.class.getSimpleName();
    private int dialogHeight;
    private OfflineWebView webView;
    private TextView tipsView;
    private String activityUrl;
    /**
     * Keeps loadActivity from starting overlapping login requests. It is set before the login
     * request and cleared in the callback whatever the result.
     */
    private boolean loading;
    /**
     * Handles calls from page scripts. Only the window module's openwebpage and close actions do
     * anything; any other module or action is ignored.
     */
    private IJsBridgeListener bridgeListener = new IJsBridgeListener() {
        public void onJsCall(String module, String action, Map<String, String> params) {
            if ("window".equals(module)) {
                if ("openwebpage".equals(action)) {
                    // An openwebpage call without a url parameter leaves the dialog open and opens
                    // nothing.
                    if (params.get("url") != null) {
                        CommonActivityActivity.start(getActivity(), params.get("url"));
                        dismiss();
                    }
                } else if (("close".equals(action)) && (getDialog() != null)) {
                    dismiss();
                }
            }
        }
    };

    public ActivityDialogFragment() {
        // STYLE_NO_FRAME drops the dialog frame and keeps the current theme. setStyle must run
        // before the dialog is created, which is why it is called in the constructor.
        setStyle(STYLE_NO_FRAME, getTheme());
    }

    public static void showActivityDialog(FragmentManager fragmentManager, String activityUrl) {
        // The tag lookup stops a second tap from stacking another dialog while one is already
        // added under TAG.
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            ODLog.logDebug(TAG, "活动mini页已存在,正在显示");
        } else {
            Bundle args = new Bundle();
            args.putString("activityUrl", activityUrl);
            ActivityDialogFragment dialog = new ActivityDialogFragment();
            dialog.setArguments(args);
            // show commits a fragment transaction, which throws IllegalStateException once the
            // activity state has been saved. In that case the error is logged and no dialog
            // appears.
            try {
                dialog.show(fragmentManager, TAG);
            } catch (java.lang.IllegalStateException e) {
                ODLog.logFatal(TAG, "显示CommonActivityMiniFragment遇到了IllegalStateException了异常，ignore");
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.activityUrl = args.getString("activityUrl");
        }
        // Read once here; every applyWindowLayout call reuses this height in pixels.
        this.dialogHeight = getResources().getDimensionPixelOffset(ResourceIds.Dimen.lucky_draw_dialog_height);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIds.Layout.od_activity_webview, null);

        this.webView = ((OfflineWebView) root.findViewById(ResourceIds.Id.webView));
        this.webView.setJsBridgeListener(this.bridgeListener);
        this.tipsView = ((TextView) root.findViewById(ResourceIds.Id.tvTips));
        // Hidden until a login fails. Tapping it reruns loadActivity, which hides it again.
        this.tipsView.setVisibility(View.GONE);
        this.tipsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityDialogFragment.this.loadActivity();
            }
        });
        return root;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadActivity();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the window behind it.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            applyWindowLayout();
        }

        return dialog;
    }

    public void onStart() {
        super.onStart();

        // Applied again in onStart, after the fragment holds its dialog, so the gravity, size and
        // animation are in place when the window is shown.
        applyWindowLayout();
    }

    private void applyWindowLayout() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // Anchored at the bottom, full width.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = this.dialogHeight;
        windowParams.windowAnimations = ResourceIds.Style.LuckyDrawDialogAnim;
        dialog.getWindow().setAttributes(windowParams);
    }

    private void loadActivity() {
        // With no URL, or with a login already in flight, the call does nothing.
        if ((this.activityUrl == null) || (this.loading)) {
            return;
        }
        this.loading = true;
        this.tipsView.setVisibility(View.GONE);

        ODLog.logDebug(TAG, "url = " + this.activityUrl);

        // The page loads only after the login callback reports success. A failure leaves the web
        // view untouched and shows the retry tip.
        new LoginStatusHelper().requestLogin(this.getActivity(), new LoginStatusHelper.LoginCallback() {
            public void onResult(boolean success, String uin, String skey) {
                if (success) {
                    webView.loadUrlViaBridge(activityUrl);
                } else {
                    tipsView.setText("加载出现了问题，请点击重试.");
                    tipsView.setVisibility(View.VISIBLE);
                }
                // Cleared in both branches, so tapping the tip can start a new attempt.
                loading = false;
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the web view is released together with the
        // fragment.
        this.webView.removeAllViews();
        this.webView.destroy();
    }
}
