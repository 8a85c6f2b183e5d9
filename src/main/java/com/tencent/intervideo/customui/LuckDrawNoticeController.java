/*
 * Queues push messages and shows them one at a time as animated notice views inside a container.
 * showNotice parses the bytes into a RawPush, enqueues it and calls showNextNotice. showNextNotice
 * does nothing while currentNotice is set. Otherwise it polls the next push and asks buildView to
 * decode the inner payload. showViewOfType then takes a cached or new view for a numeric view
 * type, fills it, adds it to the container and starts the show animation. Pushes that produce no
 * view are dropped, and the next queued one is tried straight away.
 */
package com.tencent.intervideo.customui;

import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import java.util.LinkedList;
import java.util.Queue;

import luckdrawpush.LuckDrawPush.GiftNotice;
import luckdrawpush.LuckDrawPush.RawPush;
import luckdrawpush.LuckDrawPush.SystemNotice;

public class LuckDrawNoticeController {

    private static final String TAG = LuckDrawNoticeController.class.getSimpleName();

    /**
     * Raw queue holding RawPush objects in arrival order; each is polled once when the previous
     * notice is no longer current.
     */
    private Queue noticeQueue;//需要不停插入及弹出，使用队列实现
    NoticeView currentView; //当前显示的通告view
    ViewGroup container; //通告view container
    /**
     * Acts as the busy flag for showNextNotice: while non-null, new pushes only wait in the queue.
     */
    RawPush currentNotice;
    private Animation showAnimation;
    Animation hideAnimation;
    /**
     * Keyed by view type 1 or 2; each view is created once and then reused for every later notice
     * of that type.
     */
    SparseArray viewCache;
    private LuckDrawNoticeImageProvider imageProvider;
    /**
     * Both listeners get this controller; the constructor attaches them to the loaded animations.
     */
    private Animation.AnimationListener showListener = new ShowAnimationListener(this);
    private Animation.AnimationListener hideListener = new HideAnimationListener(this);

    /**
     * A malformed payload is only logged and dropped; the queue and the current notice are left as
     * they were.
     */
    public final void showNotice(byte[] data) {
        try {
            RawPush rawPush = RawPush.parseFrom(data);
            if (rawPush == null) {
                return;
            }
            noticeQueue.add(rawPush);
            showNextNotice();
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            Log.d(TAG, "showNotice : parse RawMessagePush from bytes error");
        }
    }

    final void showNextNotice() {
        if(currentNotice != null){
            Log.d(TAG, "showNextNotice: animation is running, so return");
            return;
        }

        Log.d(TAG, "showNextNotice: notice queue size = " + noticeQueue.size());

        if (noticeQueue.size() == 0){
            return;
        }
        // The polled push becomes current before its view is built, so a re-entrant call during
        // buildView returns early.
        currentNotice = (RawPush) noticeQueue.poll();

        currentView = buildView(currentNotice);
        if(currentView != null){
            return;
        }
        // No view could be built (unknown type, bad payload or missing gift image), so the busy
        // state is cleared and the next queued push is tried; recursion depth is bounded by the
        // queue length.
        currentNotice = null;
        currentView = null;
        showNextNotice();
    }

    /**
     * Returns null for any type other than 1 or 2. A reused cached view must already be detached
     * from the container, because ViewGroup.addView rejects a child that still has a parent.
     */
    private NoticeView showViewOfType(final int type, Object noticeData){
        NoticeView view = null;
        if(viewCache.get(type) != null){
            view = (NoticeView) viewCache.get(type);
        }else{
            switch (type){
                case 1:
                    view = new UserNoticeView(container.getContext());
                    break;
                case 2:
                    view = new SystemNoticeView(container.getContext());
                    break;
            }

            if(view != null){
                viewCache.put(type,view);
                view.setImageProvider(imageProvider);
            }
        }

        if(view != null){
            view.setNoticeData(noticeData);

            container.addView(view);
            view.startAnimation(showAnimation);
        }

        return view;
    }

    public LuckDrawNoticeController(ViewGroup container,LuckDrawNoticeImageProvider imageProvider) {
        this.container = container;
        this.imageProvider = imageProvider;
        viewCache = new SparseArray();
        noticeQueue = new LinkedList();
        // The container must be non-null here, since its context is used to load both animations.
        showAnimation = AnimationUtils.loadAnimation(container.getContext(), ResourceIds.AnimIds.lucky_draw_notice_view_show);
        hideAnimation = AnimationUtils.loadAnimation(container.getContext(),
                ResourceIds.AnimIds.lucky_draw_notice_view_hide);
        showAnimation.setAnimationListener(showListener);
        hideAnimation.setAnimationListener(hideListener);
    }

    // The view type passed to showViewOfType is not the push type.
    private NoticeView buildView(RawPush rawPush){
        NoticeView view = null;
        // Only push types 1 and 2 are handled; any other type, or a payload that fails to parse,
        // returns null so showNextNotice skips it.
        switch (rawPush.type){
            case NoticeType.GIFT_USER:
                try {
                    GiftNotice giftNotice = GiftNotice.parseFrom(rawPush.data);
                    if(imageProvider.getGiftImage(giftNotice.giftId) == null){
                        //如果未获取到礼物图片,就不显示中奖信息
                        Log.d(TAG, "抽奖用户中奖通知由于没有礼物(giftId = " + giftNotice.giftId + ")没有对应的图片url, 取消展示");
                    }else{
                        // Gift pushes go to cache key 2; system pushes below go to key 1.
                        view = showViewOfType(2, giftNotice);
                    }
                } catch (InvalidProtocolBufferNanoException e1) {
                    Log.e(TAG, "performAllPush: 解析pb出错.", e1);
                }
                break;
            case NoticeType.GIFT_SYSTEM:
                try {
                    view = showViewOfType(1, SystemNotice.parseFrom(rawPush.data));
                } catch (InvalidProtocolBufferNanoException e1) {
                    Log.e(TAG, "performAllPush: 解析pb出错.", e1);
                }
                break;
            default:
                break;
        }
        return view;
    }


    /**
     * Detaches the visible view and drops the queue, the cache, the container, the animations and
     * the image provider. Because these fields become null, the controller cannot show notices
     * after this call.
     */
    public final void release(){

        if(currentView != null){
            currentView.clearAnimation();
            container.removeView(currentView);
        }

        noticeQueue.clear();
        viewCache.clear();

        container = null;
        currentView =null;

        showAnimation.setAnimationListener(null);
        showAnimation = null;

        hideAnimation.setAnimationListener(null);
        hideAnimation = null;

        imageProvider = null;
    }

    /**
     * Values compared against RawPush.type in buildView.
     */
    static class NoticeType {

        static final int GIFT_USER = 1;//中奖通告
        static final int GIFT_SYSTEM = 2;//系统通告

    }
}
