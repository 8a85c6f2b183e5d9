// Stand-in for the Midas payment SDK's entry (closed SDK, no registry serves it). No payment can
// be made here: every launch answers unpaid, on the main looper as the payment page would.
package com.tencent.midas.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasGameRequest;

public final class APMidasPayAPI {
    /** Result code of a payment that was not made. */
    public static final int PAY_RESULT_UNPAID = 2;

    private static String env = "release";
    private static boolean logEnable;

    public static void setEnv(String environment) {
        env = environment;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void init(Activity activity, APMidasGameRequest request) {
        if (logEnable) {
            android.util.Log.d("Midas", "init " + env + " offer " + request.offerId);
        }
    }

    public static void launchPay(Activity activity, APMidasGameRequest request, final IAPMidasPayCallBack callback) {
        final APMidasResponse response = new APMidasResponse();
        response.resultCode = PAY_RESULT_UNPAID;
        response.resultMsg = "unpaid";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.MidasPayCallBack(response);
            }
        });
    }
}
