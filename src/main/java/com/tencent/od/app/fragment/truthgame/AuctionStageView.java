/*
 * Shows the live auction for the current play user: the leading bidder's nickname and bid, or a
 * waiting placeholder with price 0 before any bid. setPlayUser hands the first auction user to
 * setAuctionUser, which stores it and refreshes both text views. The constructor inflates the
 * layout and leaves the auction button disabled with a fixed label. It also records the local uid
 * in the inherited selfUid.
 */
package com.tencent.od.app.fragment.truthgame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.jungle.love.proto.nano.TruthActAuctionUser;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.core.ODCore;
import com.tencent.resources.ResourceIds;

public class AuctionStageView extends StageView {
	
	private TextView userNameView;
	private TextView priceView;
	private Button auctionButton;
	private CountDownView countDownView;
	private TruthActAuctionUser auctionUser;
	private static final String TAG = AuctionStageView.class.getSimpleName();

	public AuctionStageView(Context context) {
		// Both shorter constructors chain to the three-argument one, so the layout is inflated in
		// exactly one place.
		this(context, null, 0);
	}

	public AuctionStageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AuctionStageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(ResourceIds.Layout.truth_game_stage_auction_view, this, true);
		this.userNameView = (TextView) view.findViewById(ResourceIds.Id.tvAuctionUserName);
		this.priceView = (TextView) view.findViewById(ResourceIds.Id.tvAuctionPrice);
		this.auctionButton = (Button) view.findViewById(ResourceIds.Id.btnAuction);
		this.countDownView = (CountDownView) view.findViewById(ResourceIds.Id.countDownView);
		
		// The button starts disabled, and nothing in this class enables it.
		auctionButton.setEnabled(false);
        auctionButton.setText("成交中...");

        selfUid = ODCore.getUid();
		refreshAuctionInfo();
	}
	
	private void refreshAuctionInfo() {
        if (auctionUser == null) {
        	userNameView.setText("等待出价");
        	priceView.setText("0");
        } else {
        	userNameView.setText(auctionUser.nickName);
        	// The auction user's state field is what is displayed as the bid amount.
        	priceView.setText(String.valueOf(auctionUser.state));
        }
	}

	@Override
	public int getStage() {
		return 2;
	}

	@Override
	public void setPlayUser(TruthActUser user) {
		super.setPlayUser(user);

		// 更新用户拍卖的信息
		if (user == null || user.auctionUsers == null || user.auctionUsers.length <= 0) {
			setAuctionUser(null);
		} else {
			// Only the first entry of auctionUsers is displayed; a null or empty list falls back
			// to the waiting placeholder.
			setAuctionUser(user.auctionUsers[0]);
		}
	}

	private void setAuctionUser(TruthActAuctionUser auctionUser) {
        this.auctionUser = auctionUser;
        refreshAuctionInfo();
	}
}
