// Stand-in for the closed SDK behind com.lo.Hc, which the launcher starts first: it keeps the
// application context; the SDK's own work is not done here.
package com.lo;

import android.content.Context;

public final class Hc {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
