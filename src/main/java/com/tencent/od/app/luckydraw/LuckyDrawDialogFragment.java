/*
 * Shows the lucky-draw web page in a bottom-anchored, full-width dialog. When it is added to a
 * container, as LuckyDrawWebActivity does, the platform gives it no dialog and it acts as a plain
 * embedded fragment. Room, user and gender arrive as arguments read in onCreate. onCreateView
 * wires the web view to a JS bridge listener, and onActivityCreated requests login before loading
 * a page chosen by whether a dialog exists. Bridge events from the page can close the dialog or
 * hand off to the full-screen activity with the same three values.
 */
package com.tencent.od.app.luckydraw;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.dialog.ToastHelper;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.resources.ResourceIds;

import java.util.Map;

public final class LuckyDrawDialogFragment extends DialogFragment {
    /**
     * Assigned in onCreateView and read by the bridge listener and the login callback; the
     * callback checks it for null before loading.
     */
    OfflineWebView webView;
    private long roomId;
    private long userId;
    private int gender;

    /**
     * Handles only module "luckydraw". "fullpage" opens LuckyDrawWebActivity with this fragment's
     * room, user and gender, blanks the web view and dismisses; "close" dismisses. Both act only
     * while a dialog exists, so the copy embedded in LuckyDrawWebActivity ignores them, and any
     * other module or action is ignored.
     */
    private IJsBridgeListener jsBridgeListener = new IJsBridgeListener() {
        @Override
        public final void onJsBridgeEvent(String module, String action, Map<String, String> args) {
            if ("luckydraw".equals(module)) {
                if ("fullpage".equals(action)) {
                    if (LuckyDrawDialogFragment.this.getDialog() != null) {
                        Activity activity = LuckyDrawDialogFragment.this.getActivity();

                        // Without an attached activity there is nothing to start from, so the
                        // dialog is left open.
                        if (activity != null) {
                            LuckyDrawWebActivity.start(activity, LuckyDrawDialogFragment.this.roomId, LuckyDrawDialogFragment.this.userId, LuckyDrawDialogFragment.this.gender);
                            LuckyDrawDialogFragment.this.webView.clearView();
                            LuckyDrawDialogFragment.this.dismiss();
                        }

                        return;
                    }
                } else if ("close".equals(action)) {
                    if (LuckyDrawDialogFragment.this.getDialog() != null) {
                        LuckyDrawDialogFragment.this.dismiss();
                    }

                    return;
                }
            }

        }
    };
    /**
     * Pixel height from a dimension resource, read in onCreate and applied to the window by
     * applyWindowLayout.
     */
    private int dialogHeight;

    public LuckyDrawDialogFragment() {
        this.setStyle(STYLE_NO_FRAME, this.getTheme());
    }

    /**
     * The keys must match those read in onCreate: showNO becomes the room id, platId the user id
     * and userSex the gender.
     */
    public static LuckyDrawDialogFragment newInstance(long showNO, long platId, int userSex) {
        LuckyDrawDialogFragment fragment = new LuckyDrawDialogFragment();
        Bundle args = new Bundle();
        args.putLong("ARG_ROOM_ID", showNO);
        args.putLong("ARG_USER_ID", platId);
        args.putInt("ARG_USER_GENDER", userSex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three values stay 0.
        if (this.getArguments() != null) {
            this.roomId = this.getArguments().getLong("ARG_ROOM_ID");
            this.userId = this.getArguments().getLong("ARG_USER_ID");
            this.gender = this.getArguments().getInt("ARG_USER_GENDER");
        }

        this.dialogHeight = this.getResources().getDimensionPixelOffset(ResourceIds.Dimen.lucky_draw_dialog_height);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.Layout.od_activity_webview, container, false);
        this.webView = (OfflineWebView) view.findViewById(ResourceIds.Id.webView);
        this.webView.setJsBridgeListener(this.jsBridgeListener);
        return view;
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity activity = this.getActivity();
        LoginStatusHelper loginStatusHelper = new LoginStatusHelper();
        // Shown as a dialog the compact page is loaded, otherwise the full page
        final String url;
        if (this.getDialog() != null) {
            // For example, userId 42 and gender 1 give the query fromid=11&uid=42&gender=1. roomId
            // is part of neither URL.
            url = "http://activity.example/activity/jiaoyou_mobile/luckydraw/mini.html?fromid=11&uid=" + this.userId + "&gender=" + this.gender;
        } else {
            url = "http://activity.example/activity/jiaoyou_mobile/luckydraw/index.html?fromid=11&uid=" + this.userId + "&gender=" + this.gender;
        }
        // The page loads only after login reports success. On failure a centered toast reports a
        // network error and the web view stays empty.
        loginStatusHelper.requestLogin(activity, new LoginStatusHelper.LoginCallback() {
            @Override
            public final void onResult(boolean loginStatus, String reason, String errMsg) {
                if (loginStatus) {
                    if (LuckyDrawDialogFragment.this.webView != null) {
                        LuckyDrawDialogFragment.this.webView.loadUrlViaBridge(url);
                    }
                } else {
                    ToastHelper.create(activity, "网络错误!", 0).showCenter();
                }

            }
        });
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window pass to the windows
            // behind it, so the screen above the sheet stays usable.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            this.applyWindowLayout();
        }

        return dialog;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The layout is set on every start. With no dialog, as when embedded in
        // LuckyDrawWebActivity, applyWindowLayout does nothing.
        this.applyWindowLayout();
    }

    // State is intentionally not saved
    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Anchors the dialog window to the bottom at full width and dialogHeight pixels tall, with its
     * own window animation style.
     */
    private void applyWindowLayout() {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = this.dialogHeight;
            params.windowAnimations = ResourceIds.Style.LuckyDrawDialogAnim;
            dialog.getWindow().setAttributes(params);
        }

    }
}
