/*
 * Hosts an offline web page for the hall and turns its JS bridge commands into host actions. The
 * host must implement EnterRoomListener, or attach throws. The user id, source id and page URL
 * come from the arguments or from saved state. onStart asks LoginStatusHelper for login and loads
 * the page through the bridge only on success and only when nothing has loaded yet.
 * JsBridgeHandler opens another HallActivity, forwards room entry requests, or passes shortcut
 * requests to the host.
 */
package com.tencent.od.app.newloginprocess;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.dialog.ToastHelper;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.common.log.ODLog;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.resources.ResourceIds;

import java.util.Map;

public final class WebHallFragment extends Fragment {

    /**
     * Without a URL, onCreate builds a default hall address from the user and source ids.
     */
    public static WebHallFragment newInstance(String userId, String fromId) {
        Bundle args = new Bundle();
        WebHallFragment fragment = new WebHallFragment();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_FROM_ID, fromId);
        fragment.setArguments(args);
        return fragment;
    }

    public static WebHallFragment newInstanceWithUrl(String userId, String fromId, String url) {
        Bundle args = new Bundle();
        WebHallFragment fragment = new WebHallFragment();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_FROM_ID, fromId);
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_USER_ID = "ARG_USER_ID";
    private static final String ARG_FROM_ID = "ARG_FROM_ID";
    private static final String ARG_URL = "ARG_URL";

    /**
     * Needed for the login request and the failure toast; it is cleared in onDetach along with
     * listener.
     */
    private Activity hostActivity;
    private String userId;
    private String fromId;
    private String url;
    private OfflineWebView webView;
    public interface EnterRoomListener {
        void onEnterRoomRequested(long roomShowNo);

        void onShortcutRequested(String param);
    }

    /**
     * One handler per fragment, registered with the web view in onCreateView.
     */
    private final JsBridgeHandler jsBridgeHandler = new JsBridgeHandler();

    EnterRoomListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            hostActivity = (Activity)context;
        }
        if (context instanceof EnterRoomListener) {
            listener = (EnterRoomListener)context;
        } else {
            // Attaching fails at once because the bridge commands rely on the host to act on them.
            throw new IllegalStateException("Activity必须实现EnterRoomListener接口");
        }
    }

    // deprecated but keep it
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        if (activity instanceof EnterRoomListener) {
            listener = (EnterRoomListener)activity;
        } else {
            throw new IllegalStateException("Activity必须实现EnterRoomListener接口");
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();

        hostActivity = null;
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg;
        arg = getArguments();
        // Saved state replaces the arguments; it holds the values worked out below, so the
        // defaults are not built again.
        if (savedInstanceState != null){
            arg = savedInstanceState;
        }

        // getString with a default returns that default when the key is missing or null, so a
        // missing user id becomes "" and a missing source id "123", and the default URL includes
        // those values.
        userId = arg.getString(ARG_USER_ID, "");
        fromId = arg.getString(ARG_FROM_ID, "123");
        url = arg.getString(ARG_URL,
                "https://webhall.example/mobile/hall.html?uid=" + userId +
                        "&_bid=2298&fromid=" + fromId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        outState.putString(ARG_USER_ID, userId);
        outState.putString(ARG_FROM_ID, fromId);
        outState.putString(ARG_URL, url);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.Layout.od_activity_webview, container, false);
        webView = (OfflineWebView) view.findViewById(ResourceIds.Id.webView);
        webView.setJsBridgeListener(jsBridgeHandler);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A null getUrl means no page has loaded yet, so coming back to the fragment does not
        // request login or reload.
        if (hostActivity != null && webView.getUrl() == null) {
            final String pageUrl = url;
            LoginStatusHelper loginStatusHelper = new LoginStatusHelper();
            loginStatusHelper.requestLogin(hostActivity, new LoginStatusHelper.LoginCallback() {
                @Override
                public void onResult(boolean result, String hint, String code) {
                    // On failure only a toast is shown, and the page stays empty until the next
                    // onStart.
                    if (result) {
                        if (webView != null) {
                            webView.loadUrlViaBridge(pageUrl);
                        }
                    } else {
                        ToastHelper.create(hostActivity, "网络错误!", 0).showCenter();
                    }
                }
            });
        }
    }

    final class JsBridgeHandler implements IJsBridgeListener {
        public JsBridgeHandler(){

        }

        @Override
        public void onJsBridge(String cmd, String subCmd, Map<String, String> params) {
            // Commands are matched by exact string, and unknown ones are ignored.
            switch (cmd){
                case "OpenAnotherHallActivity":
                    switch (subCmd){
                        case "default":
                            break;
                    }
                    // The page must supply a url; the new HallActivity gets the same user and
                    // source ids, room id 251 and that url. The listener also serves as the
                    // Context because onAttach only sets it from the host.
                    String url = params.get("url");
                    if (url != null && listener != null) {
                        Intent intent = new Intent((Context) listener, HallActivity.class);
                        intent.putExtra("ARG_USER_ID", userId);
                        intent.putExtra("ARG_FROM_ID", fromId);
                        intent.putExtra("ARG_ROOM_ID", 251);
                        intent.putExtra("ARG_URL", url);

                        ((Context)listener).startActivity(intent);
                    }
                    break;
                case "WebHall":
                    switch (subCmd){
                        case "EnterRoom":
                            // The room show number arrives as text; a value that is not a valid
                            // long, e.g. "12a", is logged as fatal and ignored.
                            String roomShowNo = params.get("roomShowNO");
                            if (roomShowNo != null) {
                                try {
                                    long showNo = Long.parseLong(roomShowNo);
                                    if (listener != null) {
                                        listener.onEnterRoomRequested(showNo);
                                    }
                                } catch (NumberFormatException e) {
                                    ODLog.logFatalWithThrowable(TAG, "onJsBridge, cmd == "
                                            + cmd + " subcmd == "
                                            + subCmd + " roomShowNO == " + roomShowNo, e);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case "shortcut":
                {
                    // For this command the subcommand itself is the parameter handed to the host.
                    String param = subCmd;
                    if (listener != null) {
                        listener.onShortcutRequested(param);
                    }
                }
                default:
                    break;
            }
        }
    }

    private static final String TAG = "WebHallFragment";
}
