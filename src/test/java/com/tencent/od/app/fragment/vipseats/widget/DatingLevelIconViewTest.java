/*
 * Binds one DatingRankInfo twice to a single DatingLevelIconView built on the Robolectric
 * application. Each bind checks two things together: the boolean that bindLevel returns and the
 * visibility it leaves on the view.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tencent.od.app.fragment.vipseats.DatingRankInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A seat's dating level shows its major and minor icons, found by name; an unknown level hides. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatingLevelIconViewTest {

    @Test
    public void levelsWithIconsShowAndOthersHide() {
        DatingLevelIconView view = new DatingLevelIconView(RuntimeEnvironment.getApplication());
        DatingRankInfo rank = new DatingRankInfo();
        // Level 11 with subLevel 9 is a pair for which both icons resolve, so bindLevel returns
        // true.
        rank.level = 11;
        rank.subLevel = 9;
        assertTrue(view.bindLevel(rank));
        assertEquals(View.VISIBLE, view.getVisibility());
        // Only the level changes between the two binds and subLevel stays 9, so the hidden outcome
        // comes from level 12 alone.
        rank.level = 12;
        assertFalse(view.bindLevel(rank));
        // INVISIBLE rather than GONE, so the view still takes its layout space.
        assertEquals(View.INVISIBLE, view.getVisibility());
    }
}
