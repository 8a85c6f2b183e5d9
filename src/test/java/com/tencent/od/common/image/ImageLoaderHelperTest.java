/*
 * Checks that ImageLoaderHelper.init leaves the shared ImageLoader initialised. It also checks
 * that displaying an empty URI puts the supplied failure drawable on the view.
 */
package com.tencent.od.common.image;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderHelperTest {
    @Test
    public void initConfiguresTheLoaderAndAnEmptyUriShowsTheFailDrawable() {
        ImageLoaderHelper.init(RuntimeEnvironment.getApplication());
        assertTrue(ImageLoader.getInstance().isInited());

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Two distinct drawables, so assertSame can tell which one the view ended up with.
        Drawable loading = new ColorDrawable(0xff00ff00);
        Drawable fail = new ColorDrawable(0xffff0000);
        ImageLoaderHelper.displayImage("", view, loading, fail);
        // This is checked right after the call, with no looper idling, so the failure drawable is
        // set during displayImage itself.
        assertSame(fail, view.getDrawable());
    }
}
