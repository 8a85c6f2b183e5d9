/*
 * Checks that a toast built from a string resource id shows that resource's text, by showing it
 * centred from a bare activity under Robolectric and reading the latest toast's view.
 */
package com.tencent.od.app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.tencent.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastHelperTest {

    @Test
    public void showsTheStringThatResourceIdsNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ToastHelper.createWithResId(activity, ResourceIds.Str.od_input_bar_request_vip_err).showCenter();

        // The toast's view must hold a TextView with ResourceIds.Id.text; without one,
        // findViewById returns null and getText throws.
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(ResourceIds.Id.text);
        assertEquals(activity.getString(ResourceIds.Str.od_input_bar_request_vip_err), text.getText().toString());
        // Pinning the literal as well makes a change to the resource's default text fail the test
        // even when the right id is read.
        assertEquals("上麦失败", text.getText().toString());
    }
}
