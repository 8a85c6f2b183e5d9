// Stand-in for the QQ Open SDK's location API (closed SDK), under the short name its caller uses:
// the main-looper handler (a), the parameters (b) and listener (c) of the pending search. The
// search needs a location provider and the open platform.
package com.tencent.open;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;
import com.tencent.open.utils.d;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 extends BaseApi {
    public final Handler a = new Handler(Looper.getMainLooper());
    public android.os.Bundle b;
    public IUiListener c;

    public c_2(QQToken token) {
        super(token);
    }

    /** Whether a location provider is enabled. */
    public static boolean a() {
        Context context = d.a();
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && !manager.getProviders(true).isEmpty();
    }

    /** The answer when no location can be had. */
    public static JSONObject b() {
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", -9);
            answer.put("msg", "location not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    /** Passes a request's answer to the listener on the main looper. */
    public class b implements IRequestListener {
        private final IUiListener listener;

        public b(IUiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(JSONObject response) {
            answer(listener, response, null);
        }

        @Override
        public void onException(Exception e) {
            answer(listener, null, new UiError(-2, e.getMessage(), null));
        }
    }
}
