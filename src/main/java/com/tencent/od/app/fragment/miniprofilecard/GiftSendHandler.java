/*
 * Sends the gift chosen in the preview popup from the signed-in user to the fragment's target
 * user. An unknown gift id or a press within 50 ms of the last accepted one ends the call early.
 * Otherwise the send runs only when the room id is non-zero, the target id is positive and the own
 * uid is positive. A successful send refreshes the host, and balance or stock errors show dialogs.
 * In every case past the throttle, a parent DialogFragment is dismissed and the click is reported.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;

import com.tencent.hydevteam.common_gift.concept.CannotAffordException;
import com.tencent.od.app.fragment.gift.GiftErrorReporter;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;

/**
 * 礼物发送处理器
 *
 */
final class GiftSendHandler implements GiftBarFragment.GiftPreviewPopup.OnGiftSendListener {

    /**
     * The Fragment.
     */
    final GiftBarFragment fragment;

    /**
     * Instantiates a new Gift send handler.
     *
     * @param fragment the fragment
     */
    GiftSendHandler(GiftBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGiftSend(GiftItem item) {
        if (item == null) {
            return;
        }

        ODGiftManager giftManager = ODServices.getPlugin(ODGiftManager.class);
        // The gift is looked up by its id (index). Unknown gifts are logged and not sent.
        if (giftManager.getGift(item.index) == null) {
            ODLog.logFatal(GiftBarFragment.TAG, "礼物列表中还没有这个礼物：" + item.index + "，不能发送!");
            return;
        }

        int press_interval = 50; // 按钮连发的间隔，50毫秒
        // Example: last accepted at 1000 ms and now 1030 ms gives 30 < 50, so the press is ignored
        // and the time is not updated.
        if (System.currentTimeMillis() - fragment.lastSendTime < press_interval) {
            return;
        }
        fragment.lastSendTime = System.currentTimeMillis();

        if (fragment.roomId != 0 && fragment.userId > 0) {
            final long mayUid = ODCore.getUid();
            if (mayUid <= 0) {
                ODLog.logDebug(GiftBarFragment.TAG, "ODCore get myUserId invalid. id =" + mayUid);
            } else {
                String mayName = KernelFacade.getUserName(mayUid);

                try {
                    ODServices.getPlugin(ODGiftManager.class).sendGift(fragment.roomId, mayUid, fragment.userId, mayName, fragment.userName, item.index, item.count);
                    // Refresh runs only when sendGift returns without an exception.
                    if (fragment.listener != null) {
                        fragment.listener.refresh();
                    }
                } catch (CannotAffordException e) {
                    GiftErrorReporter.showNotEnoughBalanceDialog();
                } catch (ODGiftManager.StockNotEnoughException se) {
                    GiftErrorReporter.showStockInsufficientDialog();
                }
            }
        }

        Fragment parent = fragment.getParentFragment();
        // Dismissal allows state loss, so it does not throw if the parent's state has already been
        // saved.
        if (parent instanceof DialogFragment) {
            ((DialogFragment) parent).dismissAllowingStateLoss();
        }

        //点击小浮层礼物发礼按钮
        KernelFacade.reportChecked("click", 0, item.price, item.count, "miniProfileCard", "gift");
    }
}
