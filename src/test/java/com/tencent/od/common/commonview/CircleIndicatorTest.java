/*
 * Checks that CircleIndicator, built from an attribute set like the one layout inflation supplies,
 * takes its circle count and selected index from those attributes.
 */
package com.tencent.od.common.commonview;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;

import com.tencent.resources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CircleIndicatorTest {

    @Test
    public void takesCountAndSelectionFromLayoutAttributes() {
        // The values are given as strings, as they are in XML, and must come out as the ints 5 and
        // 3 on the view's fields.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleCount, "5")
                .addAttribute(R.attr.selectedIndex, "3")
                .build();

        CircleIndicator indicator = new CircleIndicator(RuntimeEnvironment.getApplication(), attrs);

        assertEquals(5, indicator.circleCount);
        assertEquals(3, indicator.selectedIndex);
    }
}
