/*
 * Holds one user's entry in a score list: identity, display data, sent and received scores, and a
 * packed VIP value. ScoreItemBuilder fills its public fields from a ScoreItemProto in
 * applyProtocol, and build copies them into a ScoreItem whose fields are final except vipInfo.
 */
package com.tencent.od.app.fragment.score;

import android.text.TextUtils;

import com.tencent.jungle.love.proto.nano.ScoreItemProto;
import com.tencent.od.app.UserUtils;
import com.tencent.od.common.IODLocalObject;

public final class ScoreItem {
    public final long uid;
    public final String nickname;
    public final String avatarUrl;
    public final int sex;
    public final int sentScore;
    public final int receivedScore;
    /**
     * Not final and package-private, unlike the other fields; RankViewHolder splits it with /100
     * and %100.
     */
    int vipInfo;

    protected ScoreItem(long uid, String nickname, String icon, int sex, int sentScore, int receivedScore, int vipInfo) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatarUrl = icon;
        this.sex = sex;
        this.sentScore = sentScore;
        this.receivedScore = receivedScore;
        this.vipInfo = vipInfo;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        ScoreItem tmp = (ScoreItem) o;
        // Equality rests on uid alone, so two items for the same user with different scores or
        // names compare equal.
        return uid == tmp.uid;
    }

    @Override
    public final int hashCode() {
        // Folds the high and low 32 bits of uid, the same value Long.hashCode gives, which keeps
        // it consistent with the uid-only equals.
        return (int) (uid ^ (uid >>> 32));
    }

    @Override
    public final String toString() {
        return new StringBuilder("ODUserScoreItem{").append("uid=").append(uid).append(", N='").append(nickname).append('\'').append(", A=").append(avatarUrl).append("', W=").append(sentScore).append(", G=")
                .append(receivedScore).append(", D=").append(vipInfo).append('}').toString();
    }

    public final static class ScoreItemBuilder extends IODLocalObject {
        public long uid;
        public String nickname;
        public String avatarUrl;
        public int sex;
        public int sentScore;
        public int receivedScore;
        public int vipInfo;

        @Override
        public final IODLocalObject getLocal() {
            return this;
        }

        @Override
        public final void applyProtocol(Object protocol) throws IODLocalObject.IllegalArgsException {
            final ScoreItemProto scoreItem = (ScoreItemProto) protocol;
            uid = scoreItem.uid;
            nickname = scoreItem.nick;
            // An empty face yields a null avatarUrl, which the row view shows as the placeholder;
            // otherwise the face is expanded into a thumbnail URL of size 80.
            avatarUrl = TextUtils.isEmpty(scoreItem.face) ? null : UserUtils.buildThumbUrl(scoreItem.face, "qtar_pic", 80);
            sex = scoreItem.gender;
            sentScore = scoreItem.sendScore;
            receivedScore = scoreItem.recvScore;
            // No protocol field is read for this; vipInfo always starts at 0 here.
            vipInfo = 0;
        }

        public final ScoreItem build() {
            return new ScoreItem(uid, nickname, avatarUrl, sex, sentScore, receivedScore, vipInfo);
        }
    }

}
