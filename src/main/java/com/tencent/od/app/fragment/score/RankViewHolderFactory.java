/*
 * Builds and binds the rows of a score ranking list for ScoreListAdapter. create inflates a row,
 * attaches the shared click listener and wraps the row in a RankViewHolder. bind stores the
 * ScoreItem as the row view's tag, then sets the rank flag, avatar border, avatar, nickname, score
 * label and VIP rank icon. The click listener reads that tag back to open the user's profile
 * together with roomId, so a row responds to clicks only once bind has run.
 */
package com.tencent.od.app.fragment.score;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.od.app.fragment.vipseats.DatingRankInfo;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.base.b.AppImageLoader;
import com.tencent.resources.ResourceIds;

public final class RankViewHolderFactory implements ScoreListAdapter.ScoreItemViewHolderFactory {

    /**
     * Room id passed with the user id when a clicked row opens a profile; package-private and read
     * by the click listener.
     */
    final long roomId;
    /**
     * Chooses the score label and whether the VIP icon shows; values 1 and 2 are handled
     * specially, and any other value uses the third label and hides the icon.
     */
    private final int listType;

    public RankViewHolderFactory(int listType, long roomId) {
        this.listType = listType;
        this.roomId = roomId;
    }

    @Override
    public final ScoreListAdapter.ScoreItemViewHolder create(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false, so the row gets the parent's layout params without
        // being added to it.
        View layout = LayoutInflater.from(context).inflate(ResourceIds.Layout.od_score_vertical_list_item, parent, false);
        // Every row shares one listener instance; the clicked item is found through the row's tag,
        // which bind sets.
        layout.setOnClickListener(clickListener);
        return new RankViewHolder(layout, listType);
    }

    private static final class RankViewHolder extends ScoreListAdapter.ScoreItemViewHolder {
        ImageView rankFlag;
        ImageView avatar;
        TextView nickname;
        TextView scoreText;
        ImageView rankImage;
        /**
         * Copied from the factory at construction and never changed afterwards.
         */
        int listType;

        public RankViewHolder(View itemView, int type) {
            super(itemView);

            rankFlag = (ImageView) itemView.findViewById(ResourceIds.Id.rankFlag);
            avatar = (ImageView) itemView.findViewById(ResourceIds.Id.avatar);
            nickname = (TextView) itemView.findViewById(ResourceIds.Id.nickname);
            scoreText = (TextView) itemView.findViewById(ResourceIds.Id.score);
            rankImage = (ImageView) itemView.findViewById(ResourceIds.Id.rankImage);
            listType = type;
        }

        @Override
        public final void bind(int rank, ScoreItem item) {
            // Read back by the click listener to find which user to open.
            itemView.setTag(item);

            int rankResId;

            // rank arrives zero-based; after this increment it is one-based for the border switch,
            // while index recovers the zero-based value for the flag table. Example: rank 0
            // becomes 1, index 0, flag rankResIds[0] and border_0; a rank of 9 or more falls
            // outside the nine-entry table and hides the flag.
            rank++;
            int index = rank - 1;
            if (index >= 0 && index <= rankResIds.length - 1) {
                rankResId = rankResIds[index];
            } else {
                rankResId = 0;
            }

            // INVISIBLE keeps the flag's layout space even when no flag is drawn.
            if (rankResId == 0) {
                rankFlag.setVisibility(View.INVISIBLE);
            } else {
                rankFlag.setVisibility(View.VISIBLE);
                rankFlag.setImageResource(rankResId);
            }

            int borderResId;
            // Only the first three places get distinct borders; every other rank shares border_3.
            switch (rank) {
            case 1:
                borderResId = ResourceIds.Drawable2.od_score_list_avatar_border_0;
                break;
            case 2:
                borderResId = ResourceIds.Drawable2.od_score_list_avatar_border_1;
                break;
            case 3:
                borderResId = ResourceIds.Drawable2.od_score_list_avatar_border_2;
                break;
            default:
                borderResId = ResourceIds.Drawable2.od_score_list_avatar_border_3;
                break;
            }

            avatar.setBackgroundResource(borderResId);

            // The avatar's tag records the URL last requested for this view, so a recycled row
            // that shows the same URL skips reloading; an empty or different tag starts a new
            // load.
            final String target = (String) avatar.getTag();
            if (TextUtils.isEmpty(target) || !TextUtils.equals(target, item.avatarUrl)) {
                int defaultFace;
                // Any sex value other than 1 gets the female placeholder.
                if (item.sex == 1) {
                    defaultFace = ResourceIds.Drawable2.od_default_thumb_male;
                } else {
                    defaultFace = ResourceIds.Drawable2.od_default_thumb_female;
                }
                if (TextUtils.isEmpty(item.avatarUrl)) {
                    // Clearing the tag makes the next bind load again, since an empty tag never
                    // counts as a match.
                    avatar.setTag(null);
                    avatar.setImageResource(defaultFace);
                } else {
                    avatar.setTag(item.avatarUrl);
                    // The sex-based placeholder is shown while loading, on failure and for an
                    // empty URI; results are cached in memory and on disk.
                    DisplayImageOptions options = (new DisplayImageOptions.Builder()).cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(defaultFace).showImageOnFail(defaultFace).showImageOnLoading(defaultFace).build();
                    AppImageLoader.getInstance().displayImage(item.avatarUrl, avatar, options);
                }
            }
            nickname.setText(item.nickname);

            String scoreLabel;
            // listType 1 shows sentScore, 2 shows receivedScore, and any other type shows
            // sentScore under a different prefix.
            if (listType == 1) {
                scoreLabel = String.format("送出 %d", Integer.valueOf(item.sentScore));
            } else if (listType == 2) {
                scoreLabel = String.format("收到 %d", Integer.valueOf(item.receivedScore));
            } else {
                scoreLabel = String.format("贡献 %d", Integer.valueOf(item.sentScore));
            }
            scoreText.setText(scoreLabel);

            if (listType == 1 || listType == 2) {
                boolean userVip = ScoreRankUtils.isVip(item.vipInfo);
                // vipInfo packs two numbers: the quotient by 100 goes as the first level argument
                // and the last two digits as the second, e.g. 305 gives 3 and 5.
                int rankIconResId = DatingRankInfo.getRankIcon(itemView.getContext(), item.sex, item.vipInfo / 100, item.vipInfo % 100);
                // The icon shows only when the user is VIP and a drawable exists; INVISIBLE keeps
                // its space here, while other list types use GONE to drop it from layout.
                if (userVip && rankIconResId != 0) {
                    rankImage.setVisibility(View.VISIBLE);
                    rankImage.setImageResource(rankIconResId);
                } else {
                    rankImage.setVisibility(View.INVISIBLE);
                }
            } else {
                rankImage.setVisibility(View.GONE);
            }
        }
        /**
         * Nine flag drawables indexed by zero-based rank; ranks beyond the table get no flag.
         */
        private static final int[] rankResIds = {
                ResourceIds.Drawable2.score_list_rank_0,
                ResourceIds.Drawable2.score_list_rank_1,
                ResourceIds.Drawable2.score_list_rank_2,
                ResourceIds.Drawable2.rank_4,
                ResourceIds.Drawable2.rank_5,
                ResourceIds.Drawable2.rank_6,
                ResourceIds.Drawable2.rank_7,
                ResourceIds.Drawable2.rank_8,
                ResourceIds.Drawable2.rank_9
        };
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view) {
            // The tag is null for a row that was never bound; the profile opens only from an
            // Activity context because startWithRoom takes an Activity.
            final ScoreItem item = (ScoreItem) view.getTag();
            if (item != null) {
                final Context context = view.getContext();
                if (context instanceof Activity) {
                    ProfileActivity.startWithRoom((Activity) context, item.uid, roomId);
                }
            }
        }
    };

}
