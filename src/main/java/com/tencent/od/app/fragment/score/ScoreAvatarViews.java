/*
 * Fills a row of three avatar ImageViews with the first three entries of a score list. The
 * constructor looks up the list view and the three image views once under a root view. After that,
 * updateAvatars is called with each new list and sets all three slots. For each entry, the sex
 * code picks a placeholder drawable. A non-empty avatar URL is then passed to the image loader
 * together with that placeholder.
 */
package com.tencent.od.app.fragment.score;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.od.app.UserUtils;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.resources.ResourceIds;

import java.util.List;

public final class ScoreAvatarViews {
    /**
     * Slots in display order: avatar1 shows list entry 0, avatar2 entry 1 and avatar3 entry 2.
     */
    private ImageView avatar1;
    private ImageView avatar2;
    private ImageView avatar3;
    /**
     * Also supplies the Context that updateAvatars uses to fetch the placeholder drawables.
     */
    public View scoreListView;

    public ScoreAvatarViews(View rootView) {
        scoreListView = rootView.findViewById(ResourceIds.Id.score_list);
        // Only score_list is required here; the three avatar ids are not checked at construction.
        if (scoreListView == null) {
            throw new NullPointerException("can not find view with id R.id.score_list");
        } else {
            avatar1 = (ImageView) rootView.findViewById(ResourceIds.Id.avatar1);
            avatar2 = (ImageView) rootView.findViewById(ResourceIds.Id.avatar2);
            avatar3 = (ImageView) rootView.findViewById(ResourceIds.Id.avatar3);
        }
    }

    /**
     * items must be non-null, since size() is called on it directly. Only the first three entries
     * are read, so with five entries, indices 3 and 4 are ignored.
     */
    public final void updateAvatars(List<ScoreItem> items) {
        // The three placeholders are fetched again on every call, from the list view's Context.
        Drawable defUserThumb = UserUtils.getEmptyThumb(scoreListView.getContext());
        Drawable maleThumb = UserUtils.getMaleThumb(scoreListView.getContext());
        Drawable femaleThumb = UserUtils.getFemaleThumb(scoreListView.getContext());
        int itemCount = items.size();
        // Every branch sets all three slots, and slots past the list's length get the neutral
        // placeholder. For example, one entry fills avatar1 and resets avatar2 and avatar3.
        if (itemCount == 0) {
            avatar1.setImageDrawable(defUserThumb);
            avatar2.setImageDrawable(defUserThumb);
            avatar3.setImageDrawable(defUserThumb);
        } else if (itemCount == 1) {
            avatar2.setImageDrawable(defUserThumb);
            avatar3.setImageDrawable(defUserThumb);
            ScoreItem item1 = items.get(0);
            int sex1 = item1.sex;
            String url1 = item1.avatarUrl;

            Drawable thumb1;
            // Sex code 1 picks the male placeholder and 2 the female one. Any other value, such as
            // 0, picks the neutral one. The same mapping repeats for every slot below.
            switch (sex1) {
                case 1: {
                    thumb1 = maleThumb;
                    break;
                }
                case 2: {
                    thumb1 = femaleThumb;
                    break;
                }
                default: {
                    thumb1 = defUserThumb;
                    break;
                }
            }
            // A null or empty URL sets the placeholder directly. Otherwise the loader gets the
            // URL, with the placeholder passed for both drawable arguments.
            if (TextUtils.isEmpty(url1)) {
                avatar1.setImageDrawable(thumb1);
            } else {
                ImageLoaderHelper.displayImage(url1, avatar1, thumb1, thumb1);
            }
        } else if (itemCount == 2) {
            // With two entries, index 0 goes to avatar1, index 1 to avatar2, and avatar3 gets the
            // neutral placeholder.
            avatar3.setImageDrawable(defUserThumb);
            ScoreItem item2 = items.get(0);
            int sex2 = item2.sex;
            String url2 = item2.avatarUrl;

            Drawable thumb2;
            switch (sex2) {
                case 1: {
                    thumb2 = maleThumb;
                    break;
                }
                case 2: {
                    thumb2 = femaleThumb;
                    break;
                }
                default: {
                    thumb2 = defUserThumb;
                    break;
                }
            }
            if (TextUtils.isEmpty(url2)) {
                avatar1.setImageDrawable(thumb2);
            } else {
                ImageLoaderHelper.displayImage(url2, avatar1, thumb2, thumb2);
            }

            ScoreItem item3 = items.get(1);
            int sex3 = item3.sex;
            String url3 = item3.avatarUrl;

            Drawable thumb3;
            switch (sex3) {
                case 1: {
                    thumb3 = maleThumb;
                    break;
                }
                case 2: {
                    thumb3 = femaleThumb;
                    break;
                }
                default: {
                    thumb3 = defUserThumb;
                    break;
                }
            }
            if (TextUtils.isEmpty(url3)) {
                avatar2.setImageDrawable(thumb3);
            } else {
                ImageLoaderHelper.displayImage(url3, avatar2, thumb3, thumb3);
            }
        } else {
            // With three or more entries, indices 0, 1 and 2 fill avatar1, avatar2 and avatar3 in
            // that order.
            ScoreItem item4 = items.get(0);
            int sex4 = item4.sex;
            String url4 = item4.avatarUrl;

            Drawable thumb4;
            switch (sex4) {
                case 1: {
                    thumb4 = maleThumb;
                    break;
                }
                case 2: {
                    thumb4 = femaleThumb;
                    break;
                }
                default: {
                    thumb4 = defUserThumb;
                    break;
                }
            }
            if (TextUtils.isEmpty(url4)) {
                avatar1.setImageDrawable(thumb4);
            } else {
                ImageLoaderHelper.displayImage(url4, avatar1, thumb4, thumb4);
            }

            ScoreItem item5 = items.get(1);
            int sex5 = item5.sex;
            String url5 = item5.avatarUrl;

            Drawable thumb5;
            switch (sex5) {
                case 1: {
                    thumb5 = maleThumb;
                    break;
                }
                case 2: {
                    thumb5 = femaleThumb;
                    break;
                }
                default: {
                    thumb5 = defUserThumb;
                    break;
                }
            }
            if (TextUtils.isEmpty(url5)) {
                avatar2.setImageDrawable(thumb5);
            } else {
                ImageLoaderHelper.displayImage(url5, avatar2, thumb5, thumb5);
            }

            ScoreItem item6 = items.get(2);
            int sex6 = item6.sex;
            String url6 = item6.avatarUrl;

            Drawable thumb6;
            switch (sex6) {
                case 1: {
                    thumb6 = maleThumb;
                    break;
                }
                case 2: {
                    thumb6 = femaleThumb;
                    break;
                }
                default: {
                    thumb6 = defUserThumb;
                    break;
                }
            }
            if (TextUtils.isEmpty(url6)) {
                avatar3.setImageDrawable(thumb6);
            } else {
                ImageLoaderHelper.displayImage(url6, avatar3, thumb6, thumb6);
            }
        }


    }
}
