/*
 * Shows the stage after the auction, where the winner writes a question: the winning price, a
 * congratulation line naming the winner, and a button that only the winner sees. setPlayUser takes
 * the first reward item and the first auction user's state, and updateViews renders them or calls
 * reset. Pressing the button opens QuestionActivity with the current play user and that price, so
 * the question editor opens straight away.
 */
package com.tencent.od.app.fragment.truthgame;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.jungle.love.proto.nano.RewardItem;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.resources.ResourceIds;

public class AskingStageView extends StageView {

	private TextView priceView;
	private TextView auctionInfoView;
	private Button askButton;
	private RewardItem question;
	/**
	 * Kept as int because QuestionActivity.launch takes the price as int.
	 */
	private int finalPrice;
	
	private final int redColor = getResources().getColor(ResourceIds.Color.app_common_red_color);
	
	public AskingStageView(Context context) {
		super(context);
		initViews();
	}

	public AskingStageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public AskingStageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View view = layoutInflater.inflate(ResourceIds.Layout.truth_game_stage_asking_view, this, true);
		priceView = (TextView) view.findViewById(ResourceIds.Id.tvFinalPrice);
		auctionInfoView = (TextView) view.findViewById(ResourceIds.Id.tvFinalAuctionInfo);
		askButton = (Button) view.findViewById(ResourceIds.Id.btnGotoAsk);
		askButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public final void onClick(View v) {
				// roomId and playUser are inherited fields; the cast requires this view to live in
				// an Activity context.
				QuestionActivity.launch((Activity) getContext(), roomId, playUser.userId, finalPrice);
			}
		});
		updateViews();
	}
	
	@Override
	public int getStage() {
		return 3;
	}
	
	@Override
	public final void reset() {
		super.reset();
		priceView.setText(null);
		auctionInfoView.setText(null);
		// The button is hidden rather than cleared, so it only shows again after updateViews finds
		// a question for the local user.
		askButton.setVisibility(View.GONE);
	}
	
	@Override
	public void setPlayUser(TruthActUser user) {
		super.setPlayUser(user);
		
        if (user != null && user.items != null && user.items.length > 0) {
        	this.question = user.items[0];
        	// The price comes from the same place as in the answering stage: the first auction
        	// user's state, or 0 when there is none.
        	this.finalPrice = (user.auctionUsers != null && user.auctionUsers.length > 0) ? user.auctionUsers[0].state : 0;
        } else {
        	this.question = null;
        	this.finalPrice = 0;
        }
        
        updateViews();
	}
	
    private void updateViews() {
        if (this.question != null) {
        	priceView.setText(String.valueOf(finalPrice));
        	auctionInfoView.setText(buildDescription(question));
        	// Only the local user, compared through the inherited selfUid, sees the button when
        	// they own the item; item.userId 42 with selfUid 42 gives VISIBLE, and any other uid
        	// gives GONE.
        	askButton.setVisibility(question.userId == selfUid ? View.VISIBLE : View.GONE);
        } else {
        	this.reset();
        }
    }
    
    private Spannable buildDescription(RewardItem item) {
		assert item != null;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString spannableString;
		spannableString = new SpannableString(item.nickname);
		// The red nickname sits between two plain fixed strings, so only the winner's name is
		// coloured.
		spannableString.setSpan(new ForegroundColorSpan(redColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.append("恭喜").append(spannableString).append("拍得提问资格");
		return builder;
	}
	
}
