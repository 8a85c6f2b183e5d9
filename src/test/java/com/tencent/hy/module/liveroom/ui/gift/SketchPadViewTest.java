package com.tencent.hy.module.liveroom.ui.gift;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SketchPadViewTest {

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aDragPlacesTheGiftIconAtEvenStepsAlongThePath() {
        SketchPadView pad = new SketchPadView(RuntimeEnvironment.getApplication(), null);
        pad.setLayoutParams(new ViewGroup.LayoutParams(400, 533));
        pad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(533, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 400, 533);
        pad.setIconRes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        pad.setOnPreTouchListener((v, e) -> false);

        // 34 px apart at density 1: the touch-down point, then 34 and 68 on the first move; the
        // 32 px left over and 10 more reach 102 on the second.
        touch(pad, MotionEvent.ACTION_DOWN, 0f, 100f);
        touch(pad, MotionEvent.ACTION_MOVE, 100f, 100f);
        assertEquals(3, pad.getIconPointCount());
        touch(pad, MotionEvent.ACTION_MOVE, 110f, 100f);
        touch(pad, MotionEvent.ACTION_UP, 110f, 100f);
        assertEquals(4, pad.getIconPointCount());

        // A move outside the pad places nothing.
        touch(pad, MotionEvent.ACTION_DOWN, 10f, 10f);
        touch(pad, MotionEvent.ACTION_MOVE, 500f, 10f);
        assertEquals(5, pad.getIconPointCount());

        List<Point> points = pad.getPathPointsWithRelativeCoordinates();
        // x on a 2048 scale of the width, y on a 2729 scale of the height the width implies.
        assertEquals(new Point((102 << 11) / 400, 100 * 2729 / 533), points.get(3));
    }
}
