/*
 * Checks that LuckDrawNoticeController decodes lucky-draw pushes and shows them in a container one
 * at a time. A gift notice for which the image provider gives no picture adds no view, and a
 * notice arriving while another is shown adds no second child.
 */
package com.tencent.intervideo.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.google.protobuf.nano.MessageNano;
import com.tencent.od.common.image.ImageLoaderHelper;

import luckdrawpush.LuckDrawPush.GiftNotice;
import luckdrawpush.LuckDrawPush.RawPush;
import luckdrawpush.LuckDrawPush.SystemNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Lucky-draw pushes shown one at a time; a prize without a picture is not shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LuckDrawNoticeControllerTest {
    /**
     * Serialises body into a RawPush's data and tags it with type, giving the bytes showNotice
     * parses; here 1 marks gift notices and 2 system notices.
     */
    private static byte[] push(int type, MessageNano body) {
        RawPush raw = new RawPush();
        raw.type = type;
        raw.data = MessageNano.toByteArray(body);
        return MessageNano.toByteArray(raw);
    }

    private static byte[] prize(int giftId) {
        GiftNotice notice = new GiftNotice();
        notice.giftId = giftId;
        return push(1, notice);
    }

    @Test
    public void noticesQueueAndAPrizeWithoutPictureIsDropped() {
        ImageLoaderHelper.init(RuntimeEnvironment.getApplication());
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        LuckDrawNoticeController controller = new LuckDrawNoticeController(container, new LuckDrawNoticeImageProvider() {
            @Override
            public String getImageUrl(String picKey) {
                return "http://img.example/" + picKey;
            }

            @Override
            public String getGiftImage(int giftId) {
                // Only gift 1 has a picture; any other id gets null.
                return giftId == 1 ? "http://img.example/gift1" : null;
            }
        });

        // Gift 2 has no picture, so nothing is added and no notice becomes current.
        controller.showNotice(prize(2));
        assertEquals(0, container.getChildCount());
        assertNull(controller.currentNotice);

        controller.showNotice(prize(1));
        // Arrives while the prize is shown: the container still holds one child and the current
        // notice keeps type 1.
        controller.showNotice(push(2, new SystemNotice()));
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof SystemNoticeView);
        assertEquals(1, controller.currentNotice.type);
    }
}
