/*
 * Handles the reply to the right-status request sent by FirstChargeGiftManager.refresh() and
 * writes the result straight into the manager's fields. On success it stores haveRight and marks
 * the right as queried. It then runs the same one-time room launch check as the first balance
 * reply and updates the hall button.
 */
package com.tencent.od.app.firstchargegift;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.GetFirstChargeGiftRightStatusResp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;

/**
 * 监听首充资格的服务器返回数据。
 */
final class RightStatusCallback implements ODCSChannel.SendCallback {
    final FirstChargeGiftManager manager;

    RightStatusCallback(final FirstChargeGiftManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onRawData(final byte[] data, int reserved) {
        return true;
    }

    @Override
    public final boolean onDataWithStatus(final byte[] data, byte[] extra, int reserved, int errCode, String errMsg) {
        try {
            final GetFirstChargeGiftRightStatusResp getFirstChargeGiftRightStatusResp;
            // A non-zero errCode changes nothing, so rightQueried and isReady() stay false until a
            // later refresh succeeds.
            if (errCode == 0) {

                getFirstChargeGiftRightStatusResp = MessageNano.mergeFrom(new GetFirstChargeGiftRightStatusResp(), data, 0, data.length);

                // A reply without userLabelDTO counts as having no right, and the query is still
                // marked done.
                if (getFirstChargeGiftRightStatusResp == null || getFirstChargeGiftRightStatusResp.userLabelDTO == null) {
                    ODLog.e(FirstChargeGiftManager.TAG, "GetUserLabelResp error : resp=NULL ? " + (null == getFirstChargeGiftRightStatusResp) + ", resp.userLabelDTO=NULL ? " + (null == getFirstChargeGiftRightStatusResp.userLabelDTO));
                    manager.haveRight = false;

                } else {
                    manager.haveRight = getFirstChargeGiftRightStatusResp.userLabelDTO.haveRight;
                }

                // Set before the launch check so that, if the balance reply came first, isReady()
                // is already true here.
                manager.rightQueried = true;

                // 此处是拿到资格回调的入房间的触发点
                if (manager.activityRef != null && manager.activityRef.get() != null && manager.isReady()) {
                    if (manager.active && !manager.activityRef.get().isFinishing())
                        FirstChargeGiftActivity.launch(manager.activityRef.get());
                    // Cleared as in queryBalance, so only one of the two replies opens the page.
                    manager.activityRef = null;
                }

                manager.refreshVisibility();
            }

        } catch (final InvalidProtocolBufferNanoException e) {
            // A parse failure leaves every manager field untouched, just like a server error.
            ODLog.e(FirstChargeGiftManager.TAG, "解析GetFirstChargeGiftRightStatusResp出错");
            e.printStackTrace();
        }

        return true;
    }
}
