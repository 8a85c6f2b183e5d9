/*
 * Lists the questions of a truth-game room and lets the local asker open an editor for a question
 * not yet submitted. launch puts the room id, and optionally a target uid and price, into the
 * intent; onCreate reads them and may open TruthGameQuestionEditorFragment at once. It then
 * registers roomListener with the room's TruthGameManager and builds the list from its players.
 * Each players update goes through refreshItems, which turns qualifying players into
 * TruthGameAuctionInfo rows, sorts them by seat and hands them to QuestionAdapter. Row clicks
 * reach itemClickListener, which reopens the editor only for the local user's own pending
 * question.
 */
package com.tencent.od.app.fragment.truthgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.jungle.love.proto.nano.RewardItem;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.app.UserUtils;
import com.tencent.od.base.b.AppImageLoader;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.resources.ResourceIds;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class QuestionActivity extends TitleBarActivity {

	private static final String ARG_KEY_ROOM_ID = "argKey_RoomId";
	private static final String ARG_KEY_TARGET_USER_ID = "argKey_targetUserId";
    private static final String ARG_KEY_FINAL_PRICE = "argKey_finalPrice";

    /**
     * Used when a target is known: a positive targetUserId makes onCreate open the editor for that
     * user with finalPrice.
     */
    public static void launch(Activity fromActivity, long roomId, long targetUserId, int finalPrice) {
        Intent intent = new Intent(fromActivity, QuestionActivity.class);
        intent.putExtra(ARG_KEY_ROOM_ID, roomId);
        intent.putExtra(ARG_KEY_TARGET_USER_ID, targetUserId);
        intent.putExtra(ARG_KEY_FINAL_PRICE, finalPrice);
        fromActivity.startActivity(intent);
    }

    /**
     * Without the target extra, targetUserId reads back as 0 and only the list is shown.
     */
    public static void launch(Activity fromActivity, long roomId) {
        Intent intent = new Intent(fromActivity, QuestionActivity.class);
        intent.putExtra(ARG_KEY_ROOM_ID, roomId);
        fromActivity.startActivity(intent);
    }

	private long roomId;
	private long targetUserId;
    private int finalPrice;

	private RecyclerView recyclerView;
	private QuestionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_truth_game_question);

        setTitleLayoutVisibility(View.VISIBLE);
        setTitleBarBackground(getResources().getColor(ResourceIds.Color.app_common_red_color));
        setTitleTopWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        setTitleBottomVisibility(View.GONE);
        setTitleTop("问题列表");

        recyclerView = (RecyclerView) findViewById(ResourceIds.Id.questionRecycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adds 100 pixels below the last row only; the position >= 0 check skips views whose
        // adapter position is unknown.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildPosition(view);
                RecyclerView.Adapter adapter = parent.getAdapter();
                if (adapter != null && position >= 0 && position == adapter.getItemCount() - 1) {
                    outRect.bottom = 100;
                }
            }
        });

        adapter = new QuestionAdapter(this);
        // itemClickListener is a field initialised when the activity object is constructed, so it
        // is already set here.
        adapter.clickListener = itemClickListener;

        recyclerView.setAdapter(adapter);

        // On recreation only roomId is read back; targetUserId and finalPrice stay 0, and this
        // branch does not reopen the editor.
        if (savedInstanceState != null) {
            roomId = savedInstanceState.getLong(ARG_KEY_ROOM_ID, 0L);
        } else {
        	Intent intent = getIntent();
        	if (intent != null) {
        		roomId = intent.getLongExtra(ARG_KEY_ROOM_ID, 0L);
        		targetUserId = intent.getLongExtra(ARG_KEY_TARGET_USER_ID, 0L);
                finalPrice = intent.getIntExtra(ARG_KEY_FINAL_PRICE, 0);
        	}

            // 用于跳转到指定用户的编辑窗口
        	if (targetUserId > 0) {
        		// The editor is opened before the room lookup, so it appears even if the room or
        		// its game info cannot be found.
        		showQuestionEditor(targetUserId, finalPrice);
        	}
        }

        // When the room or its truth-game manager is missing, no observer is registered and the
        // list stays empty.
        OdRoom room = KernelFacade.findRoom(roomId);
        if (room != null && (room.getTruthGameInfo()) != null) {
            TruthGameManager truthGameManager = room.getTruthGameInfo();
            truthGameManager.getObManager().addObserver(roomListener);
            refreshItems(truthGameManager.players);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The room is looked up again by roomId, and removal only happens if that lookup still
        // finds the game manager.
        OdRoom room = KernelFacade.findRoom(roomId);
        if (room != null && (room.getTruthGameInfo()) != null) {
            room.getTruthGameInfo().getObManager().removeObserver(roomListener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_KEY_ROOM_ID, roomId);
    }

	private void showQuestionEditor(long userId, int finalPrice) {
		// The tag check keeps a second editor from being added while one tagged
		// "QuestionEditorFragment" is already in the fragment manager, for example one restored
		// after recreation.
		if (getFragmentManager().findFragmentByTag("QuestionEditorFragment") == null) {
			((TruthGameQuestionEditorFragment) TruthGameQuestionEditorFragment.newInstance(roomId, userId, finalPrice))
					.show(getFragmentManager(), "QuestionEditorFragment");
		}
	}

    /**
     * Rebuilds the whole list on every call; null or empty players still replace the adapter's
     * items with an empty list and refresh.
     */
    public final void refreshItems(TruthActUser[] players) {
        List<TruthGameAuctionInfo> items = new LinkedList<TruthGameAuctionInfo>();
        if (players != null && players.length != 0) {
            for (TruthActUser player : players) {
                TruthGameAuctionInfo item = null;
                // 只处理阶段为 3、4、5 且有提问记录的玩家
                if (player != null && (player.type == 3 || player.type == 4 || player.type == 5)
                        && player.items != null && player.items.length != 0 && player.items[0] != null) {
                    // Only items[0] is read; it supplies the question text, the asker's uid and
                    // the asker's nickname.
                    RewardItem question = player.items[0];
                    item = new TruthGameAuctionInfo();
                    // The row fields are filled as follows: auctionId holds the player being
                    // asked, timestamp the asker's uid, extraInfo the asker's nickname, rank the
                    // asker's price from auctionUsers, remark the question text and price the
                    // player's seat number.
                    item.auctionId = player.userId;
                    item.timestamp = question.userId;
                    // finished is true when the local user is the asker; the adapter uses it to
                    // show the edit button and buildDescription uses it to choose the title form.
                    item.finished = ODCore.getUid() == question.userId;
                    item.extraInfo = question.nickname;
                    item.rank = TruthGameAuctionInfo.getPriceByUserId(player.auctionUsers, question.userId);
                    item.remark = question.question;
                    // Player type is mapped to row state: type 3 becomes 1 (pending), 4 becomes 2
                    // and 5 becomes 3. A type-4 player therefore shows the question text with no
                    // edit button.
                    item.state = player.type == 4 ? 2 : player.type == 5 ? 3 : 1;
                    // This is a cached lookup; when the user is not loaded, nickname and avatarUrl
                    // stay unset and buildDescription falls back to an empty name.
                    IODUser user = KernelFacade.getUserManager().getUser(player.userId, false);
                    if (user != null) {
                        item.nickname = user.getNickname();
                        item.avatarUrl = user.getAvatarUrl();
                    }
                    Seat seat = UserUtils.findItemInRoom(roomId, player.userId);
                    if (seat != null) {
                        // Players without a seat in the room keep the price they were created with
                        // and are sorted among the unseated rows.
                        item.price = seat.getId().intValue();
                    }
                }
                if (item != null) {
                    items.add(item);
                }
            }
            // Sorting only runs for non-empty input.
            Collections.sort(items, itemComparator);
        }

        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * Only changes to the players list matter here; game-state and single-play-user changes are
     * ignored.
     */
    private TruthGameManager.TruthGameListener roomListener = new TruthGameManager.TruthGameListener() {
        @Override
        public final void onGameStateChanged(int newState) {
        }

        @Override
        public final void onPlayUserChanged(TruthActUser actUser) {
        }

        @Override
        public final void onPlayUsersChanged(TruthActUser[] players) {
            refreshItems(players);
        }
    };

    static interface ItemClickListener {
        void onItemClick(TruthGameAuctionInfo item);
    }

	/**
	 * The activity assigns items directly and then calls notifyDataSetChanged, so the adapter
	 * never copies the list.
	 */
	static final class QuestionAdapter extends RecyclerView.Adapter {

		private LayoutInflater inflater;

		ItemClickListener clickListener;
		List<TruthGameAuctionInfo> items;

		private View.OnClickListener itemClickHandler = new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// The row's data travels through the view tag set in onBindViewHolder, so a
					// click reports the item last bound to that view.
					TruthGameAuctionInfo data = (TruthGameAuctionInfo) v.getTag();
					clickListener.onItemClick(data);
				}
			}
		};

		public QuestionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public final int getItemCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = inflater.inflate(ResourceIds.Layout.list_item_truth_game_question, viewGroup, false);
			// One shared handler serves all rows; the view tag tells them apart.
			view.setOnClickListener(itemClickHandler);
			return new QuestionViewHolder(view);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
			QuestionViewHolder viewHolder = (QuestionViewHolder) vh;
			TruthGameAuctionInfo item = items.get(position);
			viewHolder.itemView.setTag(item);
			// The seat number is shown only when positive; otherwise the text is cleared so a
			// recycled view does not keep an old seat.
			viewHolder.seatNoView.setText(item.price > 0 ? String.valueOf(item.price) : null);
			viewHolder.titleView.setText(QuestionViewHolder.buildDescription(item));
			viewHolder.priceView.setText(String.valueOf(item.rank));
			// State 1 shows grey placeholder text, and the edit button appears only for the local
			// asker. Other states show the question in black and always hide the button.
			if (item.state == 1) {
				viewHolder.questionView.setText("问题尚未提交");
				viewHolder.questionView.setTextColor(0xFFBBBBBB);

				if (item.finished) {
					viewHolder.editButton.setVisibility(View.VISIBLE);
				} else {
					viewHolder.editButton.setVisibility(View.GONE);
				}
			} else {
				viewHolder.questionView.setText(item.remark);
				viewHolder.questionView.setTextColor(0xFF000000);
				viewHolder.editButton.setVisibility(View.GONE);
			}

			String avatarUrl = UserUtils.buildThumbUrl(item.avatarUrl, "qtar_pic", 80);
			AppImageLoader.getInstance().displayImage(avatarUrl, viewHolder.avatarView, viewHolder.avatarOptions);
		}
	}

	static final class QuestionViewHolder extends RecyclerView.ViewHolder {
		DisplayImageOptions avatarOptions;
		public ImageView avatarView;
		public TextView titleView;
		public TextView priceView;
		public TextView questionView;
		public View statusIconView;
		public View editButton;
		public TextView seatNoView;

		public QuestionViewHolder(View itemView) {
			super(itemView);

			// Each holder builds its own options: the default head is shown while loading, for an
			// empty URI and on failure, and images are cached in memory and on disk.
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(ResourceIds.Drawable2.profile_default_head);
			builder.showImageForEmptyUri(ResourceIds.Drawable2.profile_default_head);
			builder.showImageOnFail(ResourceIds.Drawable2.profile_default_head);
			builder.cacheOnDisk(true);
			builder.cacheInMemory(true);
			avatarOptions = builder.build();

			avatarView = (ImageView) itemView.findViewById(ResourceIds.Id.imgAvatar);
			titleView = (TextView) itemView.findViewById(ResourceIds.Id.tvQuestionTitle);
			priceView = (TextView) itemView.findViewById(ResourceIds.Id.tvFinalPrice);
			questionView = (TextView) itemView.findViewById(ResourceIds.Id.tvQuestion);
			statusIconView = itemView.findViewById(ResourceIds.Id.imgStatusIcon);
			editButton = itemView.findViewById(ResourceIds.Id.btnEditQuestion);
			seatNoView = (TextView) itemView.findViewById(ResourceIds.Id.tvSeatNo);
		}

		static Spannable buildDescription(TruthGameAuctionInfo item) {
			SpannableStringBuilder builder = new SpannableStringBuilder();

			SpannableString spannableString;
			// For the local asker's pending question the title names the player being asked, for
			// example "向 X 提问". Otherwise it names the asker, for example "X 问他", and a null name
			// is shown as an empty string.
			if (item.finished && item.state == 1) {
				builder.append("向 ");
				spannableString = new SpannableString(item.nickname == null ? "" : item.nickname);
				spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(spannableString).append(" 提问");
			} else {
				spannableString = new SpannableString(item.extraInfo == null ? "" : item.extraInfo);
				spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(spannableString).append(" 问他");
			}
			return builder;
		}
	}

    // price > 0 的排在前面并升序，其余按降序
    private Comparator<TruthGameAuctionInfo> itemComparator = new Comparator<TruthGameAuctionInfo>() {
        @Override
        public int compare(TruthGameAuctionInfo o1, TruthGameAuctionInfo o2) {
            int result;
            if (o1.price <= 0 && o2.price <= 0) {
                result = o2.price - o1.price;
            } else if (o1.price > 0 && o2.price > 0) {
                result = o1.price - o2.price;
            } else {
                if (o1.price > 0) {
                    result = -1;
                } else if (o2.price > 0){
                    result = 1;
                } else {
                    result = 0;
                }
            }
            return result;
        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public final void onItemClick(TruthGameAuctionInfo item) {
            // Only the asker's own pending (state 1) row opens the editor, passing the player
            // being asked and the asker's price.
            if (item.timestamp == ODCore.getUid() && item.state == 1) {
                showQuestionEditor(item.auctionId, item.rank);
            }
        }
    };
}
