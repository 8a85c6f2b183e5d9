// Stand-in for the operations side of the app's servers (see StandIn): the live room's operations
// activity (20480/4: the data file's activity, its reward and charge entries and charge tips; none
// when the client holds the newest), picking up an activity's reward pack (16400/3: once a user,
// the pack's gifts go to the user's store) and the room widgets' seals (0x521_0x2 the acts of a
// container, 0x521_0x3 acts by id, 0x521_0x5 data by key; the room filter that the client sends
// comes back with them).
package com.tencent.hyandod.standin;

import com.tencent.activeinfo.activeinfo;
import com.tencent.pb.ProtocalOperActivity;
import com.tencent.pb.SealsProtocol;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class OperationCommands {
    private static final String PREFIX = "huayang.commproxy.noauth.";
    /** Pickup result of a pack that the user picked up before, and of one that the data file does not name. */
    static final int PICKED_UP = 1;
    static final int NO_SUCH_PACK = 2;

    private OperationCommands() {
    }

    static void register(final StandIn standIn) {
        final Sessions sessions = standIn.sessions;
        final Data data = standIn.data;
        /** "pack:uin" of the packs picked up. */
        final Set<String> pickedUp = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

        standIn.proxy.on(20480, 4, (link, request) -> {
            ProtocalOperActivity.ActivityReq activityReq = new ProtocalOperActivity.ActivityReq();
            activityReq.mergeFrom(request.body);
            JSONObject activity = data.root.optJSONObject("operation");
            ProtocalOperActivity.ActivityRsp answer = new ProtocalOperActivity.ActivityRsp();
            answer.uint64_last_update.set(activity == null ? 0 : activity.optLong("updated"));
            if (activity != null && activityReq.uint64_last_update.get() < activity.optLong("updated")) {
                ProtocalOperActivity.ActivityInfo info = answer.msg_activity;
                info.uint64_start_time.set(activity.optLong("start"));
                info.uint64_end_time.set(activity.optLong("end"));
                info.str_name.set(activity.optString("name"));
                info.str_url.set(activity.optString("url"));
                info.str_image_url.set(standIn.baseUrl() + "/img/activity/" + activity.optInt("id"));
                info.bool_has_reward_plugin.set(activity.optBoolean("reward"));
                info.str_reward_plugin_icon.set(standIn.baseUrl() + "/img/activity/reward");
                info.bool_has_charge_plugin.set(activity.optBoolean("charge"));
                info.str_charge_plugin_icon.set(standIn.baseUrl() + "/img/activity/charge");
                JSONObject tips = activity.optJSONObject("chargeTips");
                if (tips != null) {
                    info.msg_charge_tips.uint64_id.set(tips.optLong("id"));
                    info.msg_charge_tips.bool_is_act.set(true);
                    info.msg_charge_tips.str_tips_wording.set(tips.optString("wording"));
                    info.msg_charge_tips.str_target_url.set(tips.optString("url"));
                }
            }
            return answer.toByteArray();
        });

        standIn.proxy.on(16400, 3, (link, request) -> {
            activeinfo.PickupActivePkgReq pickup = new activeinfo.PickupActivePkgReq();
            pickup.mergeFrom(request.body);
            JSONObject pack = data.find("rewardPacks", "type", pickup.active_type.get());
            activeinfo.PickupActivePkgRsp answer = new activeinfo.PickupActivePkgRsp();
            answer.active_type.set(pickup.active_type.get());
            if (pack == null) {
                answer.result.set(NO_SUCH_PACK);
            } else if (!pickedUp.add(pack.optInt("type") + ":" + link.uin)) {
                answer.result.set(PICKED_UP);
            } else {
                sessions.store(link.uin).merge(pack.optInt("gift"), pack.optInt("num"), Integer::sum);
                answer.result.set(0);
                answer.status.set(pack.optInt("num"));
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x521_0x2", call -> {
            SealsProtocol.PullByContainerReq pull = new SealsProtocol.PullByContainerReq();
            pull.mergeFrom(call.body);
            SealsProtocol.PullByContainerRsp answer = new SealsProtocol.PullByContainerRsp();
            for (JSONObject act : data.list("seals")) {
                if (act.optString("container").equals(pull.container.get())) {
                    answer.acts.add(act(act));
                }
            }
            filter(pull.filter, answer.filter);
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x521_0x3", call -> {
            SealsProtocol.PullByIdReq pull = new SealsProtocol.PullByIdReq();
            pull.mergeFrom(call.body);
            SealsProtocol.PullByIdRsp answer = new SealsProtocol.PullByIdRsp();
            for (long id : pull.ids.get()) {
                JSONObject act = data.find("seals", "id", id);
                if (act != null) {
                    answer.acts.add(act(act));
                }
            }
            filter(pull.filter, answer.filter);
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x521_0x5", call -> {
            SealsProtocol.PullDataByKeyReq pull = new SealsProtocol.PullDataByKeyReq();
            pull.mergeFrom(call.body);
            JSONObject values = data.root.optJSONObject("sealData");
            SealsProtocol.PullDataByKeyRsp answer = new SealsProtocol.PullDataByKeyRsp();
            for (String key : pull.keys.get()) {
                if (values != null && values.has(key)) {
                    SealsProtocol.KeyValueMap value = new SealsProtocol.KeyValueMap();
                    value.key.set(key);
                    value.value.set(values.optString(key));
                    answer.datas.add(value);
                }
            }
            return answer.toByteArray();
        });
    }

    private static SealsProtocol.ActSeal act(JSONObject act) {
        SealsProtocol.ActSeal seal = new SealsProtocol.ActSeal();
        seal.id.set(act.optLong("id"));
        seal.ukey.set(act.optLong("id"));
        seal.meta.set(act.optString("meta"));
        return seal;
    }

    private static void filter(SealsProtocol.ReqFilter request, SealsProtocol.RspFilter answer) {
        answer.match_ver.set(request.match_ver.get());
        answer.business.set(request.business.get());
        answer.additions.set(request.additions.get());
    }
}
