/*
 * Builds a rich chat message with a red title capped at two lines and wraps its bytes as the data
 * of a type-3 raw push. The raw push's own bytes go through PushHandlerFactory.parse, and the
 * resulting handler creates the message view and fills it from its provider. The test then checks
 * that the title keeps its text, colour and line cap. It also checks that the content, icon and
 * background views, which the message never sets, are hidden.
 */
package com.tencent.intervideo.customui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.resources.R;

import luckdrawpush.LuckDrawPush.RawPush;
import luckdrawpush.LuckDrawPush.RichMessage;
import luckdrawpush.LuckDrawPush.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A rich chat push (type 3) becomes a message view with the push's title and styles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RichChatPushTest {
    @Test
    public void aRichPushShowsItsStyledTitleAndHidesWhatItLacks() {
        RichMessage msg = new RichMessage();
        msg.title = "中奖了";
        msg.titleStyle = new TextStyle();
        msg.titleStyle.color = "#ff0000";
        msg.titleStyle.maxLines = 2;
        RawPush raw = new RawPush();
        raw.type = 3;
        // The factory sees only the outer push, so the inner message travels as already-encoded
        // bytes.
        raw.data = MessageNano.toByteArray(msg);

        PushHandler handler = PushHandlerFactory.parse(MessageNano.toByteArray(raw));
        ChatMsgBaseView view = handler.createView(RuntimeEnvironment.getApplication());
        // setData comes after createView, since the view fills its fields from the handler's
        // provider.
        view.setData(handler.provider);

        TextView title = (TextView) view.findViewById(R.id.view_rich_chat_msg_TextView_title);
        assertEquals("中奖了", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(2, title.getMaxLines());
        // Content, icon and background are left unset on the message, so each of their views must
        // be GONE.
        assertEquals(View.GONE, view.findViewById(R.id.view_rich_chat_msg_TextView_content).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.view_rich_chat_msg_ImageView_icon).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.view_rich_chat_msg_ImageView_bg).getVisibility());
    }
}
