// Stand-in for the QQ Open SDK's task guide (closed SDK): asks the open platform for the app's
// task list and hands it to the listener (h). b and c hold the state of the two tasks, d whether
// the guide is showing, a the last task list.
package com.tencent.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class TaskGuide extends BaseApi {
    public enum k {
        INIT, WAITTING_BACK_TASKINFO
    }

    public JSONObject a;
    public k b = k.INIT;
    public k c = k.INIT;
    public boolean d;
    public Activity e;
    public IUiListener h;

    public TaskGuide(Context context, QQToken token) {
        super(token);
    }

    /** Sets the state of task 0, task 1, or, for 2, both. */
    public void a(int task, k state) {
        if (task != 1) {
            b = state;
        }
        if (task != 0) {
            c = state;
        }
    }

    /** Takes the task list on the main looper, after the caller has set the waiting state. */
    public class j implements IRequestListener {
        public j(byte unused) {
        }

        @Override
        public void onComplete(final JSONObject response) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TaskGuide.this.a = response;
                    TaskGuide.this.a(2, k.INIT);
                    if (h != null) {
                        h.onComplete(response);
                    }
                }
            });
        }

        @Override
        public void onException(final Exception ex) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TaskGuide.this.a(2, k.INIT);
                    if (h != null) {
                        h.onError(new UiError(-2, ex.getMessage(), null));
                    }
                }
            });
        }
    }
}
