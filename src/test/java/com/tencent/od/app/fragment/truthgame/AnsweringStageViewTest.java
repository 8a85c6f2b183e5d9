/*
 * Checks the question and asker labels AnsweringStageView shows for a TruthActUser, and that
 * passing null clears them. Each test builds the view from the application context and gives the
 * player one RewardItem with a nickname and a question.
 */
package com.tencent.od.app.fragment.truthgame;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.tencent.jungle.love.proto.nano.RewardItem;
import com.tencent.jungle.love.proto.nano.TruthActAuctionUser;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnsweringStageViewTest {

    @Test
    public void showsThePlayersQuestionAndWhoAskedItUntilThePlayerLeaves() {
        AnsweringStageView stage = new AnsweringStageView(RuntimeEnvironment.getApplication());
        TextView question = (TextView) stage.findViewById(ResourceIds.Id.tvQuestion);
        TextView asker = (TextView) stage.findViewById(ResourceIds.Id.tvFinalAuctionInfo);

        TruthActUser player = new TruthActUser();
        RewardItem item = new RewardItem();
        item.nickname = "小明";
        item.question = "你最怕什么？";
        player.items = new RewardItem[] {item};
        TruthActAuctionUser bid = new TruthActAuctionUser();
        // With one auction entry in state 30, the view reports stage 4, as asserted below.
        bid.state = 30;
        player.auctionUsers = new TruthActAuctionUser[] {bid};
        stage.setPlayUser(player);

        assertEquals(4, stage.getStage());
        assertEquals("你最怕什么？", question.getText().toString());
        assertEquals("小明提问：", asker.getText().toString());

        // Null empties both labels instead of keeping the previous player's text.
        stage.setPlayUser(null);
        assertEquals("", question.getText().toString());
        assertEquals("", asker.getText().toString());
    }

    @Test
    public void showsTheQuestionOfAPlayerNobodyBidOn() {
        AnsweringStageView stage = new AnsweringStageView(RuntimeEnvironment.getApplication());
        // No auction entries are set here, yet the question is still shown.
        TruthActUser player = new TruthActUser();
        RewardItem item = new RewardItem();
        item.nickname = "小明";
        item.question = "你最怕什么？";
        player.items = new RewardItem[] {item};
        stage.setPlayUser(player);

        assertEquals("你最怕什么？",
                ((TextView) stage.findViewById(ResourceIds.Id.tvQuestion)).getText().toString());
    }
}
