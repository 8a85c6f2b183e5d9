// Stand-in for the hall side of the app's servers (see StandIn): the hall's tabs (0x1234_0x1),
// the home page's recommend (0x1234_0x2: the banners, a block of live anchors per tab, the od
// rooms), a tab's page of anchors (0x1234_0x3), the followed anchors that are live (0x1234_0x5,
// from the follows in Sessions) and the splash (0x4023_0x1), all made from the data file.
package com.tencent.hyandod.standin;

import com.tencent.homepage.homepage;
import com.tencent.pb.ProtocolSplashScreen;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class HallCommands {
    private static final String PREFIX = "huayang.commproxy.noauth.";
    /** Anchors on one page of a tab. */
    private static final int PAGE = 8;
    /** Result of a tab that the data file does not name. */
    private static final int NO_SUCH_TAB = 1;

    private HallCommands() {
    }

    static void register(final StandIn standIn) {
        final Data data = standIn.data;

        standIn.wns.forward(PREFIX + "0x1234_0x1", call -> {
            homepage.HomePageTabsRsp answer = new homepage.HomePageTabsRsp();
            answer.uint64_last_update.set(data.root.optLong("updated"));
            answer.ret_info.err_code.set(0);
            for (JSONObject tab : data.list("tabs")) {
                homepage.TabInfo info = new homepage.TabInfo();
                info.uint32_tab_id.set(tab.optInt("id"));
                info.string_tab_name.set(tab.optString("name"));
                answer.rpt_tab_info.add(info);
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x1234_0x2", call -> {
            homepage.HomePageRcmdRsp answer = new homepage.HomePageRcmdRsp();
            answer.ret_info.err_code.set(0);
            homepage.ViewInfo banners = new homepage.ViewInfo();
            banners.string_view_type.set("AdsView");
            for (JSONObject banner : data.list("banners")) {
                homepage.AdsInfo ad = new homepage.AdsInfo();
                ad.string_image_title.set(banner.optString("title"));
                ad.string_image_desc.set(banner.optString("desc"));
                ad.string_image_url.set(standIn.baseUrl() + "/img/banner/" + banner.optString("id"));
                ad.string_jump_url.set(banner.optString("jump"));
                banners.ads_view.rpt_ads_info.add(ad);
            }
            answer.rpt_view_info.add(banners);
            for (JSONObject tab : data.list("tabs")) {
                List<JSONObject> anchors = liveAnchors(data, tab.optInt("id"));
                if (!anchors.isEmpty()) {
                    answer.rpt_view_info.add(anchorBlock(standIn, tab, anchors));
                }
            }
            homepage.ViewInfo rooms = new homepage.ViewInfo();
            rooms.string_view_type.set("DatingView");
            for (JSONObject room : data.list("odRooms")) {
                homepage.DatingItem item = new homepage.DatingItem();
                item.uint32_room_no.set(room.optInt("no"));
                item.string_room_name.set(room.optString("name"));
                item.string_room_pic.set(standIn.baseUrl() + "/img/odroom/" + room.optInt("no"));
                item.uint32_dating_state.set(room.optInt("state"));
                item.uint32_room_online_num.set(room.optInt("online"));
                rooms.dating_view.rpt_dating_item.add(item);
            }
            answer.rpt_od_view_info.add(rooms);
            answer.uint64_last_update.set(data.root.optLong("updated"));
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x1234_0x3", call -> {
            homepage.GetTabRcmdReq request = new homepage.GetTabRcmdReq();
            request.mergeFrom(call.body);
            int tabId = request.uint32_tab_id.get();
            int start = request.uint32_start.get();
            homepage.GetTabRcmdRsp answer = new homepage.GetTabRcmdRsp();
            answer.uint32_tab_id.set(tabId);
            answer.uint32_start.set(start);
            answer.uint64_last_update.set(data.root.optLong("updated"));
            JSONObject tab = data.find("tabs", "id", tabId);
            if (tab == null) {
                answer.ret_info.err_code.set(NO_SUCH_TAB);
                answer.ret_info.err_info.set("no tab " + tabId);
                return answer.toByteArray();
            }
            answer.ret_info.err_code.set(0);
            List<JSONObject> anchors = liveAnchors(data, tabId);
            List<JSONObject> page = anchors.subList(Math.min(start, anchors.size()), Math.min(start + PAGE, anchors.size()));
            if (!page.isEmpty()) {
                answer.rpt_view_info.add(anchorBlock(standIn, start == 0 ? tab : new JSONObject().put("id", tabId), page));
            }
            answer.uint32_end_flag.set(start + PAGE >= anchors.size() ? 1 : 0);
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x1234_0x5", call -> {
            homepage.HomePageFollowReq request = new homepage.HomePageFollowReq();
            request.mergeFrom(call.body);
            List<Long> follows = new ArrayList<Long>(standIn.sessions.follows(call.uin));
            List<JSONObject> live = new ArrayList<JSONObject>();
            for (long uin : follows) {
                JSONObject anchor = data.find("anchors", "uin", uin);
                if (anchor != null && anchor.optBoolean("live")) {
                    live.add(anchor);
                }
            }
            int start = request.start.get();
            int end = Math.min(start + request.size.get(), live.size());
            homepage.HomePageFollowRsp answer = new homepage.HomePageFollowRsp();
            answer.ret_info.err_code.set(0);
            for (JSONObject anchor : live.subList(Math.min(start, end), end)) {
                answer.anchorInfo.add(anchorInfo(standIn, anchor));
            }
            // 2: follows no one, 3: no followed anchor is live, 1: no more after this page
            answer.ret_code.set(follows.isEmpty() ? 2 : live.isEmpty() ? 3 : end >= live.size() ? 1 : 0);
            return answer.toByteArray();
        });

        standIn.wns.on(PREFIX + "0x4023_0x1", call -> {
            ProtocolSplashScreen.QuerySplashScreenReq request = new ProtocolSplashScreen.QuerySplashScreenReq();
            request.mergeFrom(call.body);
            JSONObject splash = data.root.optJSONObject("splash");
            ProtocolSplashScreen.QuerySplashScreenRsp answer = new ProtocolSplashScreen.QuerySplashScreenRsp();
            // 1: the client holds this version already
            if (splash == null || request.version_code.get() == splash.optLong("version")) {
                answer.result.set(1);
                return answer.toByteArray();
            }
            answer.result.set(0);
            answer.splash_screen.version_code.set(splash.optLong("version"));
            answer.splash_screen.interval_second.set(splash.optInt("intervalSeconds"));
            JSONArray screens = splash.optJSONArray("screens");
            for (int i = 0; screens != null && i < screens.length(); i++) {
                JSONObject item = screens.getJSONObject(i);
                ProtocolSplashScreen.SplashScreen screen = new ProtocolSplashScreen.SplashScreen();
                screen.img_url.set(standIn.baseUrl() + "/img/splash/" + item.optString("id"));
                screen.uri.set(item.optString("uri"));
                screen.count_down_second.set(item.optInt("seconds"));
                screen.start_time.set(item.optLong("startTime"));
                screen.end_time.set(item.optLong("endTime"));
                screen.interval_hour.set(item.optInt("intervalHours"));
                answer.splash_screen.screens.add(screen);
            }
            return answer.toByteArray();
        });
    }

    /** The live anchors of a tab, most watched first. */
    private static List<JSONObject> liveAnchors(Data data, int tabId) {
        List<JSONObject> anchors = new ArrayList<JSONObject>();
        for (JSONObject anchor : data.list("anchors")) {
            if (anchor.optBoolean("live") && data.longs(anchor, "tabs").contains((long) tabId)) {
                anchors.add(anchor);
            }
        }
        Collections.sort(anchors, (a, b) -> Integer.compare(b.optInt("online"), a.optInt("online")));
        return anchors;
    }

    private static homepage.ViewInfo anchorBlock(StandIn standIn, JSONObject tab, List<JSONObject> anchors) {
        homepage.ViewInfo block = new homepage.ViewInfo();
        block.string_view_type.set("AnchorView");
        block.anchor_view.uint32_tag_id.set(tab.optInt("id"));
        block.anchor_view.string_title.set(tab.optString("name"));
        for (JSONObject anchor : anchors) {
            block.anchor_view.rpt_anchor_info.add(anchorInfo(standIn, anchor));
        }
        return block;
    }

    static homepage.AnchorInfo anchorInfo(StandIn standIn, JSONObject anchor) {
        homepage.AnchorInfo info = new homepage.AnchorInfo();
        info.uint64_anchor_uin.set(anchor.optLong("uin"));
        info.uint32_anchor_room_id.set(anchor.optInt("room"));
        info.string_anchor_name.set(anchor.optString("name"));
        info.string_anchor_pic.set(standIn.baseUrl() + "/img/anchor/" + anchor.optLong("uin"));
        info.title.set(anchor.optString("title"));
        info.uint32_room_online_num.set(anchor.optInt("online"));
        info.string_jump_url.set("huayang://openpage/anchor?roomid=" + anchor.optInt("room"));
        return info;
    }
}
