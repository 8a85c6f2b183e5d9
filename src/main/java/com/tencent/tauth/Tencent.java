/*
 * Exposes one process-wide entry point over a QQAuth instance, so login, token access, share and
 * social launches, HTTP requests and prize queries all run against the QQToken held as mQQAuth.b.
 * createInstance must run first; it keeps one static instance and rebuilds it, after clearing the
 * old token through logout, whenever a different app id is passed. Most launch methods build a
 * custom-scheme URI with Base64-encoded values, wrap it in a VIEW intent, and start it only when
 * an activity resolves it and g.c allows the installed version; otherwise they call the helper's
 * a(activity, ...) fallback. Outcomes go to com.tencent.open.b.d.a with flag "0" for a launch and
 * "1" for a failure. mLocationApi and mAgent are created lazily and reused, while other helpers
 * are built fresh on each call from the shared token.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.tencent.connect.auth.AuthAgent;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.avatar.ImageActivity;
import com.tencent.connect.avatar.QQAvatar;
import com.tencent.connect.common.BaseApi;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.open.TaskGuide;
import com.tencent.open.a.f;
import com.tencent.open.a_2;
import com.tencent.open.a_2$1;
import com.tencent.open.a_2$2;
import com.tencent.open.a_2$3;
import com.tencent.open.a_2$4;
import com.tencent.open.c_2;
import com.tencent.open.c_2$2;
import com.tencent.open.c_2$3;
import com.tencent.open.d_2;
import com.tencent.open.e;
import com.tencent.open.e$1;
import com.tencent.open.i;
import com.tencent.open.utils.HttpUtils;
import com.tencent.open.utils.d;
import com.tencent.open.utils.g;
import com.tencent.open.utils.h;
import com.tencent.open.utils.j;
import com.tencent.open.yyb.b;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent
{
    /**
     * The one shared instance returned by createInstance; it is replaced, not updated, when a
     * caller asks for a different app id.
     */
    private static Tencent sInstance;
    /**
     * Created lazily by startAppbar, startAppbarLabel or startAppbarThread and then reused, so the
     * fields those methods set (a and b) stay on the same object across calls.
     */
    private b mAgent;
    /**
     * Created lazily by searchNearby or deleteLocation and then kept, so both methods work on the
     * same c_2 instance and searchNearby's stored b and c fields live on it between calls.
     */
    private c_2 mLocationApi;
    /**
     * Holds the AuthAgent (field a) and the QQToken (field b) that almost every method here reads;
     * it is final, so switching app id means building a new Tencent.
     */
    private final QQAuth mQQAuth;

    /**
     * Assigns the application context rather than the passed context to the static field d.a, so a
     * passed Activity is not held there, and only then builds the QQAuth for appId.
     */
    private Tencent(String appId, Context context)
    {
        d.a = context.getApplicationContext();
        this.mQQAuth = QQAuth.createInstance(appId, context);
    }

    /**
     * Synchronized on the class, so the check-then-create below runs for one caller at a time. A
     * first call creates the instance, a call with the same app id reuses it, and a different id
     * logs the old instance out before replacing it. appId must be non-null once an instance
     * exists, because equals is called on it. The manifest check runs after sInstance is set, so a
     * null return still leaves the new instance stored.
     */
    public static synchronized Tencent createInstance(String appId, Context context)
    {
        f.a("openSDK_LOG", "createInstance()  -- start");
        if (sInstance == null)
        {
            sInstance = new Tencent(appId, context);
        }
        else if (!appId.equals(sInstance.getAppId()))
        {
            // Clears the old instance's token and openid before it is dropped, so nothing still
            // holding that instance keeps a valid session.
            sInstance.logout(context);
            sInstance = new Tencent(appId, context);
        }
        // Returns null when either required activity is missing from the manifest; the error text
        // was already reported by checkManifestConfig.
        if (!checkManifestConfig(context, appId))
        {
            return null;
        }
        f.a("openSDK_LOG", "createInstance()  -- end");
        return sInstance;
    }

    /**
     * Looks up each activity by component name under the caller's own package; getActivityInfo
     * throws NameNotFoundException when the component is not declared. The second lookup is nested
     * inside the first try, so it only runs when the first activity is found, and a missing first
     * activity reports only that one. Returns true only when both lookups succeed.
     */
    private static boolean checkManifestConfig(Context context, String appId)
    {
        boolean isOk = true;
        try
        {
            context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), "com.tencent.tauth.AuthActivity"), 0);

            try
            {
                context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), "com.tencent.connect.common.AssistActivity"), 0);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // Reports the missing second activity together with a sample manifest entry; the
                // method then falls through and returns false.
                f.e("AndroidManifest.xml 没有检测到com.tencent.connect.common.AssistActivity" , ("没有在AndroidManifest.xml中检测到com.tencent.connect.common.AssistActivity,请加上com.tencent.connect.common.AssistActivity,详细信息请查看官网文档." + "\n配置示例如下: \n<activity\n" + "     android:name=\"com.tencent.connect.common.AssistActivity\"" + "\n" + "     android:screenOrientation=\"portrait\"" + "\n" + "     android:theme=\"@android:style/Theme.Translucent.NoTitleBar\"" + "\n" + "     android:configChanges=\"orientation|keyboardHidden\">" + "\n</activity>"));
                isOk = false;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The sample entry embeds appId into the data scheme, so the message shows the exact
            // scheme value this app needs, for example appId "100" gives scheme "tencent100".
            f.e("AndroidManifest.xml 没有检测到com.tencent.tauth.AuthActivity" , ("没有在AndroidManifest.xml中检测到com.tencent.tauth.AuthActivity,请加上com.tencent.open.AuthActivity,并配置<data android:scheme=\"tencent" + appId + "\" />,详细信息请查看官网文档." + "\n配置示例如下: \n" + "<activity\n" + "     android:name=\"com.tencent.connect.util.AuthActivity\"\n" + "     android:noHistory=\"true\"\n" + "     android:launchMode=\"singleTask\">\n" + "<intent-filter>\n" + "    <action android:name=\"android.intent.action.VIEW\" />\n" + "     <category android:name=\"android.intent.category.DEFAULT\" />\n" + "    <category android:name=\"android.intent.category.BROWSABLE\" />\n" + "    <data android:scheme=\"tencent" + appId + "\" />\n" + "</intent-filter>\n" + "</activity>"));
            isOk = false;

        }
        return isOk;
    }

    /**
     * Passes scope and listener straight to QQAuth.login and returns its int unchanged.
     */
    public int login(Activity activity, String scope, IUiListener listener)
    {
        return this.mQQAuth.login(activity, scope, listener);
    }

    /**
     * Fragment variant; hands the same arguments to QQAuth's login$3816dc0f and returns its int.
     */
    public int login(Fragment fragment, String scope, IUiListener listener)
    {
        return this.mQQAuth.login$3816dc0f(fragment, scope, listener);
    }

    /**
     * Appends server_side to the caller's scope with a comma, for example "get_user_info" becomes
     * "get_user_info,server_side"; an empty scope gives ",server_side" and a null scope gives
     * "null,server_side" by string concatenation.
     */
    public int loginServerSide(Activity activity, String scope, IUiListener listener)
    {
        return this.mQQAuth.login(activity, scope + "," + "server_side", listener);
    }

    /**
     * Same scope suffix as the Activity variant, routed through the Fragment login.
     */
    public int loginServerSide(Fragment fragment, String scope, IUiListener listener)
    {
        return this.mQQAuth.login$3816dc0f(fragment, scope + "," + "server_side", listener);
    }

    /**
     * Forwards the pay channel, OEM id and pf unchanged to QQAuth.loginWithOEM and returns its
     * int.
     */
    public int loginWithOEM(Activity activity, String scope, IUiListener listener, String payChannel, String oemId, String pf)
    {
        return this.mQQAuth.loginWithOEM(activity, scope, listener, payChannel, oemId, pf);
    }

    /**
     * Resets the shared QQToken in place by passing a null token with "0" as expiry and nulling
     * the openid field c; isSessionValid, isReady and the getters read this same token afterwards,
     * so isReady returns false once c is null.
     */
    public void logout(Context ctx)
    {
        this.mQQAuth.b.setAccessToken(null, "0");
        this.mQQAuth.b.c = null;

    }

    public int reAuth(Activity activity, String scope, IUiListener listener)
    {
        f.c("openSDK_LOG", "reAuth()");
        // Calls AuthAgent.doLogin directly with the boolean argument true and a null last
        // argument, instead of going through QQAuth.login as login does.
        return this.mQQAuth.a.doLogin(activity, scope, listener, true, null);
    }

    /**
     * Sends a POST only when token, openid and appid are all non-empty; otherwise encrytoken stays
     * empty and the method records an error and returns. No request listener is passed, so the
     * server reply is not delivered to any caller.
     */
    public void reportDAU()
    {
        AuthAgent auth = this.mQQAuth.a;

        f.c("openSDK_LOG", "reportDAU() -- start");
        String token = auth.mToken.b;
        String openid = auth.mToken.c;
        String appid = auth.mToken.a;

        String encrytoken = "";
        if ((!TextUtils.isEmpty(token)) && (!TextUtils.isEmpty(openid)) && (!TextUtils.isEmpty(appid)))
            encrytoken = j.f("tencent&sdk&qazxc***14969%%" + token + appid + openid + "qzone3.4");
        // TextUtils.isEmpty treats null as empty, so a null result from j.f also takes the error
        // branch rather than sending an empty field.
        if (TextUtils.isEmpty(encrytoken)) {
            f.e("openSDK_LOG", "reportDAU -- encrytoken is null");
        } else {
            // composeCGIParams supplies the common request fields; encrytoken is added on top
            // before the POST is issued.
            Bundle params = auth.composeCGIParams();
            params.putString("encrytoken", encrytoken);
            HttpUtils.a(auth.mToken, d.a(), "https://openmobile.qq.com/user/user_login_statis", params, "POST", null);

            f.c("openSDK_LOG", "reportDAU() -- end");
        }
    }

    /**
     * Issues a GET with reqType set to checkLogin; the response is routed to the caller's listener
     * through a CheckLoginListener wrapped in a TempRequestListener, both inner classes bound to
     * the same AuthAgent.
     */
    public void checkLogin(IUiListener listener)
    {
        AuthAgent auth = this.mQQAuth.a;

        Bundle bundle = auth.composeCGIParams();
        bundle.putString("reqType", "checkLogin");
        BaseApi.TempRequestListener requestListener = auth.new TempRequestListener(auth.new CheckLoginListener(listener));

        HttpUtils.a(auth.mToken, d.a(), "https://openmobile.qq.com/v3/user/get_info", bundle, "GET", requestListener);
    }

    /**
     * Prefers the SocialFriendChooser agent activity and falls back to AppInvitationActivity when
     * getAgentIntentWithTarget returns null. If neither resolves, intent is still null and is
     * passed on as is, together with the web page address built by com.tencent.open.utils.f, to
     * the agent's a method.
     */
    public int invite(Activity activity, Bundle params, IUiListener listener)
    {
        e mageeAgent = new d_2(this.mQQAuth.b).a;
        // The activity is set on the agent before any agent method runs in this call.
        mageeAgent.a = activity;

        Intent intent = mageeAgent.getAgentIntentWithTarget("com.tencent.open.agent.SocialFriendChooser");
        if (intent == null) {
            intent = mageeAgent.getAgentIntentWithTarget("com.tencent.open.agent.AppInvitationActivity");
        }
        // Mutates the caller's Bundle: the agent's fields are merged into params, replacing any
        // caller value under the same key.
        params.putAll(mageeAgent.composeActivityParams());

        mageeAgent.a(activity, intent, "action_invite", params, com.tencent.open.utils.f.a().a(d.a(), "http://qzs.qq.com/open/mobile/invite/sdk_invite.html?"), listener, false);

        return 0;
    }

    /**
     * Same flow as invite, but with a single target activity and no fallback target; a null intent
     * is passed on as is.
     */
    public int story(Activity activity, Bundle params, IUiListener listener)
    {
        e mageeAgent = new d_2(this.mQQAuth.b).a;
        mageeAgent.a = activity;

        Intent intent = mageeAgent.getAgentIntentWithTarget("com.tencent.open.agent.SendStoryActivity");
        params.putAll(mageeAgent.composeActivityParams());

        mageeAgent.a(activity, intent, "action_story", params, com.tencent.open.utils.f.a().a(d.a(), "http://qzs.qq.com/open/mobile/sendstory/sdk_sendstory_v1.3.html?"), listener, false);

        return 0;
    }

    public int gift(Activity activity, Bundle params, IUiListener listener)
    {
        // Delegates to the agent's four-argument a with the action name action_gift; ask below
        // differs only in the action string. Returns 0 without any status from the agent.
        new d_2(this.mQQAuth.b).a.a(activity, "action_gift", params, listener);
        return 0;
    }

    public int ask(Activity activity, Bundle params, IUiListener listener)
    {
        new d_2(this.mQQAuth.b).a.a(activity, "action_ask", params, listener);
        return 0;
    }

    /**
     * Asynchronous counterpart of request: same token and path, but the listener is handed to
     * HttpUtils.a instead of a JSONObject being returned.
     */
    public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state)
    {
        HttpUtils.a(this.mQQAuth.b, d.a(), graphPath, params, httpMethod, listener);
    }

    /**
     * Returns the parsed JSONObject synchronously, so the calling thread waits for the request;
     * Android forbids network access on the main thread. Failures surface as the four declared
     * exception types.
     */
    public JSONObject request(String graphPath, Bundle params, String httpMethod)
            throws IOException, JSONException, HttpUtils.NetworkUnavailableException, HttpUtils.HttpStatusException
    {
        return HttpUtils.a(this.mQQAuth.b, d.a(), graphPath, params, httpMethod);
    }

    /**
     * A new QQShare is built per call from the shared token; shareToQzone below does the same with
     * QzoneShare.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener)
    {
        new QQShare(this.mQQAuth.b).shareToQQ(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener)
    {
        new QzoneShare(this.mQQAuth.b).shareToQzone(activity, params, listener);
    }

    /**
     * Passes h.b the five keys used with h.a for listener registration; addToQQFavorites,
     * sendToMyComputer and shareToTroopBar register under three of them in this class.
     */
    public void releaseResource()
    {
        h.b("shareToQQ");
        h.b("shareToQzone");
        h.b("sendToMyComputer");
        h.b("addToQQFavorites");
        h.b("shareToTroopBar");
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    /**
     * Reads the session state twice, once for the log text and once for the return value; both
     * reads use the same shared token.
     */
    public boolean isSessionValid()
    {
        f.a("openSDK_LOG", "isSessionValid(), result = " + (this.mQQAuth.b.isSessionValid() ? "true" : "false"));
        return this.mQQAuth.b.isSessionValid();
    }

    /**
     * These getters read the shared QQToken fields directly: a is the app id, b the access token,
     * c the openid and e the expiry, and they reflect setAccessToken, setOpenId and logout on that
     * same token.
     */
    public String getAppId()
    {
        return this.mQQAuth.b.a;
    }

    public String getAccessToken()
    {
        return this.mQQAuth.b.b;
    }

    public long getExpiresIn()
    {
        return this.mQQAuth.b.e;
    }

    public String getOpenId()
    {
        return this.mQQAuth.b.c;
    }

    /**
     * Kept for older callers; forwards to the static handleResultData, which needs no instance.
     */
    @Deprecated
    public void handleLoginData(Intent data, IUiListener listener)
    {
        handleResultData(data, listener);
    }

    /**
     * Static, so it can run before createInstance; it passes the result intent and listener to
     * BaseApi.handleDataToListener.
     */
    public static void handleResultData(Intent data, IUiListener listener)
    {
        BaseApi.handleDataToListener(data, listener);
    }

    /**
     * expiresTime is a String and is passed unchanged to QQAuth.setAccessToken; logout uses the
     * same setter path with "0".
     */
    public void setAccessToken(String token, String expiresTime)
    {
        f.a("openSDK_LOG", "setAccessToken(), expiresIn = " + expiresTime);
        this.mQQAuth.setAccessToken(token, expiresTime);
    }

    /**
     * Uses the stored application context from d rather than an Activity, so it can be called with
     * no screen at hand.
     */
    public void setOpenId(String openId)
    {
        f.a("openSDK_LOG", "setOpenId() --start");
        this.mQQAuth.setOpenId(d.a(), openId);
        f.a("openSDK_LOG", "setOpenId() --end");
    }

    /**
     * True only when the session is valid and the openid is non-null; a valid token without an
     * openid, or any state after logout, gives false.
     */
    public boolean isReady()
    {
        return isSessionValid() && getOpenId() != null;
    }

    /**
     * Returns the shared token itself, not a copy; every helper built in this class wraps this
     * object, so changes through setAccessToken, setOpenId or logout are seen by them.
     */
    public QQToken getQQToken()
    {
        return this.mQQAuth.b;
    }

    /**
     * Returns false at once when the two-argument g.a finds nothing for the checked package name;
     * otherwise the result of the one-argument g.a decides.
     */
    public boolean isSupportSSOLogin(Activity activity)
    {
        if (g.a(activity, "com.tencent.mobileqq") == null) {
            return false;
        }
        boolean isSupportSign = g.a(activity);
        return isSupportSign;
    }

    /**
     * Builds an add-friend URI for the target fopen_id and launches it. A null bundle or an empty
     * fopen_id records a failure and returns without any launch or message to the user; activity
     * must be non-null because j.c and the launch use it.
     */
    public void makeFriend(Activity activity, Bundle params)
    {
        a_2 fOpenidApi = new a_2(getQQToken());
        f.c("openSDK_LOG", "-->makeFriend()  -- start");

        if (params == null) {
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDQQ.MAKEAFRIEND.XX", "14", "18", "1");
            return;
        }

        String fOpenid = params.getString("fopen_id");
        if (TextUtils.isEmpty(fOpenid)) {
            f.e("openSDK_LOG", "-->make friend, fOpenid is empty.");
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDQQ.MAKEAFRIEND.XX", "14", "18", "1");
            return;
        }

        String label = params.getString("friend_label");
        String message = params.getString("add_msg");
        // j.c supplies the app name from the activity; it is appended below only when non-empty.
        String appName = j.c(activity);
        String openid = fOpenidApi.mToken.c;
        String appid = fOpenidApi.mToken.a;
        f.b("openSDK_LOG", "-->make friend, fOpenid: " + fOpenid + " | label: " + label + " | message: " + message + " | openid: " + openid + " | appid:" + appid);

        // The fixed query already holds the first fields, so each appended field starts with &.
        // NO_WRAP keeps each Base64 value on one line, since Android's default Base64 flags insert
        // newlines into long output.
        StringBuffer url = new StringBuffer("mqqapi://gamesdk/add_friend?src_type=app&version=1");

        // fopen_id is always present here because of the check above; the other fields are
        // optional and skipped when empty.
        url.append("&fopen_id=" + Base64.encodeToString(j.k(fOpenid), Base64.NO_WRAP));
        if (!TextUtils.isEmpty(openid)) {
            url.append("&open_id=" + Base64.encodeToString(j.k(openid), Base64.NO_WRAP));
        }
        if (!TextUtils.isEmpty(appid)) {
            // appid goes in as plain text, unlike the other fields, which are passed through j.k
            // and Base64.
            url.append("&app_id=" + appid);
        }
        if (!TextUtils.isEmpty(label)) {
            url.append("&friend_label=" + Base64.encodeToString(j.k(label), Base64.NO_WRAP));
        }
        if (!TextUtils.isEmpty(message)) {
            url.append("&add_msg=" + Base64.encodeToString(j.k(message), Base64.NO_WRAP));
        }
        if (!TextUtils.isEmpty(appName)) {
            url.append("&app_name=" + Base64.encodeToString(j.k(appName), Base64.NO_WRAP));
        }

        f.b("openSDK_LOG", "-->make friend, url: " + url.toString());

        // The intent is assigned to the helper's field ahead of the no-argument
        // hasActivityForIntent check below.
        fOpenidApi.mActivityIntent = new Intent("android.intent.action.VIEW");
        fOpenidApi.mActivityIntent.setData(Uri.parse(url.toString()));
        if (fOpenidApi.hasActivityForIntent()) {
            String needCompareVersion = "5.1.0";
            // A result of 0 or more from g.c allows the launch, for example 0 or 1; a negative
            // result takes the same fallback as when no activity resolves the URI.
            int result = g.c(activity, needCompareVersion);
            if (result >= 0) {
                try {
                    // Request code 0 is used, so the result returns to the caller activity's
                    // onActivityResult.
                    activity.startActivityForResult(fOpenidApi.mActivityIntent, 0);
                    com.tencent.open.b.d.a();
                    com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDQQ.MAKEAFRIEND.XX", "14", "18", "0");
                } catch (Exception e) {

                    f.b("openSDK_LOG", "-->make friend, start activity exception.", e);
                    // A launch exception runs the helper's fallback with an empty string and
                    // records failure instead of rethrowing.
                    fOpenidApi.a(activity, "");

                    com.tencent.open.b.d.a();
                    com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDQQ.MAKEAFRIEND.XX", "14", "18", "1");
                }
            } else {
                f.d("openSDK_LOG", "-->make friend, there is no activity.");
                fOpenidApi.a(activity, "");

                com.tencent.open.b.d.a();
                com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDQQ.MAKEAFRIEND.XX", "14", "18", "1");
            }
        } else {
            f.d("openSDK_LOG", "-->make friend, there is no activity.");
            fOpenidApi.a(activity, "");

            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDQQ.MAKEAFRIEND.XX", "14", "18", "1");
        }

        f.c("openSDK_LOG", "-->makeFriend()  -- end");
    }

    /**
     * Checks inputs in a fixed order: activity, bundle, unionid, union_name, zoneid, signature,
     * then the token's openid. The first missing one stops the call with a failure record and,
     * once an activity exists, a Toast. Fields are appended as they pass, so the query order
     * matches the check order, and the launch needs version 5.1.0 per g.c.
     */
    public void bindQQGroup(Activity activity, Bundle params)
    {
        a_2 fOpenidApi = new a_2(getQQToken());
        f.c("openSDK_LOG", "-->bindQQGroup()  -- start");

        // A null activity cannot host a Toast, so this case only records the failure.
        if (activity == null) {
            f.e("openSDK_LOG", "-->bindQQGroup, activity is empty.");
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.BINDGROUP.XX", "18", "18", "1");
            return;
        }

        if (params == null) {
            Toast.makeText(activity, "Bundle参数为空", Toast.LENGTH_SHORT).show();
            f.e("openSDK_LOG", "-->bindQQGroup, params is empty.");
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.BINDGROUP.XX", "18", "18", "1");
            return;
        }

        String appName = j.c(activity);

        StringBuffer url = new StringBuffer("mqqapi://gamesdk/bind_group?src_type=app&version=1");

        if (!TextUtils.isEmpty(appName)) {
            url.append("&app_name=" + Base64.encodeToString(j.k(appName), Base64.NO_WRAP));
        }

        String gameUnionId = params.getString("unionid");
        if (TextUtils.isEmpty(gameUnionId)) {
            Toast.makeText(activity, "游戏公会ID为空", Toast.LENGTH_SHORT).show();
            f.e("openSDK_LOG", "-->bindQQGroup, game union id is empty.");
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.BINDGROUP.XX", "18", "18", "1");
            return;
        }
        url.append("&unionid=" + Base64.encodeToString(j.k(gameUnionId), Base64.NO_WRAP));

        String gameUnionName = params.getString("union_name");
        if (TextUtils.isEmpty(gameUnionName)) {
            Toast.makeText(activity, "游戏公会名称为空", Toast.LENGTH_SHORT).show();
            f.e("openSDK_LOG", "-->bindQQGroup, game union name is empty.");
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.BINDGROUP.XX", "18", "18", "1");
            return;
        }
        url.append("&union_name=" + Base64.encodeToString(j.k(gameUnionName), Base64.NO_WRAP));

        String gameZoneId = params.getString("zoneid");
        if (TextUtils.isEmpty(gameZoneId)) {
            Toast.makeText(activity, "游戏区域ID为空", Toast.LENGTH_SHORT).show();
            f.e("openSDK_LOG", "-->bindQQGroup, game zone id  is empty.");
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.BINDGROUP.XX", "18", "18", "1");
            return;
        }
        url.append("&zoneid=" + Base64.encodeToString(j.k(gameZoneId), Base64.NO_WRAP));

        String gameSignature = params.getString("signature");
        if (TextUtils.isEmpty(gameSignature)) {
            Toast.makeText(activity, "游戏签名为空", Toast.LENGTH_SHORT).show();
            f.e("openSDK_LOG", "-->bindQQGroup, game signature is empty.");
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.BINDGROUP.XX", "18", "18", "1");
            return;
        }
        url.append("&signature=" + Base64.encodeToString(j.k(gameSignature), Base64.NO_WRAP));

        String openid = fOpenidApi.mToken.c;
        if (TextUtils.isEmpty(openid)) {
            Toast.makeText(activity, "Openid为空", Toast.LENGTH_SHORT).show();
            f.e("openSDK_LOG", "-->bindQQGroup, openid is empty.");
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.BINDGROUP.XX", "18", "18", "1");
            return;
        }
        url.append("&openid=" + Base64.encodeToString(j.k(openid), Base64.NO_WRAP));

        // Each value from composeActivityParams is replaced in the same bundle by its j.k plus
        // Base64 form, so these fields are encoded like the ones above before j.a joins them.
        Bundle tempParams = fOpenidApi.composeActivityParams();
        Iterator urlbuilder = tempParams.keySet().iterator();
        while (urlbuilder.hasNext()) {
            String key = (String) urlbuilder.next();
            tempParams.putString(key, Base64.encodeToString(j.k(tempParams.getString(key)), Base64.NO_WRAP));
        }
        // The joined composeActivityParams fields follow an & after openid, so they come last in
        // the query.
        url.append("&" + j.a(tempParams));
        f.b("openSDK_LOG", "-->bindQQGroup, url: " + url.toString());

        fOpenidApi.mActivityIntent = new Intent("android.intent.action.VIEW");
        fOpenidApi.mActivityIntent.setData(Uri.parse(url.toString()));
        if (fOpenidApi.hasActivityForIntent()) {
            String needCompareVersion = "5.1.0";
            int result = g.c(activity, needCompareVersion);
            if (result >= 0) {
                try {
                    activity.startActivityForResult(fOpenidApi.mActivityIntent, 0);
                    com.tencent.open.b.d.a();
                    com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.BINDGROUP.XX", "18", "18", "0");
                } catch (Exception e) {

                    f.b("openSDK_LOG", "-->bind group, start activity exception.", e);
                    com.tencent.open.b.d.a();
                    com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.BINDGROUP.XX", "18", "18", "1");
                    fOpenidApi.a(activity, "");
                }
            } else {
                f.d("openSDK_LOG", "-->bind group, there is no activity, show download page.");
                com.tencent.open.b.d.a();
                com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.BINDGROUP.XX", "18", "18", "1");
                fOpenidApi.a(activity, "");
            }
        } else {
            f.d("openSDK_LOG", "-->bind group, there is no activity, show download page.");
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.BINDGROUP.XX", "18", "18", "1");
            fOpenidApi.a(activity, "");
        }

        f.c("openSDK_LOG", "-->bindQQGroup()  -- end");
    }

    /**
     * Reads req_type (default 1) first, so even a failed check is recorded with the share type
     * under code "21". The static a_2.a check on activity, params and listener must pass before
     * any URI is built. params must be non-null, since getInt is called on it before that check.
     */
    public void addToQQFavorites(Activity activity, Bundle params, IUiListener listener)
    {
        a_2 fOpenidApi = new a_2(getQQToken());
        f.c("openSDK_LOG", "addToQQFavorites() -- start");

        int shareType = params.getInt("req_type", 1);

        if (!a_2.a(activity, params, listener)) {
            fOpenidApi.a("21", shareType, "1");
            return;
        }

        StringBuffer url = new StringBuffer("mqqapi://share/to_qqfav?src_type=app&version=1&file_type=news");

        String imageUrl = params.getString("image_url");
        String title = params.getString("title");
        String summary = params.getString("description");
        String targetUrl = params.getString("url");

        String audioUrl = params.getString("audioUrl");

        // The app name from j.c is preferred; the bundle's app_name is used only when j.c returns
        // null, not when it returns an empty string.
        String appName = j.c(activity);
        if (appName == null)
            appName = params.getString("app_name");

        ArrayList dataList = params.getStringArrayList("file_data");
        String shareId = fOpenidApi.mToken.a;
        String openId = fOpenidApi.mToken.c;
        f.b("addToQQFavorites", "openId:" + openId);

        if (!TextUtils.isEmpty(imageUrl)) {
            url.append("&image_url=" + Base64.encodeToString(j.k(imageUrl), Base64.NO_WRAP));
        }

        // Each entry is trimmed and URL-encoded as UTF-8, entries are joined with ';' with no
        // trailing separator, and the joined text is Base64-encoded as a whole. For example ["/a
        // b.png", "/c.png"] becomes "%2Fa+b.png;%2Fc.png" before Base64, because URLEncoder turns
        // '/' into %2F and a space into '+'.
        if (dataList != null) {
            StringBuffer dataStr = new StringBuffer();
            int length = dataList.size();
            for (int i = 0; i < length; i++) {
                try {
                    dataStr.append(URLEncoder.encode(((String) dataList.get(i)).trim(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    f.b("openSDK_LOG", "UnsupportedEncodingException", e);
                    dataStr.append(URLEncoder.encode(((String) dataList.get(i)).trim()));
                }
                if (i != length - 1) {
                    dataStr.append(";");
                }
            }
            url.append("&file_data=" + Base64.encodeToString(j.k(dataStr.toString()), Base64.NO_WRAP));
        }

        if (!TextUtils.isEmpty(title)) {
            url.append("&title=" + Base64.encodeToString(j.k(title), Base64.NO_WRAP));
        }

        if (!TextUtils.isEmpty(summary)) {
            url.append("&description=" + Base64.encodeToString(j.k(summary), Base64.NO_WRAP));
        }

        // share_id carries the app id as plain text, like app_id in makeFriend.
        if (!TextUtils.isEmpty(shareId)) {
            url.append("&share_id=" + shareId);
        }

        if (!TextUtils.isEmpty(targetUrl)) {
            url.append("&url=" + Base64.encodeToString(j.k(targetUrl), Base64.NO_WRAP));
        }

        if (!TextUtils.isEmpty(appName)) {
            // Names longer than 20 chars are cut to their first 20 chars plus "...", so a 25-char
            // name is sent as 23 chars; a name of exactly 20 chars is kept whole.
            url.append("&app_name=" + Base64.encodeToString(j.k(appName.length() > 20 ? appName.substring(0, 20) + "..." : appName), Base64.NO_WRAP));
        }

        if (!TextUtils.isEmpty(openId))
            url.append("&open_id=" + Base64.encodeToString(j.k(openId), Base64.NO_WRAP));
        if (!TextUtils.isEmpty(audioUrl))
            url.append("&audioUrl=" + Base64.encodeToString(j.k(audioUrl), Base64.NO_WRAP));
        // req_type is always appended and encoded like the text fields, even when it is the
        // default 1.
        url.append("&req_type=" + Base64.encodeToString(j.k(String.valueOf(shareType)), Base64.NO_WRAP));
        f.b("addToQQFavorites url: ", url.toString());

        // Runs before the resolve and version checks, so it happens even when the launch later
        // falls back.
        com.tencent.connect.a.a_2.a(d.a(), fOpenidApi.mToken, "requireApi", "addToQQFavorites");

        fOpenidApi.mActivityIntent = new Intent("android.intent.action.VIEW");
        fOpenidApi.mActivityIntent.setData(Uri.parse(url.toString()));
        // The caller's package name travels to the launched activity as the pkg_name extra.
        fOpenidApi.mActivityIntent.putExtra("pkg_name", activity.getPackageName());
        // h.a receives the new listener under this method's key; any non-null listener it returns
        // gets onCancel before the new launch goes ahead.
        IUiListener listenerBeforeRegister = (IUiListener)h.a("addToQQFavorites", listener);

        if (listenerBeforeRegister != null) {
            listenerBeforeRegister.onCancel();
        }
        if (fOpenidApi.hasActivityForIntent()) {
            // Requires version 5.2.0 per g.c, where makeFriend and bindQQGroup use 5.1.0.
            String needCompareVersion = "5.2.0";
            int result = g.c(activity, needCompareVersion);
            if (result >= 0) {
                try {
                    activity.startActivityForResult(fOpenidApi.mActivityIntent, 0);
                    // Code "21" together with the share type is recorded; sendToMyComputer uses
                    // "22" with the same layout.
                    fOpenidApi.a("21", shareType, "0");
                } catch (Exception e) {
                    f.b("openSDK_LOG", "-->addToQQFavorites, start activity exception.", e);
                    fOpenidApi.a("21", shareType, "1");
                    fOpenidApi.a(activity, "");
                }
            } else {
                f.d("openSDK_LOG", "-->addToQQFavorites, there is no activity, show download page.");
                fOpenidApi.a("21", shareType, "1");
                fOpenidApi.a(activity, "");
            }
        } else {
            f.d("openSDK_LOG", "-->addToQQFavorites, there is no activity, show download page.");
            fOpenidApi.a("21", shareType, "1");
            fOpenidApi.a(activity, "");
        }

        f.c("openSDK_LOG", "addToQQFavorites() --end");
    }

    /**
     * Builds the same query fields as addToQQFavorites under a different URI path, records code
     * "22", and launches through startAssistActivity with request code 10106 instead of
     * startActivityForResult. params must be non-null for the same reason as there, since getInt
     * runs before the a_2.a check.
     */
    public void sendToMyComputer(Activity activity, Bundle params, IUiListener listener)
    {
        a_2 fOpenidApi = new a_2(getQQToken());
        f.c("openSDK_LOG", "sendToMyComputer() --start");

        int shareType = params.getInt("req_type", 1);

        if (!a_2.a(activity, params, listener)) {
            fOpenidApi.a("22", shareType, "1");
            return;
        }

        StringBuffer url = new StringBuffer("mqqapi://share/to_qqdataline?src_type=app&version=1&file_type=news");

        String imageUrl = params.getString("image_url");
        String title = params.getString("title");
        String summary = params.getString("description");
        String targetUrl = params.getString("url");

        String audioUrl = params.getString("audioUrl");

        String appName = j.c(activity);
        if (appName == null) {
            appName = params.getString("app_name");
        }

        ArrayList dataList = params.getStringArrayList("file_data");
        String shareId = fOpenidApi.mToken.a;
        String openId = fOpenidApi.mToken.c;
        f.b("sendToMyComputer", "openId:" + openId);

        if (!TextUtils.isEmpty(imageUrl)) {
            url.append("&image_url=" + Base64.encodeToString(j.k(imageUrl), Base64.NO_WRAP));
        }

        if (dataList != null) {
            StringBuffer dataStr = new StringBuffer();
            int length = dataList.size();
            for (int i = 0; i < length; i++) {
                try {
                    dataStr.append(URLEncoder.encode(((String) dataList.get(i)).trim(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    f.b("openSDK_LOG", "UnsupportedEncodingException", e);
                    dataStr.append(URLEncoder.encode(((String) dataList.get(i)).trim()));
                }
                if (i != length - 1) {
                    dataStr.append(";");
                }
            }
            url.append("&file_data=" + Base64.encodeToString(j.k(dataStr.toString()), Base64.NO_WRAP));
        }

        if (!TextUtils.isEmpty(title)) {
            url.append("&title=" + Base64.encodeToString(j.k(title), Base64.NO_WRAP));
        }

        if (!TextUtils.isEmpty(summary)) {
            url.append("&description=" + Base64.encodeToString(j.k(summary), Base64.NO_WRAP));
        }

        if (!TextUtils.isEmpty(shareId)) {
            url.append("&share_id=" + shareId);
        }

        if (!TextUtils.isEmpty(targetUrl)) {
            url.append("&url=" + Base64.encodeToString(j.k(targetUrl), Base64.NO_WRAP));
        }

        if (!TextUtils.isEmpty(appName)) {
            url.append("&app_name=" + Base64.encodeToString(j.k(appName.length() > 20 ? appName.substring(0, 20) + "..." : appName), Base64.NO_WRAP));
        }

        if (!TextUtils.isEmpty(openId)) {
            url.append("&open_id=" + Base64.encodeToString(j.k(openId), Base64.NO_WRAP));
        }

        if (!TextUtils.isEmpty(audioUrl)) {
            url.append("&audioUrl=" + Base64.encodeToString(j.k(audioUrl), Base64.NO_WRAP));
        }
        url.append("&req_type=" + Base64.encodeToString(j.k(String.valueOf(shareType)), Base64.NO_WRAP));
        f.b("sendToMyComputer url: ", url.toString());

        com.tencent.connect.a.a_2.a(d.a(), fOpenidApi.mToken, "requireApi", "sendToMyComputer");

        fOpenidApi.mActivityIntent = new Intent("android.intent.action.VIEW");
        fOpenidApi.mActivityIntent.setData(Uri.parse(url.toString()));
        fOpenidApi.mActivityIntent.putExtra("pkg_name", activity.getPackageName());
        IUiListener listenerBeforeRegister = (IUiListener)h.a("sendToMyComputer", listener);

        if (listenerBeforeRegister != null) {
            listenerBeforeRegister.onCancel();
        }
        if (fOpenidApi.hasActivityForIntent()) {
            String needCompareVersion = "5.2.0";
            int result = g.c(activity, needCompareVersion);
            if (result >= 0) {
                try {
                    // Request code 10106 separates this launch from shareToTroopBar's 10107 when
                    // results come back through the assist activity.
                    fOpenidApi.startAssistActivity(activity, 10106);
                    fOpenidApi.a("22", shareType, "0");
                } catch (Exception e) {
                    f.b("openSDK_LOG", "-->addToQQFavorites, start activity exception.", e);
                    fOpenidApi.a("22", shareType, "1");
                    fOpenidApi.a(activity, "");
                }
            } else {
                f.d("openSDK_LOG", "-->addToQQFavorites, there is no activity, show download page.");
                fOpenidApi.a("22", shareType, "1");
                fOpenidApi.a(activity, "");
            }
        } else {
            f.d("openSDK_LOG", "-->addToQQFavorites, there is no activity, show download page.");
            fOpenidApi.a("22", shareType, "1");
            fOpenidApi.a(activity, "");
        }

        f.c("openSDK_LOG", "sendToMyComputer() --end");
    }

    /**
     * A null listener ends the call with only a log, because every validation error here is
     * reported through it. Checks run in order: title 4 to 25 chars, description 10 to 700 chars,
     * at most 9 file_data entries that are each an absolute path to an existing file, and a
     * troopbar_id that j.l accepts when one is given. Each error returns -5 or -6 to the listener
     * before any URI is built.
     */
    public void shareToTroopBar(Activity activity, Bundle params, IUiListener listener)
    {
        a_2 fOpenidApi = new a_2(getQQToken());
        f.c("openSDK_LOG", "shareToTroopBar() -- start");

        if (listener == null) {
            f.e("openSDK_LOG.GameAppOper", "listener is null!");
        } else {
            if ((activity == null) || (params == null)) {
                f.e("openSDK_LOG.GameAppOper", "activity or params is null!");

                listener.onError(new UiError(-5, "传入参数有误!", "activity or params is null!"));
            } else {
                String title = params.getString("title");
                if (TextUtils.isEmpty(title)) {
                    listener.onError(new UiError(-5, "传入参数不可以为空: title is null", null));
                    f.e("openSDK_LOG", "shareToTroopBar() -- title is null");
                    return;
                }

                // Bounds are inclusive: a title of 4 or 25 chars passes, one of 3 or 26 chars
                // fails.
                if ((title.length() < 4) || (title.length() > 25)) {
                    listener.onError(new UiError(-5, "传入参数有误!: title size: 4 ~ 25", null));
                    f.e("openSDK_LOG", "shareToTroopBar() -- title size: 4 ~ 25");
                    return;
                }

                String description = params.getString("description");
                if (TextUtils.isEmpty(description)) {
                    listener.onError(new UiError(-5, "传入参数不可以为空: description is null", null));
                    f.e("openSDK_LOG", "shareToTroopBar() -- description is null");
                    return;
                }

                // Same inclusive rule: 10 and 700 chars pass, 9 and 701 fail.
                if ((description.length() < 10) || (description.length() > 700)) {
                    listener.onError(new UiError(-5, "传入参数有误!: description size: 10 ~ 700", null));
                    f.e("openSDK_LOG", "shareToTroopBar() -- description size: 10 ~ 700");
                    return;
                }

                ArrayList dataList = params.getStringArrayList("file_data");
                StringBuffer dataStr = new StringBuffer();
                // A null or empty list skips the file checks and leaves dataStr empty, so no
                // file_data field is added below.
                if ((dataList != null) && (dataList.size() > 0)) {
                    int length = dataList.size();
                    if (length > 9) {
                        listener.onError(new UiError(-5, "传入参数有误!: file_data size: 1 ~ 9", null));
                        f.e("openSDK_LOG", "shareToTroopBar() -- file_data size: 1 ~ 9");
                        return;
                    }

                    for (int i = 0; i < length; i++) {
                        String path = ((String)dataList.get(i)).trim();
                        if (!path.startsWith("/")) {
                            listener.onError(new UiError(-6, "传入参数有误!", "file_data应该为本地图片"));
                            f.e("openSDK_LOG", "shareToTroopBar(): file_data应该为本地图片");
                            return;
                        }

                        // The existence check uses the trimmed path, so surrounding spaces do not
                        // make a real file look missing.
                        if ((path.startsWith("/")) && (!new File(path).exists())) {
                            listener.onError(new UiError(-6, "传入参数有误!", "图片文件不存在"));
                            f.e("openSDK_LOG", "shareToTroopBar(): 图片文件不存在");
                            return;
                        }

                    }

                    for (int i = 0; i < length; i++) {
                        try {
                            dataStr.append(URLEncoder.encode(((String)dataList.get(i)).trim(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            f.b("openSDK_LOG", "UnsupportedEncodingException: ", e);
                            dataStr.append(URLEncoder.encode(((String)dataList.get(i)).trim()));
                        }
                        if (i != length - 1) {
                            dataStr.append(";");
                        }
                    }

                }

                String troopbarId = params.getString("troopbar_id");
                // troopbar_id is optional; an empty value skips both this check and the field
                // below.
                if ((!TextUtils.isEmpty(troopbarId)) && (!j.l(troopbarId))) {
                    listener.onError(new UiError(-6, "传入参数有误! troopbar_id 必须为数字", null));
                    f.e("openSDK_LOG", "shareToTroopBar(): troopbar_id 必须为数字");
                    return;
                }

                StringBuffer url = new StringBuffer("mqqapi://share/to_troopbar?src_type=app&version=1&file_type=news");

                String shareId = fOpenidApi.mToken.a;
                String openId = fOpenidApi.mToken.c;
                f.b("openSDK_LOG", "shareToTroopBar() -- openId: " + openId);

                // Unlike the two share methods above, there is no fallback to the bundle's
                // app_name here.
                String appName = j.c(activity);

                if (!TextUtils.isEmpty(shareId)) {
                    url.append("&share_id=" + shareId);
                }

                if (!TextUtils.isEmpty(openId)) {
                    url.append("&open_id=" + Base64.encodeToString(j.k(openId), Base64.NO_WRAP));
                }

                if (!TextUtils.isEmpty(appName)) {
                    url.append("&app_name=" + Base64.encodeToString(j.k(appName.length() > 20 ? appName.substring(0, 20) + "..." : appName), Base64.NO_WRAP));
                }

                // title and description passed the checks above, so both fields are always
                // appended.
                if (!TextUtils.isEmpty(title)) {
                    url.append("&title=" + Base64.encodeToString(j.k(title), Base64.NO_WRAP));
                }

                if (!TextUtils.isEmpty(description)) {
                    url.append("&description=" + Base64.encodeToString(j.k(description), Base64.NO_WRAP));
                }

                if (!TextUtils.isEmpty(troopbarId)) {
                    url.append("&troopbar_id=" + Base64.encodeToString(j.k(troopbarId), Base64.NO_WRAP));
                }

                // TextUtils.isEmpty accepts any CharSequence, so the StringBuffer is tested
                // directly without building a String.
                if (!TextUtils.isEmpty(dataStr)) {
                    url.append("&file_data=" + Base64.encodeToString(j.k(dataStr.toString()), Base64.NO_WRAP));
                }

                f.b("shareToTroopBar, url: ", url.toString());
                com.tencent.connect.a.a_2.a(d.a(), fOpenidApi.mToken, "requireApi", "shareToTroopBar");

                fOpenidApi.mActivityIntent = new Intent("android.intent.action.VIEW");
                fOpenidApi.mActivityIntent.setData(Uri.parse(url.toString()));
                // pkg_name is only attached when the package name is non-empty.
                String pkgName = activity.getPackageName();
                if (!TextUtils.isEmpty(pkgName)) {
                    fOpenidApi.mActivityIntent.putExtra("pkg_name", pkgName);
                }
                IUiListener listenerBeforeRegister = (IUiListener)h.a("shareToTroopBar", listener);

                if (listenerBeforeRegister != null) {
                    listenerBeforeRegister.onCancel();
                }

                if (fOpenidApi.hasActivityForIntent()) {
                    // Requires version 5.3.0 per g.c, and this version string is passed to the
                    // fallback a(activity, ...), where the other launchers pass an empty string.
                    String needCompareVersion = "5.3.0";
                    int result = g.c(activity, needCompareVersion);
                    if (result >= 0) {
                        try {
                            fOpenidApi.startAssistActivity(activity, 10107);
                            com.tencent.open.b.d.a();
                            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.SHARETOTROOPBAR.XX", "23", "18", "0");
                        } catch (Exception e) {
                            f.b("openSDK_LOG", "-->shareToTroopBar, start activity exception.", e);
                            com.tencent.open.b.d.a();
                            com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.SHARETOTROOPBAR.XX", "23", "18", "1");
                            fOpenidApi.a(activity, needCompareVersion);
                        }
                    } else {
                        f.d("openSDK_LOG", "-->shareToTroopBar, there is no activity, show download page.");
                        fOpenidApi.a(activity, needCompareVersion);
                        com.tencent.open.b.d.a();
                        com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.SHARETOTROOPBAR.XX", "23", "18", "1");
                    }
                } else {
                    f.d("openSDK_LOG", "-->shareToTroopBar, there is no activity, show download page.");
                    fOpenidApi.a(activity, "5.3.0");
                    com.tencent.open.b.d.a();
                    com.tencent.open.b.d.a(fOpenidApi.mToken.c, fOpenidApi.mToken.a, "ANDROIDSDK.SHARETOTROOPBAR.XX", "23", "18", "1");
                }

                f.c("openSDK_LOG", "shareToTroopBar() -- end");
            }
        }
    }

    /**
     * Defaults chatType to "wpa" and returns the int from the four-argument overload.
     */
    public int startWPAConversation(Activity activity, String hisUin, String sigType)
    {
        return startWPAConversation(activity, "wpa", hisUin, sigType);
    }

    /**
     * Builds a fresh helper per call on the shared token and returns the int from its a method.
     */
    public int startWPAConversation(Activity activity, String chatType, String hisUin, String sigType)
    {
        com.tencent.open.d.a_2 mWPA = new com.tencent.open.d.a_2(getQQToken());
        return mWPA.a(activity, chatType, hisUin, sigType);
    }

    /**
     * Validates hisUin inside the try: null, fewer than 5 chars, or any non-digit char throws, and
     * the catch reports -5 to the listener if one is given. A rejected uin is recorded once at the
     * failing check and again in the catch. Character.isDigit accepts any Unicode digit, so
     * "12345" passes, "1234" fails on length and "12a45" fails the digit test.
     */
    public void getWPAUserOnlineState(String hisUin, IUiListener listener)
    {
        com.tencent.open.d.a_2 mWPA = new com.tencent.open.d.a_2(getQQToken());
        try {
            if (hisUin == null) {
                com.tencent.open.b.d.a();
                com.tencent.open.b.d.a(mWPA.mToken.c, mWPA.mToken.a, "ANDROIDSDK.WPASTATE.XX", "15", "18", "1");
                throw new Exception("uin null");
            }

            if (hisUin.length() < 5) {
                com.tencent.open.b.d.a();
                com.tencent.open.b.d.a(mWPA.mToken.c, mWPA.mToken.a, "ANDROIDSDK.WPASTATE.XX", "15", "18", "1");
                throw new Exception("uin length < 5");
            }

            for (int i = 0; i < hisUin.length(); i++)
                if (!Character.isDigit(hisUin.charAt(i))) {
                    com.tencent.open.b.d.a();
                    com.tencent.open.b.d.a(mWPA.mToken.c, mWPA.mToken.a, "ANDROIDSDK.WPASTATE.XX", "15", "18", "1");
                    throw new Exception("uin not digit");
                }
        }
        catch (Exception e) {
            if (listener != null) {
                listener.onError(new UiError(-5, "传入参数有误!", null));
            }
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(mWPA.mToken.c, mWPA.mToken.a, "ANDROIDSDK.WPASTATE.XX", "15", "18", "1");
            return;
        }

        // The uin is followed by a colon in the query; the GET below sends no extra params.
        String appUin = "http://webpresence.qq.com/getonline?Type=1&";
        appUin = appUin + hisUin + ":";

        // TempRequestListener is an inner class bound to mWPA; a null caller listener is wrapped
        // as is.
        BaseApi.TempRequestListener tmpListener = mWPA.new TempRequestListener(listener);

        // Success is recorded right after the request is issued, before any response arrives.
        HttpUtils.a(mWPA.mToken, d.a(), appUin, null, "GET", tmpListener);
        com.tencent.open.b.d.a();
        com.tencent.open.b.d.a(mWPA.mToken.c, mWPA.mToken.a, "ANDROIDSDK.WPASTATE.XX", "15", "18", "0");
    }

    public int reactive(Activity activity, Bundle params, IUiListener listener)
    {
        // Delegates to the agent's three-argument a and returns 0 without a status from it.
        new d_2(this.mQQAuth.b).a.a(activity, params, listener);

        return 0;
    }

    /**
     * When the static c_2.a() check fails, the listener receives onComplete with c_2.b() at once
     * and no task is posted; the failure comes through onComplete, not onError.
     */
    public int searchNearby(Activity activity, Bundle params, IUiListener listener)
    {
        if (this.mLocationApi == null) {
            this.mLocationApi = new c_2(this.mQQAuth.b);
        }
        c_2 locationApi = this.mLocationApi;

        if (!c_2.a()) {
            if (listener != null) {
                listener.onComplete(c_2.b());
            }
        } else {

            // params and listener are stored on the reused c_2, so each call replaces the previous
            // call's b and c before the c_2$2 task is posted.
            locationApi.b = params;
            locationApi.c = listener;

            locationApi.a.post(new c_2$2(locationApi));
        }
        return 0;
    }

    /**
     * Shares the lazily created c_2 and the c_2.a() gate with searchNearby. Copies params before
     * merging composeCGIParams into the copy, so the caller's bundle is untouched, and the CGI
     * fields win on duplicate keys because putAll runs second. appid and timestamp then overwrite
     * whatever either source set.
     */
    public int deleteLocation(Activity activity, Bundle params, IUiListener listener)
    {
        if (this.mLocationApi == null) {
            this.mLocationApi = new c_2(this.mQQAuth.b);
        }
        c_2 locationApi = this.mLocationApi;

        if (!c_2.a()) {
            if (listener != null) {
                listener.onComplete(c_2.b());
            }

        } else {

            Bundle searchParams;
            if (params != null) {
                searchParams = new Bundle(params);
                searchParams.putAll(locationApi.composeCGIParams());
            } else {
                searchParams = locationApi.composeCGIParams();
            }
            searchParams.putString("appid", locationApi.mToken.a);
            searchParams.putString("timestamp", String.valueOf(System.currentTimeMillis()));
            // Same input layout as in reportDAU, but built here without the non-empty checks, so a
            // null token field enters the text as "null".
            String encrytoken = j.f("tencent&sdk&qazxc***14969%%" + locationApi.mToken.b + locationApi.mToken.a + locationApi.mToken.c + "qzone3.4");
            searchParams.putString("encrytoken", encrytoken);
            f.b("openSDK_LOG", "location: delete params: " + searchParams);

            // The response goes to an inner b listener bound to locationApi that wraps the
            // caller's listener.
            HttpUtils.a(locationApi.mToken, d.a(), "https://fusion.qq.com/cgi-bin/qzapps/mapp_lbs_delete.cgi", searchParams, "GET", locationApi.new b(listener));

            // A c_2$3 task carrying the single value "success" and the name delete_location is
            // posted right after the request is issued, without waiting for its response.
            String[] cancelParams = { "success" };
            locationApi.a.post(new c_2$3(locationApi, cancelParams, "delete_location"));
        }
        return 0;
    }

    public int brag(Activity activity, Bundle params, IUiListener listener)
    {
        // Delegates to the agent's b method; challenge below uses its c method in the same way,
        // and both return 0.
        new d_2(this.mQQAuth.b).a.b(activity, params, listener);

        return 0;
    }

    public int challenge(Activity activity, Bundle params, IUiListener listener)
    {
        new d_2(this.mQQAuth.b).a.c(activity, params, listener);

        return 0;
    }

    /**
     * params must be non-null and hold a picture string, since Uri.parse throws
     * NullPointerException on null; a missing exitAnim reads as 0. Token fields and SDK markers
     * are packed into one bundle that travels to ImageActivity as the key_params extra, and the
     * outcome is recorded with flag "0" or "1".
     */
    public void setAvatar(Activity activity, Bundle params, IUiListener listener)
    {
        String filePath = params.getString("picture");
        int exitAnim = params.getInt("exitAnim");

        QQAvatar qqAvatar = new QQAvatar(this.mQQAuth.b);

        Uri imageUri = Uri.parse(filePath);
        // Any listener already set on the QQAvatar gets onCancel before the new one replaces it.
        if (qqAvatar.a != null) {
            qqAvatar.a.onCancel();
        }
        qqAvatar.a = listener;

        Bundle normalParams = new Bundle();
        normalParams.putString("picture", imageUri.toString());
        normalParams.putInt("exitAnim", exitAnim);

        // Token fields are copied in unconditionally; appid is written again below when the token
        // is non-null.
        normalParams.putString("appid", qqAvatar.mToken.a);
        normalParams.putString("access_token", qqAvatar.mToken.b);
        normalParams.putLong("expires_in", qqAvatar.mToken.e);
        normalParams.putString("openid", qqAvatar.mToken.c);

        qqAvatar.mActivityIntent = new Intent(activity, ImageActivity.class);
        if (qqAvatar.hasActivityForIntent()) {
            if (qqAvatar.mToken != null) {
                normalParams.putString("appid", qqAvatar.mToken.a);

                // The access token is added as keystr only while the session is valid.
                if (qqAvatar.mToken.isSessionValid()) {
                    normalParams.putString("keystr", qqAvatar.mToken.b);
                    normalParams.putString("keytype", "0x80");
                }

                String openId = qqAvatar.mToken.c;
                if (openId != null) {
                    normalParams.putString("hopenid", openId);
                }

                normalParams.putString("platform", "androidqz");
                try {
                    // pf comes from the pfStore preferences, defaulting to openmobile_android when
                    // the key is missing or reading the preferences throws.
                    String pf = d.a().getSharedPreferences("pfStore", Context.MODE_PRIVATE).getString("pf", "openmobile_android");
                    normalParams.putString("pf", pf);
                } catch (Exception e) {
                    e.printStackTrace();
                    normalParams.putString("pf", "openmobile_android");
                }
            }
            // sdkv and sdkp are set whether or not the token is present.
            normalParams.putString("sdkv", "2.9.1");
            normalParams.putString("sdkp", "a");

            qqAvatar.mActivityIntent.putExtra("key_action", "action_avatar");
            qqAvatar.mActivityIntent.putExtra("key_params", normalParams);

            qqAvatar.startAssitActivity(activity, qqAvatar.a);
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(qqAvatar.mToken.c, qqAvatar.mToken.a, "ANDROIDSDK.SETAVATAR.XX", "12", "18", "0");
        } else {
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(qqAvatar.mToken.c, qqAvatar.mToken.a, "ANDROIDSDK.SETAVATAR.XX", "12", "18", "1");
        }
    }

    /**
     * Writes exitAnim into the caller's bundle, applies enterAnim with a 0 exit animation, then
     * runs the three-argument form, which reads exitAnim back from that bundle.
     */
    public void setAvatar(Activity activity, Bundle params, IUiListener listener, int enterAnim, int exitAnim)
    {
        params.putInt("exitAnim", exitAnim);
        activity.overridePendingTransition(enterAnim, 0);
        setAvatar(activity, params, listener);
    }

    public void grade(Activity activity, Bundle params, IUiListener listener)
    {
        d_2 gradeAPI = new d_2(this.mQQAuth.b);

        // Puts j.b(activity) under version, replacing any value the caller set, before handing the
        // bundle to the agent's d method.
        params.putString("version", j.b(activity));

        gradeAPI.a.d(activity, params, listener);
    }

    /**
     * listener must be non-null, because the i.a() failure path calls onError on it without a
     * check. When image_date holds a Bitmap, a progress dialog is shown and the bitmap goes to an
     * i task with an e$1 callback, and the method returns at once; otherwise the agent's e method
     * runs directly.
     */
    public void voice(Activity activity, Bundle params, IUiListener listener)
    {
        d_2 qqVoice = new d_2(this.mQQAuth.b);
        params.putString("version", j.b(activity));

        e openAgent = qqVoice.a;
        openAgent.a = activity;

        // The agent fields are merged into the caller's bundle, then version is set again so the
        // j.b value wins over any version key they carry.
        params.putAll(openAgent.composeActivityParams());
        params.putString("version", j.b(activity));

        if (!i.a()) {
            listener.onError(new UiError(-12, "检测不到SD卡，无法发送语音！", "检测不到SD卡，无法发送语音！"));
            return;
        }

        // A key present with a null value falls through to the direct call, as if no image were
        // given.
        if (params.containsKey("image_date")) {
            Bitmap bitmap = (Bitmap)params.getParcelable("image_date");

            if (bitmap != null) {
                openAgent.mProgressDialog = new ProgressDialog(activity);
                openAgent.mProgressDialog.setMessage("请稍候...");
                openAgent.mProgressDialog.show();
                new i(new e$1(openAgent, params, activity, listener)).execute(new Bitmap[] { bitmap });
                return;
            }
        }
        openAgent.e(activity, params, listener);
    }

    /**
     * Returns silently when either state field b or c is WAITTING_BACK_TASKINFO or d is true, so a
     * second call does not start a second request. Otherwise it sets a to null, builds the query,
     * issues a GET with a j listener, and then calls a(2, WAITTING_BACK_TASKINFO) on the same
     * TaskGuide.
     */
    public void showTaskGuideWindow(Activity activity, Bundle params, IUiListener listener)
    {
        TaskGuide taskGuide = new TaskGuide(activity, this.mQQAuth.b);
        taskGuide.e = activity;
        taskGuide.h = listener;

        if ((taskGuide.b == TaskGuide.k.WAITTING_BACK_TASKINFO) || (taskGuide.c == TaskGuide.k.WAITTING_BACK_TASKINFO) || (taskGuide.d)) {
            return;
        }
        taskGuide.a = null;
        Bundle tmpParams;
        if (params != null) {
            // Copies params before merging composeCGIParams, so the caller's bundle is untouched
            // and CGI fields win on duplicate keys; action, auth and appid are then set last.
            tmpParams = new Bundle(params);
            tmpParams.putAll(taskGuide.composeCGIParams());
        } else {
            tmpParams = taskGuide.composeCGIParams();
        }
        TaskGuide.j tmpListener = taskGuide.new j((byte)0);
        tmpParams.putString("action", "task_list");
        tmpParams.putString("auth", "mobile");
        tmpParams.putString("appid", taskGuide.mToken.a);

        HttpUtils.a(taskGuide.mToken, taskGuide.e, "https://appact.qzone.qq.com/appstore_activity_task_pcpush_sdk", tmpParams, "GET", tmpListener);

        taskGuide.a(2, TaskGuide.k.WAITTING_BACK_TASKINFO);
    }

    public void startAppbar(Activity activity, String appbarIdentify)
    {
        // Reuses the lazily created b, so fields set by startAppbarLabel and startAppbarThread
        // stay on the same object.
        if (this.mAgent == null) {
            this.mAgent = new b(this.mQQAuth.b);
        }
        b appbarAgent = this.mAgent;
        appbarAgent.a(activity, appbarIdentify);
    }

    public void startAppbarLabel(Activity activity, String label)
    {
        if (this.mAgent == null) {
            this.mAgent = new b(this.mQQAuth.b);
        }
        b appbarAgent = this.mAgent;

        // An empty label shows a Toast and starts nothing. Otherwise a fresh Bundle replaces any
        // earlier a with params set to "label/" plus the label, for example "rpg" gives
        // "label/rpg", and the action "sId" is used.
        if (TextUtils.isEmpty(label)) {
            String errorStr = "传入参数有误!";
            Toast.makeText(activity, errorStr, Toast.LENGTH_SHORT).show();
        } else {
            appbarAgent.a = new Bundle();
            String labelIdentify = "label/" + label;
            appbarAgent.a.putString("params", labelIdentify);
            appbarAgent.a(activity, "sId");
        }
    }

    /**
     * A null listener ends the call with only a log. The other inputs are checked in order:
     * activity and bundle, title, summary, imageUrl, activityid, and the first failure reports -5
     * with its reason. Only title, summary, imageUrl and req_type 1 go into the new bundle;
     * activityid is passed to the a_2$1 task beside it, which com.tencent.open.utils.i.a runs.
     */
    public void sharePrizeToQQ(Activity activity, Bundle params, IUiListener listener)
    {
        a_2 fOpenidApi = new a_2(getQQToken());
        f.c("openSDK_LOG", "sharePrizeToQQ() -- start");

        if (listener == null) {
            f.e("openSDK_LOG.GameAppOper", "listener is null!");
        } else if ((activity == null) || (params == null)) {
            f.e("openSDK_LOG.GameAppOper", "activity or params is null!");
            listener.onError(new UiError(-5, "传入参数有误!", "activity or params is null!"));
        } else {
            String title = params.getString("title");
            if (TextUtils.isEmpty(title)) {
                f.e("openSDK_LOG.GameAppOper", "sharePrizeToQQ failed, title is empty.");
                listener.onError(new UiError(-5, "传入参数有误!", "sharePrizeToQQ failed, title is empty."));
            } else {
                String summary = params.getString("summary");
                if (TextUtils.isEmpty(summary)) {
                    f.e("openSDK_LOG.GameAppOper", "sharePrizeToQQ failed, sumary is empty.");
                    listener.onError(new UiError(-5, "传入参数有误!", "sharePrizeToQQ failed, sumary is empty."));
                } else {
                    String imageUrl = params.getString("imageUrl");
                    if (TextUtils.isEmpty(imageUrl) || ((!imageUrl.startsWith("http://")) && (!imageUrl.startsWith("https://")))) {
                        f.e("openSDK_LOG.GameAppOper", "sharePrizeToQQ failed, imageUrl is empty or illegal.");
                        listener.onError(new UiError(-5, "传入参数有误!", "sharePrizeToQQ failed, imageUrl is empty or illegal."));
                    } else {
                        String activityId = params.getString("activityid");
                        if (TextUtils.isEmpty(activityId)) {
                            f.e("openSDK_LOG.GameAppOper", "sharePrizeToQQ failed, activityId is empty.");
                            listener.onError(new UiError(-5, "传入参数有误!", "sharePrizeToQQ failed, activityId is empty."));
                        } else {
                            Bundle p = new Bundle();
                            p.putString("title", title);
                            p.putString("summary", summary);
                            p.putString("imageUrl", imageUrl);

                            p.putInt("req_type", 1);
                            com.tencent.open.utils.i.a(new a_2$1(fOpenidApi, listener, activityId, activity, p));

                            f.c("openSDK_LOG", "sharePrizeToQQ() -- end");
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks run in order: listener, params, a valid session on the token, a usable context, then
     * activityid, and each failure returns -5 with its reason. The context is the activity when
     * present, else d.a(); only when both are null does the call fail. The whole params bundle
     * goes to the a_2$2 task run by com.tencent.open.utils.i.a.
     */
    public void queryUnexchangePrize(Activity activity, Bundle params, IUiListener listener)
    {
        final a_2 fOpenidApi = new a_2(getQQToken());

        if (listener == null)
            f.e("openSDK_LOG.GameAppOper", "listener is null!");
        else if (params == null) {
            f.e("openSDK_LOG.GameAppOper", "params is null!");
            listener.onError(new UiError(-5, "传入参数有误!", "params is null!"));
        }
        else if ((fOpenidApi.mToken == null) || (!fOpenidApi.mToken.isSessionValid()))
        {
            f.e("openSDK_LOG.GameAppOper", "queryUnexchangePrize failed, auth token is illegal.");
            listener.onError(new UiError(-5, "传入参数有误!", "queryUnexchangePrize failed, auth token is illegal."));
        } else {
            if ((activity == null) && (d.a() == null)) {
                f.e("openSDK_LOG.GameAppOper", "queryUnexchangePrize failed, context is null.");
                listener.onError(new UiError(-5, "传入参数有误!", "queryUnexchangePrize failed, context is null."));
            } else {
                String activityId = params.getString("activityid");
                if (TextUtils.isEmpty(activityId)) {
                    f.e("openSDK_LOG.GameAppOper", "queryUnexchangePrize failed, activityId is empty.");
                    listener.onError(new UiError(-5, "传入参数有误!", "queryUnexchangePrize failed, activityId is empty."));
                } else {
                    Context context = activity == null ? d.a() : activity;
                    com.tencent.open.utils.i.a(new a_2$2(fOpenidApi, listener, params, context));
                }
            }
        }
    }

    /**
     * Follows the same check order as queryUnexchangePrize, but requires shareid_list instead of
     * activityid. Only a null list fails; an empty list passes and yields an empty joined string.
     */
    public void exchangePrize(Activity activity, Bundle params, IUiListener listener)
    {
        a_2 fOpenidApi = new a_2(getQQToken());

        if (listener == null)
            f.e("openSDK_LOG.GameAppOper", "listener is null!");
        else if (params == null) {
            f.e("openSDK_LOG.GameAppOper", "params is null!");
            listener.onError(new UiError(-5, "传入参数有误!", "params is null!"));
        }
        else if ((fOpenidApi.mToken == null) || (!fOpenidApi.mToken.isSessionValid()))
        {
            f.e("openSDK_LOG.GameAppOper", "exchangePrize failed, auth token is illegal.");
            listener.onError(new UiError(-5, "传入参数有误!", "exchangePrize failed, auth token is illegal."));
        } else {
            if ((activity == null) && (d.a() == null)) {
                f.e("openSDK_LOG.GameAppOper", "exchangePrize failed, context is null.");
                listener.onError(new UiError(-5, "传入参数有误!", "exchangePrize failed, context is null."));
            } else {
                ArrayList shareIds = params.getStringArrayList("shareid_list");
                if (shareIds == null) {
                    f.e("openSDK_LOG.GameAppOper", "exchangePrize failed, shareid_list is empty.");
                    listener.onError(new UiError(-5, "传入参数有误!", "exchangePrize failed, shareid_list is empty."));
                } else {
                    // join the non-empty share ids with commas
                    StringBuffer shareIdStr = new StringBuffer("");
                    int length = shareIds.size();
                    for (int i = 0; i < length; i++) {
                        String shareId = (String)shareIds.get(i);
                        if (!TextUtils.isEmpty(shareId)) {
                            shareIdStr.append(shareId);
                            // The comma is decided by index, so for example ["11", "", "33"] gives
                            // "11,33": "11," after the first entry, nothing for the empty one,
                            // then "33" as the last.
                            if (i < length - 1) {
                                shareIdStr.append(",");
                            }
                        }
                    }
                    Context context = activity == null ? d.a() : activity;
                    com.tencent.open.utils.i.a(new a_2$3(fOpenidApi, listener, shareIdStr, context));
                }
            }
        }
    }

    /**
     * listener must be non-null, since both error branches call it without a check. The activity
     * is passed to the a_2$4 task as is, with no fallback context.
     */
    public void checkActivityAvailable(Activity activity, String activityId, IUiListener listener)
    {
        a_2 fOpenidApi = new a_2(getQQToken());

        if (TextUtils.isEmpty(activityId)) {
            f.e("openSDK_LOG.GameAppOper", "isActivityAvailable failed, activityId is null.");
            listener.onError(new UiError(-5, "传入参数有误!", "isActivityAvailable failed, activityId is null."));
        }
        else if ((fOpenidApi.mToken == null) || (!fOpenidApi.mToken.isSessionValid())) {
            f.e("openSDK_LOG.GameAppOper", "exchangePrize failed, auth token is illegal.");
            listener.onError(new UiError(-5, "传入参数有误!", "exchangePrize failed, auth token is illegal."));
        }
        else {
            com.tencent.open.utils.i.a(new a_2$4(fOpenidApi, listener, activityId, activity));
        }
    }

    /**
     * Returns the sharePrize boolean extra, false when it is absent or the intent is null.
     */
    public boolean checkPrizeByIntent(Activity activity, Intent intent)
    {
        boolean isExchange = false;
        if (intent == null) {
            f.e("Tencent", "-->check by prize by intent, intent is null.");
        } else {
            isExchange = intent.getBooleanExtra("sharePrize", false);
        }
        return isExchange;
    }

    public void startAppbarThread(Activity activity, String appbarThreadParams)
    {
        if (this.mAgent == null) {
            this.mAgent = new b(this.mQQAuth.b);
        }
        b appbarAgent = this.mAgent;

        // Accepts only a positive decimal number without a leading zero: "123" passes, while
        // "0123", "0", "-5" and "12a" fail; the pattern is compiled on every call.
        Pattern p = Pattern.compile("^[1-9][0-9]*$");

        boolean find = false;
        if ((!TextUtils.isEmpty(appbarThreadParams)) && (p.matcher(appbarThreadParams).matches())) {
            find = true;
        }

        if (!find) {
            Toast.makeText(activity, "传入参数有误!", Toast.LENGTH_SHORT).show();
        } else {
            // The thread id is stored on the shared agent before the toThread action runs.
            appbarAgent.b = appbarThreadParams;
            appbarAgent.a(activity, "toThread");
        }
    }

    /**
     * key is appended raw after an already percent-encoded query, so the caller must pass it in a
     * form that fits there. Any exception from startActivity, such as ActivityNotFoundException
     * when nothing handles the URI, records failure and returns false. A true result means an
     * activity started, not that joining succeeded.
     */
    public boolean joinQQGroup(Activity activity, String key)
    {
        Intent intent = new Intent();

        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        boolean flag;

        try {
            activity.startActivity(intent);
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(this.mQQAuth.b.c, this.mQQAuth.b.a, "ANDROIDQQ.JOININGROUP.XX", "13", "18", "0");
            flag = true;
        } catch (Exception e) {
            com.tencent.open.b.d.a();
            com.tencent.open.b.d.a(this.mQQAuth.b.c, this.mQQAuth.b.a, "ANDROIDQQ.JOININGROUP.XX", "13", "18", "1");
            flag = false;

        }

        return flag;
    }
}
