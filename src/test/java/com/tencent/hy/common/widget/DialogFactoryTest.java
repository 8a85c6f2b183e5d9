/*
 * Builds the factory's dialogs on the Robolectric application and checks their wiring. In the
 * two-button dialog the left button calls the first listener and the right button calls the
 * second, and the right button shows the second label. In the one-button dialog the left button is
 * hidden, and so is the title view when the title is empty. The right button then calls the single
 * listener.
 */
package com.tencent.hy.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogFactoryTest {

    @Test
    public void eachButtonReachesTheListenerItWasGiven() {
        final StringBuilder clicks = new StringBuilder();
        // The labels "cancel" and "ok" go to the left and right buttons, in the same order as the
        // two listeners that follow.
        CustomizedDialog dialog = DialogFactory.createTwoButtonDialog(RuntimeEnvironment.getApplication(), "title", "message",
                "cancel", "ok", new CustomizedDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog d) {
                        clicks.append("left;");
                    }
                }, new CustomizedDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog d) {
                        clicks.append("right;");
                    }
                });
        assertEquals("ok", dialog.rightButton.getText().toString());
        dialog.leftButton.performClick();
        dialog.rightButton.performClick();
        // The order of the marks shows which listener each click reached; crossed wiring would
        // give "right;left;".
        assertEquals("left;right;", clicks.toString());
    }

    @Test
    public void theOneButtonDialogHidesTheLeftButton() {
        final int[] clicks = new int[1];
        // The empty title is what the test expects to hide the title view.
        CustomizedDialog dialog = DialogFactory.createOneButtonDialog(RuntimeEnvironment.getApplication(), "", "message", "ok",
                new CustomizedDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog d) {
                        clicks[0]++;
                    }
                });
        assertEquals(View.GONE, dialog.leftButton.getVisibility());
        assertEquals(View.GONE, dialog.titleView.getVisibility());
        dialog.rightButton.performClick();
        // One click of the only shown button raises the counter from zero to one.
        assertEquals(1, clicks[0]);
    }
}
