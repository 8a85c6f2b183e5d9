/*
 * Turns a gift count into animation settings for a gift message: findTierIndex maps the count to a
 * tier through the static tierProvider, and createView builds a GiftAnimInfo for that tier from a
 * MovieConfig, a frame sequence and background resource ids. The provider is shared static state
 * read on every call, so setTierProvider changes how all later counts are tiered and how long each
 * animation lasts. Durations come from the provider, but the frame lists and backgrounds for tiers
 * 1 to 4 are fixed in createView. Tier 0 and any tier index past 4 fall back to createDefaultView.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.content.Context;
import com.tencent.resources.ResourceIds;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieConfig;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieFrameSequence;

/**
 * 礼物消息的工厂类，根据礼物个数创建礼物动画信息
 */
public final class GiftMessageViewFactory {

    /**
     * Default tiers, scanned in order: counts 1 to 30 give tier 0 (1500 ms), 31 to 300 give tier 1
     * (2500 ms), 301 to 3000 give tier 2 (4000 ms), 3001 to 9998 give tier 3 (6000 ms), and 9999
     * gives tier 4 (8000 ms). Larger counts also land on tier 4 through the fallback in
     * findTierIndex.
     */
    private static ViewTierProvider tierProvider = new ViewTierProvider() {
        @Override
        public int getTierCount() {
            // Must stay in step with the switch below, because findTierIndex asks for indices 0 up
            // to this count minus one.
            return 5;
        }

        @Override
        public ViewTier getTier(int tier) {
            // A new ViewTier is built on each call, so a caller may change the returned fields
            // without affecting later lookups. Any index other than 0 to 3, including negatives
            // and values of 5 or more, gets the last tier.
            ViewTier viewTier;
            switch (tier) {
                case 0:
                    viewTier = new ViewTier(30, 1500);
                    break;
                case 1:
                    viewTier = new ViewTier(300, 2500);
                    break;
                case 2:
                    viewTier = new ViewTier(3000, 4000);
                    break;
                case 3:
                    viewTier = new ViewTier(9998, 6000);
                    break;
                case 4:
                default:
                    viewTier = new ViewTier(9999, 8000);
                    break;
            }
            return viewTier;
        }
    };

    /**
     * Replaces the provider for every later findTierIndex, createView and createDefaultView call.
     * p must not be null, because those calls dereference it directly. A custom provider should
     * list its tiers by ascending maxCount, and it must answer getTier for whichever of indices 1
     * to 4 createView reaches.
     */
    public static void setTierProvider(ViewTierProvider p) {
        tierProvider = p;
    }

    /**
     * The index argument is a gift count, not a tier index. Returns null when context is null or
     * when findTierIndex yields -1, which happens for a count of 0 or a provider with no tiers.
     * Example with the default provider: 500 maps to tier 2, so the result holds 52 dx3 frames,
     * durationMs 4000, backgroundRes b_g_3 and lightBgRes dx3_bg.
     */
    public static GiftAnimInfo createView(Context context, int index) {
        if (context == null) {
            return null;
        }
        GiftAnimInfo view = null;

        // The switch is on the tier index. findTierIndex can return 4 even when the provider has
        // fewer tiers, and case 4 then calls getTier(4), so a custom provider with few tiers must
        // still answer index 4.
        switch (findTierIndex(index)) {
            case -1:
                view = null;
                break;
            // Tier 0 gets no frame sequence, only a duration and the b_g_1 background.
            case 0:
                view = createDefaultView(context);
                break;
            case 1: {
                MovieConfig config = new MovieConfig(context);
                config.durationMs = tierProvider.getTier(1).durationMs;
                MovieFrameSequence sequence = new MovieFrameSequence();
                // Twenty copies of the first frame form a lead-in. Because dx2_00035 is added once
                // more right after, it appears 21 times in a row, and the list totals 52 frames:
                // the 20 copies plus dx2_00035 through dx2_00066.
                for (int i=0; i<20; i++) {
                    sequence.addFrame(ResourceIds.Drawable2.dx2_00035);
                }
                sequence.addFrame(ResourceIds.Drawable2.dx2_00035);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00036);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00037);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00038);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00039);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00040);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00041);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00042);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00043);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00044);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00045);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00046);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00047);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00048);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00049);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00050);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00051);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00052);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00053);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00054);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00055);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00056);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00057);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00058);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00059);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00060);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00061);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00062);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00063);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00064);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00065);
                sequence.addFrame(ResourceIds.Drawable2.dx2_00066);
                config.setFrameSequence(sequence);

                view = new GiftAnimInfo();
                view.movieConfig = config;
                view.backgroundRes = ResourceIds.Drawable2.b_g_2;
                // Tier 1 uses -1 here, where tiers 2 to 4 set a light background resource id.
                view.lightBgRes = -1;
                break;
            }
            case 2: {
                MovieConfig config = new MovieConfig(context);
                config.durationMs = tierProvider.getTier(2).durationMs;
                MovieFrameSequence sequence = new MovieFrameSequence();
                // Same lead-in pattern: 20 copies of dx3_00023, then dx3_00023 through dx3_00054,
                // for 52 frames in all.
                for (int i=0; i<20; i++) {
                    sequence.addFrame(ResourceIds.Drawable2.dx3_00023);
                }
                sequence.addFrame(ResourceIds.Drawable2.dx3_00023);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00024);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00025);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00026);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00027);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00028);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00029);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00030);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00031);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00032);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00033);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00034);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00035);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00036);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00037);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00038);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00039);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00040);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00041);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00042);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00043);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00044);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00045);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00046);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00047);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00048);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00049);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00050);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00051);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00052);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00053);
                sequence.addFrame(ResourceIds.Drawable2.dx3_00054);
                config.setFrameSequence(sequence);

                view = new GiftAnimInfo();
                view.movieConfig = config;
                view.backgroundRes = ResourceIds.Drawable2.b_g_3;
                // From tier 2 upward, a light background resource is set alongside backgroundRes.
                view.lightBgRes = ResourceIds.Drawable2.dx3_bg;

                break;
            }
            case 3: {
                MovieConfig config = new MovieConfig(context);
                config.durationMs = tierProvider.getTier(3).durationMs;

                MovieFrameSequence sequence = new MovieFrameSequence();
                // 20 copies of dx4_00030, then dx4_00030 through dx4_00070 (41 frames), for 61 in
                // total, the longest list in this method.
                for (int i=0; i<20; i++) {
                    sequence.addFrame(ResourceIds.Drawable2.dx4_00030);
                }
                sequence.addFrame(ResourceIds.Drawable2.dx4_00030);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00031);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00032);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00033);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00034);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00035);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00036);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00037);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00038);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00039);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00040);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00041);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00042);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00043);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00044);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00045);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00046);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00047);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00048);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00049);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00050);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00051);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00052);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00053);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00054);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00055);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00056);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00057);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00058);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00059);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00060);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00061);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00062);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00063);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00064);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00065);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00066);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00067);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00068);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00069);
                sequence.addFrame(ResourceIds.Drawable2.dx4_00070);

                config.setFrameSequence(sequence);

                view = new GiftAnimInfo();
                view.movieConfig = config;
                view.backgroundRes = ResourceIds.Drawable2.b_g_4;
                view.lightBgRes = ResourceIds.Drawable2.dx4_bg;
                break;
            }
            case 4: {
                MovieConfig config = new MovieConfig(context);
                config.durationMs = tierProvider.getTier(4).durationMs;

                MovieFrameSequence sequence = new MovieFrameSequence();
                // The lead-in repeats the first dx5 frame, as the other tiers do with their own
                // first frame. 20 lead-in copies plus 38 dx5 frames (23–60) gives 58
                // frames.
                for (int i=0; i<20; i++) {
                    sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00023);
                }
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00023);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00024);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00025);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00026);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00027);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00028);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00029);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00030);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00031);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00032);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00033);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00034);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00035);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00036);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00037);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00038);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00039);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00040);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00041);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00042);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00043);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00044);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00045);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00046);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00047);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00048);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00049);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00050);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00051);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00052);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00053);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00054);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00055);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00056);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00057);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00058);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00059);
                sequence.addFrame(ResourceIds.Drawable2.dx5_first_part_00060);

                config.setFrameSequence(sequence);

                view = new GiftAnimInfo();
                view.movieConfig = config;
                // Tier 4 uses common_gift_circle_bg rather than a b_g_ resource like tiers 0 to 3.
                view.backgroundRes = ResourceIds.Drawable2.common_gift_circle_bg;
                view.lightBgRes = ResourceIds.Drawable2.dx5_bg;
                break;
            }
            // Reached only for tier indices of 5 or more. findTierIndex returns those only when a
            // custom provider has more than five tiers, and such tiers get the tier 0 look and
            // duration.
            default:
                view = createDefaultView(context);
                break;
        }

        return view;
    }

    /**
     * 使用一个礼物的个数去获取User自定义的礼物级别
     *
     * @param count 礼物个数
     * @return 用户定义的礼物级别; 超过所有级别时为4; -1 礼物个数/自定义级别个数不合法
     */
    public static int findTierIndex(int count) {
        // Count 0 and an empty provider both give -1, which createView turns into a null result.
        // Negative counts are not rejected: -5 is not above tier 0's maxCount, so it maps to tier
        // 0.
        if (count == 0 || tierProvider.getTierCount() == 0) {
            return -1;
        }

        int tier = -1;
        // The first match wins, so tiers must be ordered by ascending maxCount, and maxCount is an
        // inclusive upper bound. With the default provider, 30 gives 0, 31 gives 1, 3000 gives 2,
        // 3001 gives 3 and 9999 gives 4. getTierCount and getTier are called on every pass, and
        // the default getTier builds a new ViewTier each time.
        for (int i = 0; i < tierProvider.getTierCount(); ++i) {
            if (count <= tierProvider.getTier(i).maxCount) {
                tier = i;
                break;
            }
        }
        // No tier held the count, for example 10000 with the default tiers. The fallback is 4
        // whatever getTierCount returns, so with a three-tier provider a large count still yields
        // 4.
        if (tier == -1) {
            tier = 4;
        }
        return tier;
    }

    /**
     * Shared by tier 0 and by tier indices past 4 in createView. Unlike tiers 1 to 4, it sets no
     * frame sequence on the MovieConfig and uses -1 for lightBgRes.
     */
    private static GiftAnimInfo createDefaultView(Context context) {
        MovieConfig config = new MovieConfig(context);
        // When the provider has no tiers, this uses 1500 ms, the default provider's tier 0
        // duration, instead of calling getTier(0).
        config.durationMs = tierProvider.getTierCount() == 0 ? 1500 : tierProvider.getTier(0).durationMs;

        GiftAnimInfo view = new GiftAnimInfo();
        view.movieConfig = config;
        view.backgroundRes = ResourceIds.Drawable2.b_g_1;
        view.lightBgRes = -1;
        return view;
    }
}
