/*
 * Plays queued web animations in a transparent web view wrapped in a FrameLayout laid over the
 * parent view. runAnimation creates the views on first use, appends the request to taskQueue and
 * posts one AnimationTask on a TaskQueue shared by views built with the same key. Each run takes
 * the oldest request, positions the container and loads a URL built from the params. The page ends
 * it through the JS bridge (onFinshed calls hideWebView, which completes the task and posts the
 * next request), or a request arriving 30 s after the last start forces completion.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.hy.common.task.AbstractCompletableTask;
import com.tencent.hy.common.task.TaskQueue;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.StringUtils2;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.module.mainpage.logic.IWebLoadingStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Map;

public class WebAnimationView extends AnimationViewBase {
	private static final String TAG = "WebViewAnimation";
	/**
	 * Milliseconds after lastStartTime at which a running animation is treated as stuck.
	 */
	private static final long TIME_OUT = 30000;
    /**
     * Pending request maps, taken from the front; subclasses append to it as well.
     */
    protected LinkedList<Map<String, String>> taskQueue = new LinkedList<Map<String, String>>();
    /**
     * The one AnimationTask for this view, created in initWebView and re-posted for every request,
     * so it is null until the views exist.
     */
    protected AbstractCompletableTask queue;
    OfflineWebView offlineWebView;
    FrameLayout vContainer;
    // 在容器上识别单击
    GestureDetector gestureDetector;
    /**
     * When false the container intercepts every touch and the web view gets none; when true
     * touches pass through to the web view. It also tints the container when it is created.
     */
    boolean blockTouch = false;
    View.OnClickListener clickListener = null;
    /**
     * Pixel layout used for any of height, width, left or top missing from a request; left at 0, a
     * request without height or width gets a zero-sized container.
     */
    int defaultHeight = 0;
    int defaultWidth = 0;
    int defaultTop = 0;
    int defaultLeft = 0;
    /**
     * Reacts only to type "animation": onStart shows the container while showing is enabled,
     * onFinshed ends the current task via hideWebView.
     */
    private IJsBridgeListener jsBridgeListener = new IJsBridgeListener() {

		@Override
		public void onJsBridge(String type, String cmd,
				Map<String, String> params) {
			if (StringUtils2.equalsNullSafe(type, "animation")) {
				Logger2.error("AnimationGift", "animation start");
				if (StringUtils2.equalsNullSafe(cmd, "onStart")) {
					Logger2.info(TAG, "onJsBridge: show");
					if (enableAnimShow && offlineWebView != null) {
					    vContainer.setVisibility(View.VISIBLE);
					}
				} else if (StringUtils2.equalsNullSafe(cmd, "onFinshed")) {
					hideWebView();
				}
			}
		}
    	
    };
    
    private IWebLoadingStatus loadingStatusListener = new IWebLoadingStatus() {

		@Override
		public void onPageLoadingFinish() {
			Logger2.info(TAG, "onPageLoadingFinish");
		}

		@Override
		public void onReceivedError(String desc) {
			Logger2.info(TAG, "onReceivedError:" + desc);

		}
		
	};
    /**
     * Reused for every task, with margins placing the container at left/top inside the parent;
     * initWebView uses a separate local of the same name for the web view.
     */
    FrameLayout.LayoutParams layoutParams = 
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Logger2.error("AnimationGift", "onSingleTapUp");
            // When touches are intercepted, a clickable container already delivers the click itself.
            if (clickListener != null && (blockTouch || !vContainer.isClickable())) {
                clickListener.onClick(vContainer);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
            return false;
        }
    };
    /**
     * Time the current request was taken from taskQueue; 0 means nothing is being timed, which
     * makes isTimedOut return false.
     */
    long lastStartTime;
    private FrameLayout parentLayout;
    String queueKey;
	/**
	 * A null key becomes the empty key, so it still maps to one shared TaskQueue.
	 */
	public WebAnimationView(Context context, ViewGroup parent, final String key) {
		super(context, parent);

		queueKey = (key == null) ? "" : key;

	}
    /**
     * Disabling drops pending requests, cancels the task and hides the container, but only once
     * the views exist; enabling just sets the flag.
     */
    @Override
    public final void setAnimShowEnabled(boolean enabled) {
        enableAnimShow = enabled;
        if (offlineWebView != null && !enabled) {
            taskQueue.clear();
            queue.cancel();
            Logger2.info(TAG, "enableAnimShow: hide webview");
            vContainer.setVisibility(View.GONE);
        }
    }
	/**
	 * When disabled the request is dropped. If the current animation has run 30 s or more, it is
	 * completed and hidden first so the post can start the next request.
	 */
	@Override
	public void runAnimation(Map<String, String> params) {
	    Logger2.verbose(TAG, "runAnimation: mEnableAnimShow: " + enableAnimShow);
        if (enableAnimShow) {
            initWebView();
            taskQueue.add(params);
            if (isTimedOut()) { 
                queue.complete(0);
                if (offlineWebView != null) {
                    vContainer.setVisibility(View.GONE);
                }
            }
            queue.post();
        }
   }

    /**
     * Runs one request per post and does not complete itself after loading, so it stays the
     * current task until hideWebView, a timeout or destroy completes it.
     */
    private final class AnimationTask extends AbstractCompletableTask {
        public AnimationTask() {
            super(WebAnimationView.queueFor(queueKey));
        }

        @Override
        public void run() {
            if (!taskQueue.isEmpty()) {
                Logger2.info(TAG, "Task Queue NOT Empty! Do Task");
                Map<String, String> params = taskQueue.getFirst();
                taskQueue.removeFirst();
                // Set even when the request is not shown, so a later runAnimation can still detect
                // the 30 s timeout.
                lastStartTime = System.currentTimeMillis();
                if (offlineWebView != null && enableAnimShow) {
                    if (params != null) {
                        String height = params.get("height");
                        String width = params.get("width");
                        String left = params.get("left");
                        String top = params.get("top");
                        String tag = params.get("viewTag");
                        // buildUrl removes url from the map, so every other key, including the
                        // layout keys read above, ends up in the query string.
                        String url = buildUrl(params);
                        Logger2.info(TAG, url);

                        int realHeight = defaultHeight;
                        int realWidth = defaultWidth;
                        int realLeft = defaultLeft;
                        int realTop = defaultTop;
                        // Request values are in dip and converted to pixels; the defaults are
                        // already pixels.
                        if (height != null) {
                            realHeight = DensityUtils.dip2px(context, Integer.valueOf(height));
                        }
                        if (width != null) {
                            realWidth = DensityUtils.dip2px(context, Integer.valueOf(width));
                        }
                        if (left != null) {
                            realLeft = DensityUtils.dip2px(context, Integer.valueOf(left));
                        }
                        if (top != null) {
                            realTop = DensityUtils.dip2px(context, Integer.valueOf(top));
                        }
                        if (offlineWebView != null) {
                            vContainer.setVisibility(View.VISIBLE);
                        }

                        layoutParams.setMargins(realLeft, realTop, 0, 0);
                        layoutParams.height = realHeight;
                        layoutParams.width = realWidth;
                        // Without a url the container is shown but keeps its previous layout and
                        // page.
                        if (url != null && offlineWebView != null) {
                            vContainer.setLayoutParams(layoutParams);
                            offlineWebView.loadUrlViaBridge(url);
                        }
                        if (vContainer != null) {
                            vContainer.setTag(tag);
                        }
                    }
                    // Returns with the task still running; only the empty-queue, no-view or
                    // disabled cases fall through to hide the container.
                    return;

                }
            }
            Logger2.info(TAG, "run: hide webview");
            if (offlineWebView != null) {
                vContainer.setVisibility(View.GONE);
            }
        }

    }
    
    protected final boolean isTimedOut() {
        // Example: started at 1000 ms and checked at 31000 ms gives 30000 >= 30000, so it is timed
        // out; with lastStartTime 0 it never is.
        if (lastStartTime != 0 && System.currentTimeMillis() - lastStartTime >= TIME_OUT) {
            Logger2.error("AnimationGift", "animation gift time out!");
            return true;
        }
        return false;
    }
    /**
     * Releases the web view and container; when cancel() fails it detaches the task from its
     * shared TaskQueue and completes it with 2, so that queue no longer treats it as current.
     */
    @Override
    public final void destroy() {
        if (offlineWebView != null) {
            offlineWebView.removeAllViews();
            offlineWebView.destroy();
            offlineWebView = null;
            vContainer.removeAllViews();
            parentLayout.removeView(vContainer);
            vContainer = null;
            taskQueue.clear();
            if (!queue.cancel()) {
                TaskQueue ownerQueue = queue.queue;
                if (ownerQueue.current == queue) {
                    ownerQueue.current = null;
                }
                queue.complete(2);
            }
            lastStartTime = 0;
        }
    }
    /**
     * Ends the current animation: completes the task, stops the timeout clock, posts again if
     * requests are pending and hides the container.
     */
    public final void hideWebView() {
        queue.complete(0);
        lastStartTime = 0;
        if (!taskQueue.isEmpty()) {
            queue.post();
        }
        Logger2.info(TAG, "onJsBridge: hide");
        if (offlineWebView != null) {
            vContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Takes url out of the map, changing the caller's map, and appends the other entries as
     * key=value pairs, encoding values but not keys. Example: {url=a.html, n=x y} gives
     * a.html?n=x%20y, and a url already holding ? gets & instead. Returns null without url.
     */
    static String buildUrl(Map<String, String> params) {
    	String url = params.remove("url");
    	if (url == null) {
    		return null;
    	}
    	StringBuffer sb = new StringBuffer(url);
        if (url.lastIndexOf('?') == -1) {
            sb.append('?');
        } else {
            sb.append('&');
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append('=');
            try {
                String value = entry.getValue();
                if (value == null) {
                    value = "";
                }
                // URLEncoder writes + for a space and %2B for a literal plus, so this replacement
                // only turns spaces into %20; a null value is sent empty.
                sb.append(URLEncoder.encode(value, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append('&');
        }
        // Drops the separator after the last pair; with no other entries a url without ? keeps the
        // added ?, since only & is removed.
        if (sb.charAt(sb.length() - 1) == '&') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
    /**
     * Builds the views once and returns true only on that call. parentView must be a FrameLayout.
     * clickListener is attached here only, so setting it later affects just the tap path through
     * the gesture detector.
     */
    protected boolean initWebView() {

        if (offlineWebView == null) {
            gestureDetector = new GestureDetector(gestureListener);
	    	offlineWebView = new OfflineWebView(context.getApplicationContext());
	        
	    	//不显示滚动条
	    	offlineWebView.setHorizontalScrollBarEnabled(false);//水平不显示
	    	offlineWebView.setVerticalScrollBarEnabled(false); //垂直不显示
	        
	        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
	        		FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	        offlineWebView.setLayoutParams(layoutParams);
	       
	        offlineWebView.setBackgroundColor(Color.TRANSPARENT);
	       
            offlineWebView.setJsBridgeListener(jsBridgeListener);
            
            offlineWebView.setLoadingStatusListener(loadingStatusListener);
            
            vContainer = new FrameLayout(context) {
            	@Override
    			public boolean onInterceptTouchEvent(MotionEvent ev){
            		// Every touch passes through the gesture detector first, so single taps are
            		// seen even when the web view receives the touch.
            		gestureDetector.onTouchEvent(ev);
                    return !blockTouch;
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return super.onTouchEvent(event);
                }
                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    return super.dispatchTouchEvent(event);
                }

            };

            vContainer.setBackgroundColor(Color.TRANSPARENT);
            if (blockTouch) {
                // An alpha of 1 out of 255 keeps the tint practically invisible.
                vContainer.setBackgroundColor(Color.argb(1, 255, 0, 0));
            }
            if (clickListener != null) {
                vContainer.setOnClickListener(clickListener);
                offlineWebView.setOnClickListener(clickListener);
            }
            vContainer.addView(offlineWebView);
            parentLayout = (FrameLayout) parentView;
            parentLayout.addView(vContainer);
            // The task binds to the TaskQueue for queueKey, shared with other views of the same
            // key.
            queue = new AnimationTask();
            return true;
        }
        return false;
    }
	/**
	 * Looks up, or creates on first use, the TaskQueue for a key in a static registry; every view
	 * with the same key posts to that one queue.
	 */
	protected static TaskQueue queueFor(String queueKey) {
		if (!TaskQueue.QueueRegistry.queues.containsKey(queueKey)) {
			TaskQueue.QueueRegistry.queues.put(queueKey, new TaskQueue(queueKey));
		}
		return TaskQueue.QueueRegistry.queues.get(queueKey);
	}
}
