/*
 * Plays web animations one at a time on an offline web view that fills this layout. While the view
 * is attached, each chat-input event supplies a URL. Its last height= parameter is rewritten to
 * the view's current height and the URL is queued. When nothing is playing, the head of the queue
 * is loaded through the bridge and a 10-second timeout is posted. Playback ends on the bridge call
 * animation/onFinshed or when the timeout runs; either path clears the web view and starts the
 * next queued URL.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.od.app.ChatInputEvent;
import com.tencent.od.app.ChatInputListener;
import com.tencent.od.common.ODServices;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.common.log.ODLog;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class EventAnimationView extends FrameLayout {

    private static final String TAG = EventAnimationView.class.getSimpleName();
    private final ChatInputListener eventListener = new ChatInputListener() {

        @Override
        protected final void onChatInput(String aniUrl) {
            ODLog.logDebug(TAG, "received animation event: " + " = " + aniUrl);
            if (aniUrl != null) {
                final String heightParam = "height=";
                // lastIndexOf finds the final height= and everything after it is replaced, so any
                // later parameters are dropped: with a height of 640, "a.html?height=200&x=1"
                // becomes "a.html?height=640". A URL without height= is queued unchanged.
                int idx = aniUrl.lastIndexOf(heightParam);
                if (idx != -1) {
                    aniUrl = aniUrl.substring(0, idx) + heightParam + getHeight();
                    ODLog.logDebug(TAG, "changed height parameter: " + aniUrl);
                }
                // Every URL goes through the queue, even when idle, so it is polled straight back
                // out and arrival order is kept.
                pendingEvents.add(aniUrl);
                if (!playing) {
                    if (pendingEvents.size() != 0) {
                        playing = true;
                        String url = pendingEvents.poll();
                        webview.loadUrlViaBridge(url);
                        // Drops any earlier pending timeout, so only the timeout for the URL just
                        // loaded stays pending.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(timeoutTask, 10000);
                    }
                }

            }
        }

    };
    private OfflineWebView webview;
    /**
     * URLs waiting while another animation plays, in arrival order.
     */
    private Queue<String> pendingEvents;
    /**
     * True from loading a URL until the finish call or the timeout for it.
     */
    private boolean playing;
    private Handler handler;
    /**
     * Runs 10 seconds after an animation starts if no finish call came first. It clears the web
     * view, then starts the next queued URL if there is one.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            ODLog.logDebug(TAG, "animation timeout!");
            if (webview != null) {
                webview.clearView();
            }
            playing = false;
            if (pendingEvents.size() != 0) {
                playing = true;
                String url = pendingEvents.poll();
                webview.loadUrlViaBridge(url);
                handler.removeCallbacksAndMessages(null);
                // Reposts itself so the next URL gets its own 10-second limit.
                handler.postDelayed(this, 10000);
            }
        }
    };

    public EventAnimationView(Context context) {
        super(context);
        initView(context);
    }

    public EventAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EventAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ODLog.logDebug(TAG, "onAttachedToWindow()....");
        // Events are received only while attached; detaching unregisters the same listener
        // instance.
        ODServices.registerEventWithPriority(ChatInputEvent.eventName, 1, eventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ODLog.logDebug(TAG, "onDetachedFromWindow()....");
        ODServices.unregisterEvent(ChatInputEvent.eventName, eventListener);
    }

    private void initView(Context context) {
        webview = new OfflineWebView(context);
        webview.setClickable(false);
        // Black with alpha 1 of 255, so the web view is almost fully transparent over what lies
        // beneath.
        webview.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webview.getSettings().setDatabaseEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setJsBridgeListener(new IJsBridgeListener() {
            @Override
            public final void onJsCall(String receiver, String method, Map<String, String> params) {
                // Only this receiver and method end playback; other bridge calls are ignored.
                if (receiver.equals("animation") && method.equals("onFinshed")) {
                    // The timeout is cancelled first so it cannot also fire for the finished
                    // animation.
                    handler.removeCallbacksAndMessages(null);
                    webview.clearView();
                    playing = false;
                    if (!playing) {
                        if (pendingEvents.size() != 0) {
                            playing = true;
                            String url = pendingEvents.poll();
                            webview.loadUrlViaBridge(url);
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(timeoutTask, 10000);
                        }
                    }
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(webview, params);
        pendingEvents = new LinkedList<String>();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch stream is taken here, so the web view never receives touches.
        return true;
    }

}
