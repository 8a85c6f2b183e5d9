/*
 * Drives the launched app through Host to check that tapping a section's title in the recommend
 * feed switches the pager to the matching tab. Servers live for the whole class, while services
 * are bound and the launcher started before each test and closed after it. Every tab check polls
 * with Host.runUntil under a timeout rather than asserting at once.
 */
package com.tencent.hy.module.mainpage.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.hyandod.Host;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A section's "more" (its title) in the hall that the stand-in's data fills shows the section's
 * tab: an anchor block its tag's, the dating block the dating tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionMoreTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Host.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Host.stopServers();
    }

    @Before
    public void launch() throws Exception {
        Host.bindServices();
        Host.launch(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
    }

    @After
    public void close() {
        Host.close();
    }

    /**
     * Reads the adapter's title for the current item, so the check follows what the pager shows
     * rather than what was tapped.
     */
    private static String shownTab(ViewPager pager) {
        return pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
    }

    @Test
    public void sectionTitleShowsItsTab() throws Exception {
        // Waits up to 60 seconds until the main activity exists and its recommend list holds the
        // dating block's text, so the feed is filled before any lookup.
        assertTrue(Host.runUntil(60000, "10001", () -> Host.find(MainFragmentActivity.class) != null
                && Host.texts(Host.find(MainFragmentActivity.class).findViewById(R.id.recommendlist)).contains("周五交友夜")));
        MainFragmentActivity hall = Host.find(MainFragmentActivity.class);
        ViewPager pager = (ViewPager) hall.findViewById(R.id.pager);
        ListView feed = (ListView) hall.findViewById(R.id.recommendlist);

        // The anchor block is matched by the text of its first child, its title, and that same
        // child is what gets tapped.
        AnchorView outdoors = (AnchorView) Host.scrollTo(feed, v -> v instanceof AnchorView
                && ((TextView) ((AnchorView) v).getChildAt(0)).getText().toString().equals("户外"));
        Host.tap(outdoors.getChildAt(0));
        assertTrue(Host.runUntil(5000, "10001", () -> shownTab(pager).equals("户外")));
        Host.settle(hall);

        // Back on the recommend tab, the dating block's title.
        Host.tap(Host.find(hall.findViewById(R.id.tabs), v -> v instanceof TextView && ((TextView) v).getText().toString().equals("推荐")));
        Host.settle(hall);
        assertEquals("推荐", shownTab(pager));
        // The page's list is made anew as the page comes back.
        ListView page = (ListView) Host.find(pager, v -> v.getId() == R.id.recommendlist && ((View) v.getParent()).getLeft() == pager.getScrollX());
        Host.tap(Host.scrollTo(page, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("心动交友")));
        // The dating block's title "心动交友" leads to the tab titled "交友", unlike the anchor block,
        // whose tab shares its title.
        assertTrue(Host.runUntil(5000, "10001", () -> shownTab(pager).equals("交友")));
    }
}
