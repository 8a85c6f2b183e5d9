/*
 * Shows the answering stage of the truth game: the question carried by the current play user's
 * first reward item, and a line naming who asked it. setPlayUser takes that item and the first
 * auction user's state from the user. updateViews then copies them into the two text views, or
 * falls back to reset when there is no item. Each constructor inflates the layout and runs
 * updateViews once, which clears the views because no item is set yet.
 */
package com.tencent.od.app.fragment.truthgame;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.jungle.love.proto.nano.RewardItem;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.resources.ResourceIds;

public class AnsweringStageView extends StageView {

	private TextView questionView;
	private TextView auctionInfoView;
	private RewardItem question;
	private long finalPrice;

	/**
	 * Resolved once per instance from resources and used only to colour the asker's nickname.
	 */
	private final int redColor = getResources().getColor(ResourceIds.Color.app_common_red_color);
	
	public AnsweringStageView(Context context) {
		super(context);
		initViews();
	}

	public AnsweringStageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public AnsweringStageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View view = layoutInflater.inflate(ResourceIds.Layout.truth_game_stage_answering_view, this, true);
		questionView = (TextView) view.findViewById(ResourceIds.Id.tvQuestion);
		auctionInfoView = (TextView) view.findViewById(ResourceIds.Id.tvFinalAuctionInfo);
		updateViews();
	}
	
	@Override
	public int getStage() {
		// This view reports stage 4 through getStage; the asking view reports 3 and the auction
		// view 2.
		return 4;
	}
	
	@Override
	public final void reset() {
		super.reset();
		questionView.setText(null);
		auctionInfoView.setText(null);
		// Clearing the cached item and price makes a later updateViews take the reset branch
		// instead of redrawing stale data.
		finalPrice = 0;
		question = null;
	}

	@Override
	public void setPlayUser(TruthActUser playUser) {
		super.setPlayUser(playUser);
		
        if (playUser != null && playUser.items != null && playUser.items.length > 0) {
        	// Only the first item is shown, even when items holds more entries.
        	this.question = playUser.items[0];
        	// The price is the state field of the first auction user, or 0 when that list is null
        	// or empty.
        	this.finalPrice = (playUser.auctionUsers != null && playUser.auctionUsers.length > 0)
        			? playUser.auctionUsers[0].state : 0;
        } else {
        	this.question = null;
        	this.finalPrice = 0;
        }
        
        updateViews();
	}
	
    private void updateViews() {
        if (this.question != null) {
        	questionView.setText(this.question.question);
        	auctionInfoView.setText(buildDescription(question));
        } else {
        	this.reset();
        }
    }
    
    private Spannable buildDescription(RewardItem item) {
		assert item != null;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString spannableString;
		// The whole nickname gets a red span and the fixed suffix is appended unstyled; nickname
		// "X" yields "X提问：" with only "X" red.
		spannableString = new SpannableString(item.nickname);
		spannableString.setSpan(new ForegroundColorSpan(redColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.append(spannableString).append("提问：");
		return builder;
	}
	
}
