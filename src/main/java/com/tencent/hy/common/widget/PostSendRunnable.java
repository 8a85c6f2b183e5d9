/*
 * Runs one second after a successful flick in HongbaoCreateView. It builds a GiveHongbaoGiftReq
 * from the view's hongbao type, the configured amount for that type, the wording and the current
 * room and anchor, then sends it through an A2AuthWnsTask whose callbacks go to HongbaoManager. A
 * fresh HongbaoCreateListener is registered before sending to receive the result. Whatever
 * happened, it then clears the view's notice flag, closes the hongbao fragment with a back press
 * and dismisses any registered contribution rank dialog.
 */
package com.tencent.hy.common.widget;

import com.tencent.hongbao.pbhongbao;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.liveroom.ui.ContributionRankDialog;
import com.tencent.hy.module.liveroom.ui.gift.HongBaoFragment;
import com.tencent.mobileqq.pb.ByteStringMicro;

import java.util.Arrays;

final class PostSendRunnable implements Runnable {

    final HongbaoCreateView view;

    PostSendRunnable(HongbaoCreateView hongbaoCreateView) {
        this.view = hongbaoCreateView;
    }

    @Override
    public void run() {
        HongbaoManager manager = HongbaoManager.getInstance();
        if (manager != null && view.hongbao != null) {
            // Without room info no request is made, only a toast; the cleanup below still runs.
            if (manager.roomInfo == null) {
                UiUtil.showToast("当前无主播，无法送红包", true);
            } else {
                manager.addListener(new HongbaoCreateListener(view));
                HongbaoManager requestManager = HongbaoManager.getInstance();
                int type = view.hongbao.type;
                String wording = view.wordingEdit.getText().toString();
                if (requestManager.roomInfo == null) {
                    Logger2.error("HongbaoManager", "requestCreateHongbao mAnchorInfo = null");
                } else {
                    // The amount sent comes from the config entry for the type, not from
                    // view.hongbao.money, which the balance check used.
                    HongbaoManager.HongbaoInfo info = requestManager.hongbaoConfig.findByType(type);
                    pbhongbao.GiveHongbaoGiftReq req = new pbhongbao.GiveHongbaoGiftReq();
                    req.hongbao_type.set(type);
                    req.money.set(info.money);
                    // Session fields are set only when an account service is registered; source is
                    // set to 2 again below in either case.
                    if ((Account) ServiceRegistry.getInstance().get("account_service") != null) {
                        req.source.set(2);
                        req.session_type.set(1);
                        req.session_key.set(ByteStringMicro.copyFromUtf8(Arrays.toString(Account.getSessionKey())));
                    }
                    // Room and sub-room ids are narrowed to int for the request fields.
                    req.room_id.set((int) requestManager.roomId);
                    req.sub_room_id.set((int) requestManager.subRoomId);
                    req.anchor_name.set(requestManager.roomInfo.anchorName);
                    req.anchor_uin.set(requestManager.roomInfo.anchorUin);
                    req.source.set(2);
                    req.bless_message.set(wording);
                    A2AuthWnsTask task = A2AuthWnsTask.obtain();
                    task.cmd = "huayang.commproxy.noauth.0x440_0x2";
                    // The manager's requestCallback receives both the response and any error for
                    // this task.
                    task.listener = requestManager.requestCallback;
                    task.errorListener = requestManager.requestCallback;
                    task.sendMessage(req);
                }
            }
        }
        view.noticeShown = false;
        HongBaoFragment dialogFragment = view.getDialogFragment();
        if (dialogFragment != null && dialogFragment.getActivity() != null) {
            try {
                // Closes the fragment through the activity's back handling; any exception thrown
                // there is ignored.
                dialogFragment.getActivity().onBackPressed();
            } catch (Exception e) {

            }
        }
        // dismissAllowingStateLoss does not throw if the activity has already saved its state,
        // which can happen before this delayed post runs.
        android.support.v4.app.DialogFragment rankDialog = (ContributionRankDialog) AppServiceRegistry.getInstance()
                .get("ContributionRankDialog");
        if (rankDialog != null) {
            rankDialog.dismissAllowingStateLoss();
        }
    }
}
