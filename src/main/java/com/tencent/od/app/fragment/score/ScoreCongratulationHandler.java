/*
 * Shows queued rank-change congratulations one at a time on a CongratulationView, on the main
 * thread only. Callers add items to pendingQueue and send message 0 to the handler. Each item is
 * shown for 3000 ms, hidden with a 400 ms animation, and followed by a 400 ms wait before the next
 * item is polled. The callback posts its follow-up messages through the handler field, so that
 * handler must be one that runs this callback.
 */
package com.tencent.od.app.fragment.score;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.od.base.b.AppImageLoader;
import com.tencent.od.common.log.ODLog;
import com.tencent.resources.ResourceIds;
import com.tencent.od.app.fragment.score.ScoreListCallback.RankChangeItem;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public final class ScoreCongratulationHandler {
    public Queue<RankChangeItem> pendingQueue = new LinkedList<>();

    /**
     * Held weakly so queued messages do not keep the view alive; once the view is collected, the
     * callback discards every pending message.
     */
    WeakReference<CongratulationView> viewRef;
    public Handler handler;

    RankChangeItem currentItem;

    public ScoreCongratulationHandler(CongratulationView viewPart) {
        // Both construction and message handling rely on being on the main looper, because they
        // touch views.
        checkMainThread();
        viewRef = new WeakReference<>(viewPart);
    }

    /**
     * Compares the main looper with the caller's; a background thread without a looper also fails
     * this check.
     */
    public static void checkMainThread() {
        if(Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("ODScoreCongratulationHandler works on main thread only");
        }
    }


    public final class CongratulationMessageCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message msg) {
            CongratulationView view = viewRef.get();
            if(view == null) {
                ODLog.logDebug("ODScoreCongratulationHandler", "viewPart is null");
                handler.removeCallbacksAndMessages(null);
                return false;
            }

            switch (msg.what) {
                // Message 0 is the only one acted on; any other value returns false.
                case 0:
                    // While an item is on screen, this pass hides it and re-posts after 400 ms,
                    // matching the hide animation. The next pass finds no current item and polls
                    // the queue.
                    if (currentItem != null) {
                        ODLog.logDebug("ODScoreCongratulationHandler", "remove : " + currentItem);
                        currentItem = null;
                        view.setPanelVisible(View.GONE, true);
                        handler.sendEmptyMessageDelayed(0, 400);
                        return true;
                    }

                    ODLog.logDebug("ODScoreCongratulationHandler", "pending count = " + pendingQueue.size());
                    // On an empty queue, poll returns null and nothing is re-posted, so the cycle
                    // stops until someone sends message 0 again.
                    currentItem = pendingQueue.poll();

                    if (currentItem != null) {
                        ODLog.logDebug("ODScoreCongratulationHandler", "display : " + currentItem);

                        RankChangeItem item = currentItem;
                        if (view.avatarView != null) {
                            if (TextUtils.isEmpty(item.user.avatarUrl)) { // 没有头像时按性别显示默认头像
                                // Sex 1 gets the male placeholder, and any other value the female
                                // one.
                                int placeHolder = item.user.sex == 1 ? ResourceIds.Drawable2.od_default_thumb_male : ResourceIds.Drawable2.od_default_thumb_female;
                                view.avatarView.setImageResource(placeHolder);
                            } else {
                                AppImageLoader.getInstance().displayImage(item.user.avatarUrl, view.avatarView);
                            }
                        }
                        if (view.textView != null) {
                            TextView v = view.textView;
                            String text;
                            // Type 0 means newly on the board and type 1 a rise, which shows
                            // item.rank, for example 3 as the third place. Any other type shows
                            // empty text, but the panel still stays up for 3000 ms.
                            switch (item.type) {
                                case 0: // 新上榜
                                    text = String.format("恭喜%s成功登上%s",
                                            item.user.nickname, CongratulationView.getRankName(item.rankType));
                                    break;
                                case 1: // 名次上升
                                    text = String.format("恭喜%s%s名次上升至第%d名",
                                            item.user.nickname, CongratulationView.getRankName(item.rankType), item.rank);
                                    break;
                                default:
                                    text = "";
                                    break;
                            }
                            v.setText(text);
                        }

                        view.setPanelVisible(View.VISIBLE, true);
                        handler.sendEmptyMessageDelayed(0, 3000);
                        return true;
                    }
                    break;
            }
            return false;
        }
    }

}
