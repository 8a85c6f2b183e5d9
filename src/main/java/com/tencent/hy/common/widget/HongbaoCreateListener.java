/*
 * Receives the outcome of a hongbao creation request; PostSendRunnable registers a fresh instance
 * with HongbaoManager just before sending. Every event type other than the create result is only
 * logged. A successful create result is reported as a send action, and a failed one is routed to
 * the charge dialog or a toast. After its first create result the instance removes itself from the
 * manager, so it stops receiving events.
 */
package com.tencent.hy.common.widget;

import android.util.Log;
import android.widget.Toast;

import com.tencent.huayang.R;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.hongbao.HongbaoErrors;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.hongbao.event.CreateResultEvent;
import com.tencent.hy.module.hongbao.event.GrabResultEvent;
import com.tencent.hy.module.hongbao.event.HongbaoArriveEvent;
import com.tencent.hy.module.hongbao.event.HongbaoDetailEvent;
import com.tencent.hy.module.hongbao.event.HongbaoFinishEvent;
import com.tencent.hy.module.hongbao.event.HongbaoListEvent;
import com.tencent.hy.module.hongbao.event.HongbaoRecordEvent;
import com.tencent.hy.module.hongbao.event.HongbaoStatusEvent;

final class HongbaoCreateListener implements HongbaoManager.Listener {

    /**
     * The creating view whose hongbao amount, wording flag and context the result handler reads.
     */
    final HongbaoCreateView view;

    HongbaoCreateListener(HongbaoCreateView hongbaoCreateView) {
        this.view = hongbaoCreateView;
    }

    @Override
    public void onEvent(HongbaoListEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }

    @Override
    public void onEvent(HongbaoStatusEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }

    @Override
    public void onEvent(HongbaoArriveEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }

    @Override
    public void onEvent(GrabResultEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }

    @Override
    public void onEvent(CreateResultEvent result) {
        // Code 0 is treated as success, and 1004 first tries the charge dialog. Every other code
        // shows a toast: the generic create-error string followed by the HongbaoErrors message for
        // that code.
        switch (result.resultCode) {
            // The report's result field holds the hongbao amount as text, and res1 is 0 when the
            // view has wording and 1 when it has none.
            case 0:
                // 成功打点，发了多少钱，是否用了文字
                new DataReporter.ActionBuilder()
                        .setAction("hongbao_send")
                        .putString("result", String.valueOf(view.hongbao.money))
                        .putString("res1", String.valueOf(view.hasWording ? 0 : 1))
                        .putLong("room_id", RoomContext.getInstance().getRoomId())
                        .putLong("sub_room_id", RoomContext.getInstance().getSubRoomId())
                        .putLong("anchor", RoomContext.getInstance().getRoomInfoId())
                        .report();
                break;
            case 1004:
                // showChargeDialogIfNeeded returns false when a charge dialog already exists or no
                // host activity is found; only then does the user get the toast instead.
                if (!view.showChargeDialogIfNeeded()) {
                    String msg = view.getContext().getString(R.string.hongbao_create_error)
                            + HongbaoErrors.getMessage(result.resultCode);
                    Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                String msg = view.getContext().getString(R.string.hongbao_create_error)
                        + HongbaoErrors.getMessage(result.resultCode);
                Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
        Log.d("CreateHongbaoView", result.toString());
        // Removal happens whatever the code, and PostSendRunnable adds a new listener for each
        // send.
        HongbaoManager.getInstance().removeListener(this);
    }

    @Override
    public void onEvent(HongbaoDetailEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }

    @Override
    public void onEvent(HongbaoFinishEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }

    @Override
    public void onEvent(HongbaoRecordEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }
}
