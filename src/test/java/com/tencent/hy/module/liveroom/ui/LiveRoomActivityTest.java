package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.huayang.R;
import com.tencent.hyandod.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The live room opened from an anchor link: its layout holds what each UI block binds, the combo
 * gifts play over a FrameLayout root, and each of the four tabs inflates its own view.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    @After
    public void close() {
        Host.close();
    }

    @Test
    public void roomBindsItsBlocksAndOpensEachTab() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("roomid", "1001");
        LiveRoomActivity activity = (LiveRoomActivity) Host.launch(LiveRoomActivity.class, intent);
        ShadowLooper.idleMainLooper();

        VideoLiveRoomFragment room = activity.liveRoomFragment;
        assertTrue(room.rootView instanceof FrameLayout);
        assertNotNull(room.anchorBarBlock.anchorBar);
        assertNotNull(room.videoBlock.videoContainer);
        assertNotNull(room.chatBarBlock.giftRankView);
        assertNotNull(room.recAnchorBlock.changeRoomLayout);
        // No network is set up here: the entry fails at once and offers its retry.
        assertEquals(View.VISIBLE, room.rootView.findViewById(R.id.loadfailRoom_ly).getVisibility());
        // The chat tab adds the bottom bar with its gift strip to the room's gift container.
        assertNotNull(room.rootView.findViewById(R.id.gift_container).findViewById(R.id.commonGiftView));

        // Each tab inflates its stub when first selected.
        int[] tabViews = {R.id.lv_chat_message, R.id.contribution_list, R.id.guardian_level, R.id.fansteam_list};
        for (int tab = 1; tab <= 4; tab++) {
            room.tabLayout.selectTab(tab);
            assertNotNull(room.tabLayout.findViewById(tabViews[tab - 1]));
        }
    }
}
