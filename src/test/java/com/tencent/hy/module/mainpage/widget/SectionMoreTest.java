package com.tencent.hy.module.mainpage.widget;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.tencent.huayang.R;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.mainpage.feed.HomepageTabListener.TabInfo;
import com.tencent.hy.module.room.gift.GiftService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** A hall section's "more" (its title) shows the section's tab: an anchor block its tag's, the dating block the dating tab. */
@RunWith(RobolectricTestRunner.class)
public class SectionMoreTest {

    private ActivityController<MainFragmentActivity> hallController;

    @After
    public void closeAndLogOut() {
        // The hall's close clears MainFragmentActivity.isRunning, which later starts read.
        hallController.pause().stop().destroy();
        ServiceRegistry.getInstance().put("gift_service", null);
    }

    @Test
    public void sectionTitleShowsItsTab() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        // The services a login registers; the hall asks the gift service for the balance.
        ServiceRegistry.getInstance().put("gift_service", new GiftService(new ProxyServer()));
        hallController = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity hall = hallController.get();
        RecommendFragment recommend = (RecommendFragment) hall.getSupportFragmentManager().getFragments().get(0);
        recommend.onTabsLoaded(new ArrayList<TabInfo>(Arrays.asList(new TabInfo(0, "推荐"), new TabInfo(5, "唱歌"))), 0, 0, "");
        ViewPager pager = (ViewPager) hall.findViewById(R.id.pager);

        AnchorView.AnchorData songs = new AnchorView.AnchorData();
        songs.style = 5;
        songs.title = "唱歌";
        AnchorView anchors = new AnchorView(hall);
        anchors.setViewParams(songs);
        anchors.getChildAt(0).performClick();
        assertEquals(2, pager.getCurrentItem());

        new DatingView(hall).findViewById(R.id.title).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
