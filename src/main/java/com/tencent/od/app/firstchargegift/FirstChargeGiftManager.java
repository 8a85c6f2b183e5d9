/*
 * Keeps the first-charge gift state that the hall button, the room page and the pay flow share, in
 * one lazily created instance. refresh() starts a balance query and a right-status query together.
 * Whichever reply lands second sees isReady() true and, if a room activity is waiting and active
 * is set, opens the gift page once. Later balance replies decide what a top-up meant: after a
 * pending payment, a rise of at least 30 buys the gift; otherwise any rise while the right is held
 * gives it up. purchaseOrGiveUp sends the operate request and clears the right when the server
 * accepts it.
 */
package com.tencent.od.app.firstchargegift;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.FirstChargeGiftOperateReq;
import com.tencent.jungle.love.proto.nano.GetFirstChargeGiftRightStatusReq;
import com.tencent.od.app.fragment.gift.GiftCallbacks;
import com.tencent.od.app.fragment.gift.GiftRepository;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.app.gift2.PayActivity;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.Refreshable;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * 首充礼包的数据层。
 * <p>
 * 1）大厅层：根据后台返回的资格决定首充礼包按钮是否可见。
 * <p>
 * 2）房间层：弹出首充礼包页面，处理购买或放弃首充礼包。
 * <p>
 * 流程：查询资格和余额，两者都返回后刷新按钮显隐并按需弹出页面；
 * 充值后再次查询余额，如果两次的余额差值不小于首充所需金额，即判定为已支付并购买礼包。
 */
public class FirstChargeGiftManager implements EventListener, Refreshable {

    static final String TAG = FirstChargeGiftManager.class.getSimpleName();

    private static FirstChargeGiftManager instance = null;

    /**
     * Created on the first call. The private constructor makes this the only way to get an
     * instance, so every class works on the same fields.
     */
    public static FirstChargeGiftManager getInstance() {
        if (instance == null)
            instance = new FirstChargeGiftManager();
        return instance;
    }

    /**
     * 当前app context
     */
    public Context context;

    /**
     * 需要显示首充礼包界面的房间页面
     */
    public WeakReference<Activity> activityRef;
    /**
     * 需要监听的控件，主要是大厅按钮
     */
    public WeakReference<View> viewRef;

    /**
     * 是否需要处于打开首充礼包弹窗的状态
     */
    public boolean active;

    /**
     * 是否有首充资格
     */
    public boolean haveRight;

    public boolean ready;

    /**
     * Set by the first successful balance reply and not cleared here, so later replies take the
     * payment branches instead of the launch branch.
     */
    private boolean dataLoaded;

    /**
     * Set by RightStatusCallback after a successful reply; together with dataLoaded it makes up
     * isReady().
     */
    boolean rightQueried;

    /**
     * 所有的数据拉取完毕。
     */
    public final boolean isReady() {
        return dataLoaded && rightQueried;
    }

    /**
     * 当前金币余额
     */
    long balance;

    /**
     * 已跳转充值，等待余额刷新后判断是否购买。
     */
    boolean payPending;

    /**
     * 主要就是用来获取最新余额这一串儿！
     */
    private void queryBalance() {
        // The gift plugin is looked up on each query. Its reply arrives in onBalance with result 0
        // for success; any other result leaves every field unchanged.
        final GiftRepository giftRepository = (GiftRepository) ODServices.getPlugin(ODGiftManager.class);
        giftRepository.requestBalance(new GiftCallbacks.BalanceCallback() {
            @Override
            public final void onBalance(int result, int newBalance) {
                switch (result) {
                    case 0:
                        // The previous balance is kept so the size of a top-up can be measured.
                        long oldBalance = FirstChargeGiftManager.this.balance;
                        FirstChargeGiftManager.this.balance = newBalance;

                        // Only the first successful reply takes this branch, and it stops here, so
                        // that reply is never read as a payment.
                        if (!dataLoaded) {
                            dataLoaded = true;

                            // 此处是入房间的触发点之一
                            if (activityRef != null && activityRef.get() != null && isReady()) {
                                if (active && !activityRef.get().isFinishing())
                                    FirstChargeGiftActivity.launch(activityRef.get());
                                // Dropping the reference means the stored activity gets at most
                                // one launch, even if more replies arrive.
                                activityRef = null;
                            }

                            refreshVisibility();
                            break;
                        }

                        if (payPending) {
                            // For example, old 10 and new 45 give 35, which is at least 30, so the
                            // gift is bought; a rise of 20 is not. payPending is cleared either
                            // way, so the next reply is not judged as this payment.
                            if (newBalance - oldBalance >= 30L) {
                                purchaseOrGiveUp(true);
                            }
                            payPending = false;
                            break;
                        }

                        // With no payment pending, any rise in balance while the right is still
                        // held gives the right up.
                        if (haveRight && newBalance - oldBalance > 0) {
                            purchaseOrGiveUp(false);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    // region "监听器"

    /**
     * 查询余额和首充资格。
     */
    @Override
    public final void refresh() {
        // The two requests run independently and may reply in either order; the launch check in
        // both replies covers either order.
        queryBalance();
        final GetFirstChargeGiftRightStatusReq request = new GetFirstChargeGiftRightStatusReq();
        request.uid = ODCore.getUid();
        ODCSChannel.sendRequest(MessageNano.toByteArray(request), 3019, new RightStatusCallback(this));
    }

    /**
     * 支付页面退出
     */
    @Override
    public final void onEvent(String name, Object data) {
        // Reacts only to the pay page exiting, and only once both first replies are in and the
        // right is held, so queryBalance has a baseline balance to compare against.
        if (PayActivity.exitAction.equals(name)) {
            if (isReady() && haveRight) {
                queryBalance();
            }
        }
    }

    // endregion

    /**
     * <p>
     * 1）如果用户付款，走购买流程；
     * <p>
     * 2）如果用户放弃(-_-)，走放弃流程；
     */
    final void purchaseOrGiveUp(final boolean purchase) {
        // Giving up hides the button at once, before the server replies. The reply's failure
        // branch shows nothing for a give-up.
        if (!purchase) {
            haveRight = false;
            refreshVisibility();
        }

        final FirstChargeGiftOperateReq request = new FirstChargeGiftOperateReq();
        request.sessionKey = ODCore.getAppId();
        request.accountName = ODCore.getAuthId();
        request.deviceNick = ODCore.getAuthKey();
        request.giveUp = !purchase;
        ODCSChannel.sendRequest(MessageNano.toByteArray(request), 3110, new ODCSChannel.SendCallback() {
            @Override
            public final boolean onRawData(final byte[] data, int reserved) {
                return true;
            }

            @Override
            public final boolean onDataWithStatus(final byte[] data, byte[] extra, int reserved, final int errCode, final String errMsg) {
                if (errCode == 0) {
                    // Success in either direction ends the right, so the hall button is hidden.
                    haveRight = false;

                    refreshVisibility();

                    if (purchase) {
                        final GiftRepository giftRepository = (GiftRepository) ODServices.getPlugin(ODGiftManager.class);
                        // Asks the gift plugin for its gifts again after a successful purchase.
                        giftRepository.getGifts(true);

                        Toast.makeText(context, "购买礼包成功", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (purchase) {
                        // Only purchases show an error toast. 33109 and 33128 have their own
                        // messages, and any other code gets the generic one.
                        switch (errCode) {
                            case 33109:
                                Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
                                break;

                            case 33128:
                                Toast.makeText(context, "你没有领取首充礼包的资格或者你应经领取过了。", Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                Toast.makeText(context, "购买礼包失败", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }

                return true;
            }
        });
    }

    final void refreshVisibility() {
        // The hall button may be gone; with no view this does nothing, and the current flag is
        // applied the next time this is called.
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setVisibility(haveRight ? View.VISIBLE : View.GONE);
        }
    }

    private FirstChargeGiftManager() {

    }

    private static final Random random = new Random(System.currentTimeMillis());
}
