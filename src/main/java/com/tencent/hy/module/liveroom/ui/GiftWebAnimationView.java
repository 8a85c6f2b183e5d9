/*
 * Forwards gift details to a separate web page and lets that page decide when the inherited
 * animation queue runs. runAnimation makes sure both the inherited animation web view and a second
 * bridge web view exist. sendGiftToWeb then packs the gift fields into JSON and pushes them into
 * the bridge page through a javascript: URL, waiting 500 ms on the call that created the bridge
 * view. When the bridge page answers with type "animation" and cmd "start", its params are
 * appended to the inherited taskQueue and the inherited queue task is posted, so the base class's
 * AnimationTask displays them.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.StringUtils2;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GiftWebAnimationView extends WebAnimationView {
    
    /**
     * Second web view that only runs the gift page and receives its bridge callbacks; this class
     * never adds it to a layout.
     */
    private OfflineWebView bridgeWebView;
    /**
     * Screen size in dip, measured once when the bridge view is created and sent with every gift.
     */
    private int webHeight;
    private int webWidth;
    /**
     * Acts only on type "animation" with cmd "start" and ignores every other callback; the queue
     * work is posted through TaskExecutor instead of running inside the callback.
     */
    private IJsBridgeListener bridgeListener = new IJsBridgeListener() {

        @Override
        public void onJsBridge(String type, String cmd,
        		final Map<String, String> params) {
        	
            if (StringUtils2.equalsNullSafe(type, "animation")) {
                if (StringUtils2.equalsNullSafe(cmd, "start")) {
                    TaskExecutor.getInstance().post(new Runnable() {

						@Override
						public void run() {
		                    taskQueue.addLast(params);
		                    queue.post();
		                    Logger2.info("AnimationGift", "on Js Bridge run");
		                    // If the previous animation started 30 s or more ago, the stuck task
		                    // is completed with 0 and posted again so the item just queued can
		                    // start.
		                    if (isTimedOut()) {
		                        Logger2.error("AnimationGift", "force to start task");
		                        queue.complete(0);
		                        queue.post();
		                    }
		                }
                    });
                }
            }
        }
        
    };
    public GiftWebAnimationView(Context context, ViewGroup parent, String key) {
        super(context, parent, key);
    }
    
    /**
     * Overrides the base version, so its enableAnimShow check and timeout handling are skipped
     * here; the gift reaches the animation queue only when the page calls back.
     */
    @Override
    public final void runAnimation(final Map<String, String> params) {
        // 刚完成初始化时延迟 500ms 再发送给礼物网页
        if (initWebView()) {
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    sendGiftToWeb(params);
                }
            }, 500);
        } else {
            // 已经初始化
            sendGiftToWeb(params);      
        }
    }

    @Override
    protected final boolean initWebView() {
        // The base result is ignored, so true means only that the bridge view was just created and
        // its page may still be loading, which is why runAnimation then waits 500 ms.
        super.initWebView();
        if (bridgeWebView == null) {
            bridgeWebView = new OfflineWebView(context.getApplicationContext());
            bridgeWebView.setJsBridgeListener(bridgeListener);
            bridgeWebView.loadUrl("https://live.example/mgift/route.html?_bid=2285");
            webHeight = DensityUtils.px2dip(context, DensityUtils.getScreenHeight(context));
            webWidth = DensityUtils.px2dip(context, DensityUtils.getScreenWidth(context));
            return true;
        }

        return false;
    }

    /**
     * 把礼物信息发送给礼物动画网页
     * @param params
     */
    final void sendGiftToWeb(Map<String, String> params) {
        // Defaults used when a key is absent or fails to parse: numbers stay 0 and names stay
        // empty.
        int giftNum = 0;
        String userName = "";
        String toName = "";
        int giftID = 0;
        long uin = 0;
        int price = 0;
        if (params != null) {
            String giftNumStr = params.get("giftnum");
            if (giftNumStr != null) {
                try {
                    giftNum = Integer.valueOf(giftNumStr);
                } catch (NumberFormatException e) {
                    Logger2.warn("AnimationGift", "bad giftnum " + giftNumStr);
                }
            }
            String userNameStr = params.get("username");
            if (userNameStr != null) {
                // A present but empty name is replaced by a placeholder, while a missing key keeps
                // the empty default.
                userName = userNameStr.equals("") ? "某人" : userNameStr;
            }
            String toNameStr = params.get("anchorname");
            if (toNameStr != null) {
                toName = toNameStr.equals("") ? "主播" : toNameStr;
            }
            String giftIDStr = params.get("giftid");
            if (giftIDStr != null) {
                try {
                    giftID = Integer.valueOf(giftIDStr);
                } catch (NumberFormatException e) {
                    Logger2.warn("AnimationGift", "bad giftid " + giftIDStr);
                }
            }

            String uinStr = params.get("uin");
            if (uinStr != null) {
                try {
                    uin = Long.valueOf(uinStr);
                } catch (NumberFormatException e) {
                    Logger2.warn("AnimationGift", "bad uin " + uinStr);
                }
            }

            String priceStr = params.get("price");
            if (priceStr != null) {
                try {
                    price = Integer.valueOf(priceStr);
                } catch (NumberFormatException e) {
                    Logger2.warn("AnimationGift", "bad price " + priceStr);
                }
            }

            // Without the bridge view nothing is sent and the parsed values are discarded.
            if (bridgeWebView != null) {
                try {
                    JSONObject msg = new JSONObject();
                    JSONObject dataMsg = new JSONObject();
                    
                    dataMsg.put("height", webHeight);
                    dataMsg.put("width", webWidth);
                    dataMsg.put("from", userName);
                    dataMsg.put("to", toName);
                    dataMsg.put("num", giftNum);
                    dataMsg.put("id", giftID);
                    dataMsg.put("uin", uin);
                    dataMsg.put("price", price);
                    msg.put("data", dataMsg);
                    msg.put("action", "gift");
                    // 转义后放入单引号的 JS 字符串
                    String escaped = msg.toString().replace("\\", "\\\\").replace("'", "\\'");
                    // The page receives one string holding a JSON object with keys data and
                    // action.
                    String js = "javascript:__clientToWeb('" + escaped + "')";
                    bridgeWebView.loadUrl(js);
                    
                } catch (JSONException e) {
                    Logger2.warn("AnimationGift", e.getMessage());
                }
            }
        }
    }
}
