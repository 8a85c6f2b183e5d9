/*
 * A lazily inflated tab that shows the user's guard level and guard value for the current room's
 * anchor. Its listener is registered with GuardianGiftManager when the view is inflated and
 * removed in onDestroyTab. Each onShow asks the manager for the data, and the answer comes back
 * through onGiftInfoUpdate, which posts the view update to the room's handler or to TaskExecutor.
 */
package com.tencent.hy.module.liveroom.ui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.guardian.GuardianGiftManager;

import java.util.List;

/**
 * The user's guardianship of the room's anchor: the guard level and the guard value, asked of
 * GuardianGiftManager each time the tab is shown.
 */
final class GuardianshipTab extends LiveRoomTabLayout.LazyTabView<View> {
    /**
     * Null until onViewInflated, and the update is skipped while it is null.
     */
    private TextView levelView;
    private TextView valueView;
    private Handler outsideHandler;

    GuardianshipTab(LiveRoomTabLayout tabLayout) {
        super(tabLayout, R.id.guardianship_tab_stub);
    }

    @Override
    public void onViewInflated(View view) {
        levelView = (TextView) view.findViewById(R.id.guardian_level);
        valueView = (TextView) view.findViewById(R.id.guardian_value);
        // Paired with the removal in onDestroyTab, which runs when the tab view detaches.
        GuardianGiftManager.getInstance().addListener(guardianListener);
    }

    @Override
    public void onShow() {
        long anchorUin = RoomContext.getInstance().getRoomInfoId();
        // An id of 0 means there is no room to ask about, so no request is sent and the views keep
        // their text.
        if (anchorUin == 0) {
            Logger2.error("GuardianshipTab", "anchorUin is 0: won't requestMyGuardianGift");
            return;
        }
        GuardianGiftManager.getInstance().requestMyGuardianGift(anchorUin);
    }

    @Override
    public void onDestroyTab() {
        GuardianGiftManager.getInstance().removeListener(guardianListener);
    }

    @Override
    public void setOutsideHandler(Handler outsideHandler) {
        this.outsideHandler = outsideHandler;
    }

    private void show(final GuardianGiftManager.GuardianGiftInfo info) {
        // Answers arrive off the main thread; the views change on the room's handler.
        Runnable update = new Runnable() {
            @Override
            public void run() {
                // Answers about another room's anchor are dropped, for example when the room
                // changed after the request was sent.
                if (levelView == null || info.anchorUin != RoomContext.getInstance().getRoomInfoId()) {
                    return;
                }
                // A level of 0 or below means the user is not a guard: a fixed message is shown
                // and the value text is cleared.
                if (info.guardLevel > 0) {
                    levelView.setText("守护等级 " + info.guardLevel);
                    valueView.setText("守护值 " + info.guardValue);
                } else {
                    levelView.setText("还不是主播的守护");
                    valueView.setText("");
                }
            }
        };
        if (outsideHandler != null) {
            outsideHandler.post(update);
        } else {
            TaskExecutor.getInstance().post(update);
        }
    }

    private final GuardianGiftManager.GuardianGiftListener guardianListener = new GuardianGiftManager.GuardianGiftListener() {
        // Gift list updates are not used by this tab.
        @Override
        public void onGiftListUpdate(List<GuardianGiftManager.GuardianGift> beans) {
        }

        @Override
        public void onGiftInfoUpdate(GuardianGiftManager.GuardianGiftInfo info) {
            if (info != null) {
                show(info);
            }
        }

        @Override
        public void onGuardianGiftUpdate(int errCode) {
            // Failures are only logged; the views keep whatever they showed before.
            if (errCode != 0) {
                Logger2.error("GuardianshipTab", "requestMyGuardianGift failed: " + errCode);
            }
        }
    };
}
