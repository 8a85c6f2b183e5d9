/*
 * Builds a paid-gift chat message with a sender nick, a gift name, an icon and a total of 3. It
 * checks that the sender view shows the nick and that the message view shows the gift text ending
 * in "x3". It then checks view reuse: the item gives back a gift row passed in for recycling,
 * while the "more" button item given the same row returns a different view.
 */
package com.tencent.hy.module.liveroom.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.huayang.R;
import com.tencent.hy.module.room.MyRoomInfo;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.hy.module.room.gift.GiftInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftMessageItemTest {

    @Test
    public void aPaidGiftRowNamesTheSenderTheGiftAndTheCountAndReusesOnlyItsOwnKindOfView() {
        Context context = RuntimeEnvironment.getApplication();
        // ImageLoader's singleton has to be initialised before use, so it is set up before the
        // gift row is created.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

        ChatMessage message = new ChatMessage();
        message.type = ChatMessage.Type.paygift;
        message.sender = new MyRoomInfo();
        message.sender.nick = "小花";
        message.gift = new GiftInfo();
        message.gift.name = "玫瑰";
        message.gift.iconName = "rose";
        message.total = 3;
        GiftMessageItem item = new GiftMessageItem();
        item.message = message;

        View row = item.createView(context, null);
        assertEquals("小花", ((TextView) row.findViewById(R.id.sender)).getText().toString());
        // The expected string keeps the padding the row adds: two spaces before and after the
        // phrase and the gift name, and a single space before "x3".
        assertEquals("  送给主播  玫瑰 x3  ", ((TextView) row.findViewById(R.id.msg_name_tw)).getText().toString());

        // A gift row is reused for a gift row, not for a chat row's "more" button.
        assertSame(row, item.createView(context, row));
        // The same row given to the "more" button item must not be reused, since its layout is of
        // another kind.
        View more = new MoreButtonItem().createView(context, row);
        assertNotSame(row, more);
    }
}
