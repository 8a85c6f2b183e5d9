/*
 * Builds a NoticeDialog with the OD_Notice_Dialog style and calls setContent twice on it. Each
 * call flips the empty tip and the content view between VISIBLE and GONE.
 */
package com.tencent.od.app.notice;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.tencent.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoticeDialogTest {

    @Test
    public void showsTheNoticeOrTheEmptyTip() {
        NoticeDialog dialog = new NoticeDialog(RuntimeEnvironment.getApplication(), ResourceIds.Style.OD_Notice_Dialog);
        TextView tip = (TextView) dialog.findViewById(ResourceIds.Id.notice_empty_tip);
        TextView content = (TextView) dialog.findViewById(ResourceIds.Id.notice_content);

        // An empty notice shows the tip and hides the content view completely.
        dialog.setContent("");
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        // The same dialog switches back when text arrives, so setContent sets both views on every
        // call.
        dialog.setContent("今晚八点开播");
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("今晚八点开播", content.getText().toString());
    }
}
